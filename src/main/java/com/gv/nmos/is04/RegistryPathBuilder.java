/*
 * Builds URL paths for the registration and query APIs by placing the version's toString between a
 * fixed prefix and a suffix. For example, REGISTER_RESOURCE gives "/x-nmos/registration/" +
 * version + "/resource". Callers such as RegistryClient prepend a base URL and sometimes append
 * more segments.
 */
package com.gv.nmos.is04;

public class RegistryPathBuilder {
	private ApiVersion version;

	private static final String REGISTRATION_BASE = "/x-nmos/registration/";
    private static final String REGISTRATION_RESOURCE = "/resource";
    private static final String REGISTRATION_HEART_BEAT = "/health/nodes/";
    private static final String REGISTRATION_QUERY_BASE = "/x-nmos/query/";

    public RegistryPathBuilder(ApiVersion version) {
		this.version = version;
	}
    public String REGISTRY_BASE() {
        return REGISTRATION_BASE + version.toString() + "/";
    }
    public String REGISTER_RESOURCE() {
        return REGISTRATION_BASE + version.toString() + REGISTRATION_RESOURCE;
    }
    /**
     * Ends in "/" so that RegistryClient can append the node id directly.
     */
    public String REGISTRY_HEART_BEAT() {
        return REGISTRATION_BASE + version.toString() + REGISTRATION_HEART_BEAT;
    }
    public String QUERY_BASE() {
        return REGISTRATION_QUERY_BASE + version.toString() + "/";
    }
    public String QUERY_SUBSCRIPTION_PATH()  {
        return REGISTRATION_QUERY_BASE + version.toString() + "/subscriptions";
    }
    public String QUERY_PATH_SENDERS()  {
        return REGISTRATION_QUERY_BASE + version.toString() + "/senders";
    }
    public String QUERY_PATH_RECEIVERS()  {
        return REGISTRATION_QUERY_BASE + version.toString() + "/receivers";
    }
    public String QUERY_PATH_DEVICES()  {
        return REGISTRATION_QUERY_BASE + version.toString() + "/devices";
    }
    public String QUERY_PATH_NODES()  {
        return REGISTRATION_QUERY_BASE + version.toString() + "/nodes";
    }
}
