/*
 * Single callback through which RegistryClientEvent notifications are delivered.
 */
package com.gv.nmos.is04;

import java.util.EventListener;

public interface RegistryClientEventListener extends EventListener {
	public void onRegistryClientChange( RegistryClientEvent evt );
}
