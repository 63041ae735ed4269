/*
 * Serves a sender's SDP text at sdps/{id}.sdp, looked up in the node container by the id parsed as
 * a UUID. When nothing is found, it returns 404 with a JSON Error body whose debug field repeats
 * the raw id.
 */
package com.gv.nmos.is04.controllers;

import com.gv.nmos.is04.DefaultNodeManager;

import java.util.UUID;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path( "sdps/")
public class SDPController {

    @GET
    @Path( "{id}.sdp")
    @Produces( "application/sdp")
    public Response get( @PathParam( "id") String senderId) {
        String found;
        try {
            found= DefaultNodeManager.getInstance().getContainer().getSDP( UUID.fromString( senderId));
        } catch ( IllegalArgumentException e) {
            // An id that is not a UUID names no sender.
            found= null;
        }
        if ( found == null) {
            com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
            error.setCode( 404);
            error.setError( "SDP for sender not found");
            error.setDebug(senderId);
            return (Response.status(Response.Status.NOT_FOUND).type( MediaType.APPLICATION_JSON).entity( error).build());
        } else {
            // The SDP string is returned unchanged, typed application/sdp by @Produces.
            return( Response.ok( found).build());
        }
    }
}
