package com.gv.nmos.is04.controllers;

/**
 * One websocket message, written as "TYPE=value". A sender of a request waits on lock until the
 * reply fills in type and value.
 */
public class Message {

	CommandType type;
	String value;
	final Object lock = new Object();

	public Message(CommandType type) {
		this(type, null);
	}

	public Message(CommandType type, String value) {
		this.type = type;
		this.value = value;
	}

	/**
	 * Splits the text at the first "=", so the value may itself hold "=". An unknown type gives
	 * CommandType.INVALID.
	 */
	public Message(String text) {
		int separator = text.indexOf('=');
		String typeText = separator < 0 ? text : text.substring(0, separator);
		value = separator < 0 ? null : text.substring(separator + 1);
		try {
			type = CommandType.fromValue(typeText);
		} catch (IllegalArgumentException e) {
			type = CommandType.INVALID;
		}
	}

	public Object getLock() {
		return lock;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
