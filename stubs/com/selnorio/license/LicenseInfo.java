/*
 * Stand-in for the maker's licence description (com.selnorio.license.LicenseInfo), returned by
 * LicenseChecker.checkLicense. The stand-in checker never returns one; nothing reads its members.
 */
package com.selnorio.license;

public class LicenseInfo {
}
