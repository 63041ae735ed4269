package com.gv.nmos.is04;

/**
 * The kinds of resource a node registers. getName() gives the plural path segment the registry
 * uses, for example "devices" in /resource/devices/<id>.
 */
public enum ResourceType {

	NODES("nodes"),
	DEVICES("devices"),
	SOURCES("sources"),
	FLOWS("flows"),
	SENDERS("senders"),
	RECEIVERS("receivers");

	private final String name;

	ResourceType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
