/*
 * Stand-in for the maker's licence service (com.selnorio.license.LicenseChecker), which can't be
 * had. It always refuses: no key, licence file or setting makes it pass.
 */
package com.selnorio.license;

import com.selnorio.exceptions.AtLicenseException;

public class LicenseChecker {

	/**
	 * Checks the licence for the given product. This stand-in has no licence to check against,
	 * so it always throws.
	 */
	public LicenseInfo checkLicense(int product) throws AtLicenseException {
		throw new AtLicenseException("No valid licence is installed.");
	}
}
