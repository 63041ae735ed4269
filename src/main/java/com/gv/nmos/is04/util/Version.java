package com.gv.nmos.is04.util;

import org.apache.commons.lang3.StringUtils;

public class Version {

	/**
	 * Compute version based on the current timestamp
	 * @return the version as "seconds:fraction"
	 */
	public static String generateVersion() {
		long timeStampNow = System.currentTimeMillis();
		long timeSec = (timeStampNow/1000);
		// For 1234567890042 ms, this gives 1234567890:042000000, with milliseconds padded to nine
		// fraction digits.
		long timeMilli = (timeStampNow - (timeSec *1000));

		String t= StringUtils.leftPad(""+timeMilli, 3, "0");

		String t2 = StringUtils.rightPad(""+t, 9, "0");

		String version = timeSec + ":"+t2;
		return version;
	}
}
