/*
 * Checked exception that carries only a text message.
 */
package com.gv.nmos.is04.controllers;

public class ConnectionRefusedException extends Exception {

	private static final long serialVersionUID = 8005322437617713012L;

	public ConnectionRefusedException(String msg) {
		super(msg);
	}

}
