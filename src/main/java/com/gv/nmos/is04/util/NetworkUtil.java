/*
 * Finds active network adapters, starts one JmDNS responder per chosen IPv4 address, and uses
 * those responders to find NMOS registries. getNetworkInterfaces supplies the adapters to
 * getNetworkJmDNSList. Callers own the JmDNS list it returns, pass it to getNetworkServiceInfos
 * for discovery, and release it with closeJmDNS. Responder creation failures go into a static
 * error list that is shared under the class lock, and callers can read or reset it.
 */
package com.gv.nmos.is04.util;

import com.gv.nmos.is04.SystemProperties;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * 
 * Network utility class
 *
 */
public class NetworkUtil {

	private static final Logger log = Logger.getLogger(NetworkUtil.class.getName());

	/**
	 * Accumulates messages for failed JmDNS creations until resetRegistryErrors is called, and is
	 * only touched inside synchronized methods.
	 */
	private static List<String> registryDetectErrors = new ArrayList<>();

	public static List<NetworkInterface> getNetworkInterfaces() throws SocketException {

		List<NetworkInterface> ifs = new ArrayList<>();

		Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
		for (NetworkInterface netint : Collections.list(nets)) {
			// Down and loopback adapters are dropped, so a host with only loopback gets an empty
			// list.
			if (netint.isUp() && !netint.isLoopback()) {
				ifs.add(netint);
			}
		}
		return ifs;

	}

	public static List<JmDNS> getNetworkJmDNSList(String hostName, String hostIP) {

		List<JmDNS> mdnsServices = new ArrayList<>();

		List<NetworkInterface> ifs = new ArrayList<>();

		// If listing fails, ifs stays empty and the method returns an empty list.
		try {
			ifs = getNetworkInterfaces();
		} catch (SocketException e) {
			log.log(Level.SEVERE,"Failed to list network interfaces",e);
		}

		log.finest("["+hostName+"] - getNetworkJmDNSList - host IP: " + hostIP);

		for (NetworkInterface net : ifs) {

			InetAddress v4 = null;

			try {
				for (InetAddress address : Collections.list(net.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						if (hostIP.equals("0.0.0.0")) {
							//currently all network adapters are concerned and use by default first detected ipv4
							v4 = address;
							log.finest("Found network adapter : " + address.getHostAddress() + ", host IP: " + hostIP);
							break;
						} else if (hostIP.equals(address.getHostAddress())) {
							v4 = address;
							log.finest("Found network adapter : " + address.getHostAddress() + ", host IP: " + hostIP);
							break;
						} else {
							log.finest("Found network adapter : " + address.getHostAddress() + " skipped");
						}
					}
				}
				if (v4 != null) {


					// Each responder is bound to one adapter's address, and the caller must close
					// it through closeJmDNS.
					JmDNS mdnsService = JmDNS.create(v4,hostName);

					mdnsServices.add(mdnsService);

				}
			} catch (IOException e) {
				// A failure on one adapter is recorded and the loop continues with the rest.
				logDetectRegistryErrors("Publish registry ERROR failed to create JmDNS service for IP " + v4);
			}

		}
		return mdnsServices;
	}
	
	/**
	 * Close passed JmDNS list. Exception thrown while closing a JmDNS instance are logged.
	 * @param jmdnsList
	 */
	public static void closeJmDNS(List<JmDNS> jmdnsList) {
		//close JmDNS instances
		for (JmDNS j : jmdnsList) {
			// Each close is tried even when an earlier one failed.
			try {
				j.close();
			} catch (IOException e) {
				log.log(Level.FINE,"Exception thrown while closing a JmDNS instance",e);
			}
		}
		// Emptying the list keeps closed instances from being reused.
		jmdnsList.clear();
		
	}

	/**
	 * Detect registries on the network
	 * @param jmdnsList
	 * @param timeOutInMs
	 * @return a list of detected registries
	 */
	public static List<ServiceInfo> getNetworkServiceInfos(List<JmDNS> jmdnsList, long timeOutInMs) {

		List<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();

		for (JmDNS jmdns : jmdnsList) {

			// Each call may wait up to timeOutInMs, so the total wait grows with the number of
			// responders.
			ServiceInfo[] serviceInfoList = jmdns.list(SystemProperties.NMOS_REGISTRY_REGTYPE,timeOutInMs);

			if (serviceInfoList != null && serviceInfoList.length > 0) {

				// A registry seen on several adapters is added once per responder, and duplicates
				// are kept.
				serviceInfos.addAll(Arrays.asList(serviceInfoList));

				for (ServiceInfo serviceInfo : serviceInfoList) {
					Enumeration<String> props = serviceInfo.getPropertyNames();
					while(props.hasMoreElements()) {
						String nextProp = props.nextElement();
						log.info("detectRegistry - Property["+nextProp+"] = " + serviceInfo.getPropertyString(nextProp));
					}
				}

			}
		}
		return serviceInfos;
	}
	
	/**
	 * Store detect registry errors and log.severe(error)
	 * @param error
	 */
	private synchronized static void logDetectRegistryErrors(String error) {
		log.severe(error);
		registryDetectErrors.add(error);
	}


	public synchronized static List<String> getDetectRegistryErrors() {
		// Returns the stored list itself, so later additions and resets show through it.
		return registryDetectErrors;
	}

	/**
	 * Clear registry errors
	 */
	public synchronized static void resetRegistryErrors() {
		registryDetectErrors.clear();
	}

}
