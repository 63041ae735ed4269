/*
 * Lists the supported API versions and converts between the constants, "vX.Y" strings and
 * comma-separated mDNS TXT version lists. Each constant carries an integer (major times ten plus
 * minor) so that versions can be ordered by a plain numeric comparison, as ApiVersionFilter does.
 */
package com.gv.nmos.is04;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum ApiVersion {

	V_1_0(10),
	V_1_1(11),
	V_1_2(12),
	V_2_0(20),
	V_2_1(21),
	V_2_2(22);

	/**
	 * For example, V_2_1 holds 21, so V_1_2 (12) orders below V_2_0 (20).
	 */
	protected int value;

	public int getValue() {
		return value;
	}

	ApiVersion(int value) {
		this.value = value;
	}

	static final Pattern pattern = Pattern.compile("v(\\d+)\\.(\\d+)");

	public static ApiVersion parse(String nmosVersionString) {
		Matcher m = pattern.matcher(nmosVersionString);
		if (m.matches()) {
			// For example, "v2.1" becomes "v2_1" and then "V_2_1". A version that matches the
			// pattern but has no constant, such as "v3.0", makes valueOf throw
			// IllegalArgumentException.
			String constantName = nmosVersionString.replace('.', '_');
			constantName = constantName.replace("v", "V_");
			return valueOf(constantName);
		}
		else {
			throw new IllegalArgumentException("Not an nmos version string : " + nmosVersionString);
		}
	}

	public static ApiVersion parseFromDNSTxtRecord(String txtVersionString) {
		String[] supportedVersion = txtVersionString.split(",");
		// Splitting "," gives an empty array, which takes the else branch. An empty string gives
		// one empty entry, which parse rejects.
		if (supportedVersion.length > 0) {
			// Only the last entry is parsed, so the list must end with its highest version, as
			// toApiVersionDNSTxtRecord writes it.
			String latestVersion = supportedVersion[supportedVersion.length - 1];
			return parse(latestVersion);
		}
		else {
			throw new IllegalArgumentException("Not an mDNS TXT nmos version string : " + txtVersionString);
		}
	}

	/**
	 * Produces a cumulative list of every version up to and including this one.
	 */
	public String toApiVersionDNSTxtRecord() {
		String version;
		switch (this) {
		case V_1_0:
			version = "v1.0";
			break;
		case V_1_1:
			version = "v1.0,v1.1";
			break;
		case V_1_2:
			version = "v1.0,v1.1,v1.2";
			break;
		case V_2_0:
			version = "v1.0,v1.1,v1.2,v2.0";
			break;
		case V_2_1:
			version = "v1.0,v1.1,v1.2,v2.0,v2.1";
			break;
		case V_2_2:
			version = "v1.0,v1.1,v1.2,v2.0,v2.1,v2.2";
			break;
		default:
			throw new RuntimeException("Invalid enum value!");
		}
		return version;
	}

	@Override
	public String toString() {
		switch (this) {
		case V_1_0:
			return "v1.0";
		case V_1_1:
			return "v1.1";
		case V_1_2:
			return "v1.2";
		case V_2_0:
			return "v2.0";
		case V_2_1:
			return "v2.1";
		case V_2_2:
			return "v2.2";
		default:
			throw new RuntimeException("Invalid enum value!");
		}


	}

}
