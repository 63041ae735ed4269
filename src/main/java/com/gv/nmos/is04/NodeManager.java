package com.gv.nmos.is04;

/**
 * Gives access to the node configuration and to the container of the node.
 */
public interface NodeManager {
	/**
	 * @return the node configuration.
	 */
	Config getConfiguration();
	/**
	 * Use this method to update the node configuration.
	 * @param in_config
	 * @throws Exception in  case the changes could not be applied.
	 */
	void setConfiguration(Config in_config) throws Exception;
	/**
	 * 
	 * @return the container to manipulate for the actual implemented node.
	 */
	NodeContainer getContainer();
}
