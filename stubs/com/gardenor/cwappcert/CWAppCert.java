package com.gardenor.cwappcert;

/**
 * Stand-in for the maker's device-certification library, a licence check. It always refuses.
 */
public class CWAppCert {
	public static boolean isCertifiedDevice() {
		return false;
	}
}
