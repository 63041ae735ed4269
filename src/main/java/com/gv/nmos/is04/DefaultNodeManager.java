/*
 * Lazily creates a single process-wide NodeManager that holds the Config and a NodeStorageEntity
 * built from it. Until setConfiguration runs, getConfiguration and getContainer return null.
 */
package com.gv.nmos.is04;

public class DefaultNodeManager implements NodeManager {

	private Config config;
	private static NodeManager instance;
	private NodeStorageEntity nodeEntity;
	
	@Override
	public NodeContainer getContainer() {
		return nodeEntity;
	}

	/**
	 * Because this method is synchronized, concurrent first calls still create only one instance.
	 */
	public static synchronized NodeManager getInstance() {
		if (instance == null) {
			instance = new DefaultNodeManager();
			return instance;
		}
		return instance;
	}


	@Override
	public Config getConfiguration() {
		return this.config;
	}
	

	@Override
	public void setConfiguration(Config config) throws Exception {
		this.config = config;
		nodeEntity = new NodeStorageEntity(config);
	}

}
