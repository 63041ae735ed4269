/*
 * Talks to a registry service over HTTP through a JAX-RS client. The static checks report whether
 * a registration or query API version answers a GET on its base path with 200. An instance is
 * bound to one registry and one node id: it keeps targets for resource registration and for the
 * node heartbeat, POSTs JSON with retries on 500 and 503, and DELETEs resources by type and id.
 */
package com.gv.nmos.is04;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gv.nmos.is04.discovery.RegistryInfo;
import com.gv.nmos.is04.model.v1_x.RegistrationapiHealthResponse;
import com.gv.nmos.is04.model.v1_x.RegistrationapiResourcePostRequest;

import java.util.logging.Logger;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class RegistryClient {
    private static final Logger log = Logger.getLogger(RegistryClient.class.getName());

    /**
     * Up to 10 POST attempts with 200 ms between them, which allows at most 9 sleeps, about 1.8 s
     * of waiting in total.
     */
    private static final int JSON_POST_RETRY_COUNT = 10;
    private static final int JSON_POST_RETRY_DELAY = 200;

    private RegistryPathBuilder registryPathBuilder;
    private String registryUrl;
    private Client registryClient;
    private WebTarget registryService;
    private WebTarget registryHB;
    private RegistryInfo registryInfo;
    /**
     * Shared by every instance and used only for serialization.
     */
    private static final ObjectMapper mapper = new ObjectMapper();
    
    /**
     * Each check builds a new Client and closes it. It is true only when a GET on the base path
     * returns 200.
     */
    public static boolean isRegistryVersionAvailable( final ApiVersion apiVersion, final String registryUrl ) {
		RegistryPathBuilder registryPathBuilder = new RegistryPathBuilder(apiVersion);
        Client registryClient = ClientBuilder.newClient();
        try {
            return getUrlPath(registryClient.target(registryUrl + registryPathBuilder.REGISTRY_BASE()));
        } finally {
            registryClient.close();
        }
    }
    /**
     * Same probe as the registration check, but against the query API base path.
     */
    public static boolean isQueryVersionAvailable( final ApiVersion apiVersion, final String queryUrl ) {
		RegistryPathBuilder registryPathBuilder = new RegistryPathBuilder(apiVersion);
        Client registryClient = ClientBuilder.newClient();
        try {
            return getUrlPath(registryClient.target(queryUrl + registryPathBuilder.QUERY_BASE()));
        } finally {
            registryClient.close();
        }
    }    
    /**
     * Returns false when the GET throws (logged at info level) or the status is anything other
     * than 200; the body is read in both outcomes so it can be logged.
     */
    private static boolean getUrlPath( final WebTarget target )  {
		Response response = null;
		try {
	        response = target.request().get();	
	    } catch (Exception e) {
	    	log.info("isAvailable exception: " + e.toString() );
	    	return false;
	    }
		String getResponse = response.readEntity(String.class);
		if ( response.getStatus() != Response.Status.OK.getStatusCode())
			log.warning("GET request failed for target: " + target.getUri().toString() + " with response: " + getResponse);			
		else {
			log.finest("GET request succeeded for target: " + target.getUri().toString() + " with response: " + getResponse);			
			return true;
		}
		return false;
    }
    
    /**
     * The heartbeat URL ends with the node id, i.e. registryUrl +
     * "/x-nmos/registration/<version>/health/nodes/" + nodeID. The client stays open for the life
     * of the instance.
     */
    public RegistryClient(RegistryInfo regInfo, String nodeID ) {
    	registryInfo = regInfo;
    	registryPathBuilder = new RegistryPathBuilder(regInfo.getVersion());
        registryUrl = regInfo.getUrl();
        registryClient = ClientBuilder.newClient();
        String registryAPIUrl = registryUrl + registryPathBuilder.REGISTER_RESOURCE();
        registryService = registryClient.target(registryAPIUrl);
        String registryHBUrl = registryUrl + registryPathBuilder.REGISTRY_HEART_BEAT() + nodeID;
        registryHB = registryClient.target(registryHBUrl);
        log.info("Connected to registry at "+registryAPIUrl);
    }

    /**
     * Returns false if serialization fails; otherwise returns the result of postJSON to the
     * resource endpoint.
     */
    public boolean registerData(RegistrationapiResourcePostRequest in_itemToPost)  {
        String itemString;
        try {
            itemString = mapper.writeValueAsString(in_itemToPost);
            log.fine("Register " + in_itemToPost.getType() + " (POST): \n"+itemString);
        } catch (JsonProcessingException e) {
            log.severe("Register " + in_itemToPost.getType() + " (POST) exception : " + e.getMessage() );
            return false;
        }
        if ( ! postJSON( registryService, itemString ) )
        	return false;
        return true;
    }

    /**
     * Sends a DELETE to .../resource/<type name>/<id>. A 204 is success and a 404 is only a
     * warning; other statuses are logged as severe. Nothing is returned, and exceptions from the
     * request are not caught.
     */
    public <T> void deleteData(ResourceType type, String id)  {
        String deletePath = registryUrl + registryPathBuilder.REGISTER_RESOURCE() + "/" + type.getName() + "/" + id;
        Response response = registryClient.target(deletePath).request(MediaType.APPLICATION_JSON).delete();
        if (response != null) {
            String postResponse = response.readEntity(String.class);
            if (response.getStatus() != Response.Status.NO_CONTENT.getStatusCode()
            && response.getStatus() != Response.Status.NOT_FOUND.getStatusCode()) {
                log.severe("Delete error: " + response.getStatus() + "\n\n" + postResponse);
            }
            else {
            	if ( response.getStatus() == Response.Status.NOT_FOUND.getStatusCode() )
                    log.warning("Delete not found for path: " + deletePath
                    	+ ", anwser: " + response.getStatus() + "\n\n" + postResponse);
            	else
                    log.fine("Delete of " + type.getName() + "/" + id + " succeded, status: " + response.getStatus());
            }
            response.close();
        }
    }

    public boolean sendHeartBeat(RegistrationapiHealthResponse in_health)  {
        String itemString;
        try {
            itemString = mapper.writeValueAsString(in_health);
            log.finest("sendHeartBeat (POST): \n" + itemString);
        } catch (JsonProcessingException e) {
            log.severe("sendHeartBeat (POST) exception: " + e.toString() );
            return false;
        }
        return this.postJSON(registryHB, itemString);
    }

    /**
     * A 500 or 503 decrements the counter and, while attempts remain, sleeps and retries; the
     * tenth such status ends the loop with false. Any other status ends the loop at once, with
     * 200, 201 and 204 counted as success. For example, 503, 503 then 201 gives two sleeps and
     * true. An exception from post returns false without retrying, and an interrupt during the
     * sleep restores the interrupt flag and returns false.
     */
    private boolean postJSON( final WebTarget webRes, final String itemString ) {
    	boolean hasSucceeded = false;
    	int retryCount = JSON_POST_RETRY_COUNT;
        while (retryCount > 0)
        {
        	Response response = null;
			try {
				response = webRes.request().post(Entity.json(itemString));
	            } catch (Exception e) {
	            	log.severe("postJSON exception: " + e.toString());
	            	return hasSucceeded;
	            }			
            if (response != null) {
                String postResponse = response.readEntity(String.class);
	            if (response.getStatus() == Response.Status.INTERNAL_SERVER_ERROR.getStatusCode()
	            || response.getStatus() == Response.Status.SERVICE_UNAVAILABLE.getStatusCode()) {
	            	if ( --retryCount > 0) {
	            		log.severe("postJSON error: " + response.getStatus() + ". Will retry...");
	            		// Hopefully will wait a bit and the situation will be fixed
	                    try { Thread.sleep( JSON_POST_RETRY_DELAY ); } catch (InterruptedException e) { response.close(); Thread.currentThread().interrupt(); return hasSucceeded; }
	                    response.close();
	                    continue;
	            	}
	            	else {
	            		log.severe("postJSON error: " + response.getStatus() + " (after " + Integer.toString(JSON_POST_RETRY_COUNT) + " retries)\n" + itemString + "\n" + postResponse);
	            		response.close();
	            	}
	            }
	            else {
	            	if (response.getStatus() != Response.Status.OK.getStatusCode()
	            		&& response.getStatus() != Response.Status.CREATED.getStatusCode()
	            		&& response.getStatus() != Response.Status.NO_CONTENT.getStatusCode())
	            		// status NO_CONTENT OK for heartbeat
	            		log.severe("postJSON error: " + response.getStatus() + "\n" + itemString + "\n" + postResponse);
	            	else {
	            		log.finest("postJSON succeeded");
	            		hasSucceeded = true;
	            	}
		            break;
	            }
	        }        	
        }
    	return hasSucceeded;
    }
    
    public RegistryInfo getRegistryInfo() { return registryInfo; }
}
