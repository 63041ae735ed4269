/*
 * Reacts to JmDNS service events for one DiscoveryService: adds, removals and resolutions are
 * logged, and each resolved registration service has its priority compared with the best priority
 * among the services last detected by that DiscoveryService. When the new service's priority is
 * strictly lower (better), the listener asks the registry thread to rescan so a better registry
 * can be chosen. Nothing happens when no registries have been detected yet, or when the registry
 * thread has been detached by close.
 */
package com.gv.nmos.is04.discovery;

import com.gv.nmos.is04.SystemProperties;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class DiscoveryServiceListener implements ServiceListener {
	
	private final static Logger log = Logger.getLogger(DiscoveryServiceListener.class.getName());
	
	/**
	 * Shared owner, whose registry grouping and registry thread this listener reads.
	 */
	DiscoveryService ds = null;
	
	public DiscoveryServiceListener(DiscoveryService ds) {
		this.ds = ds;
	}

	@Override
	public void serviceAdded(ServiceEvent event) {
		log.finer("detectRegistry - Service added   : " + event.getName() + "." + event.getType());
	}

	@Override
	public void serviceRemoved(ServiceEvent event) {
		log.finer("detectRegistry - Service remove   : " + event.getName() + "." + event.getType());
	}

	@Override
	public void serviceResolved(ServiceEvent event) {
		log.finer("detectRegistry - Service resolved   : " + event.getName() + "." + event.getType());
		// Only resolved events reach the priority check; adds and removals are just logged.
		validateRegistryPriority(event);
	}

	/**
	 * Only nmos-registration services are checked. A missing pri counts as 0, the best possible
	 * value; a service whose pri is not a number is ignored.
	 */
	private void validateRegistryPriority(ServiceEvent event) {
		
		if (event.getInfo().getApplication().equals(SystemProperties.NMOS_REGISTRY_REGTYPE_SHORT)) 
		{
			// Stays 0 when the service has no pri property, so such a service beats any detected
			// registry with a positive priority.
			int eventPriority = 0;
			if (event.getInfo() != null && event.getInfo().getPropertyString(SystemProperties.NMOS_DNS_SD_REC_PRIORITY) != null) {
				try {
					eventPriority = Integer.parseInt(event.getInfo().getPropertyString(SystemProperties.NMOS_DNS_SD_REC_PRIORITY));
				} catch (NumberFormatException e) {
					return;
				}
			}
			int nodePriority= 0;
			
			//Priority LOWER is better (3 is better than 100)
			if (!ds.getRegistryServices().isEmpty()) {
				Map<Integer, List<ServiceInfo>>  prioritySortedServices = this.ds.getRegistryServices();				
				SortedSet<Integer> keys = new TreeSet<Integer>(prioritySortedServices.keySet());
				// The first key of the sorted keys is the lowest, and so the best, detected
				// priority.
				List<ServiceInfo> listPriority = prioritySortedServices.get(keys.first());
				// Re-reads the priority from the first service in that group, which equals the map
				// key since that service was grouped by it.
				nodePriority = Integer.parseInt(listPriority.get(0).getPropertyString(SystemProperties.NMOS_DNS_SD_REC_PRIORITY));
		
				// E.g. with detected priorities 3 and 100, an event with pri 2 forces a rescan,
				// while pri 3 or higher does not.
				if (eventPriority < nodePriority) {
					log.info("EVENT priority: " + eventPriority + " is smaller than Node priority " + nodePriority);
					log.info("Connecting to new Registry - forcing a new connection");
					if (this.ds.serviceRegistry != null) {
						this.ds.serviceRegistry.forceNewRegistryScan();
					}
				}
			}
		}
	}
}
