package com.selnorio.utils;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

public class AtCommonUtil {

	/**
	 * File.toURL() leaves blanks in the path as they are; they are encoded as %20 so the
	 * text is a valid URL, e.g. "file:/tmp/my file.pdf" gives "file:/tmp/my%20file.pdf".
	 */
	public static String getWhiteSpaceEnabledURL(String url) {
		return url.replace(" ", "%20");
	}

	/**
	 * The default page format of the default printer. Without a printer this is the JDK's default
	 * page (letter or A4 after the locale), so it never returns null.
	 */
	public static PageFormat getDefaultPrinterPageFormat() {
		return PrinterJob.getPrinterJob().defaultPage();
	}
}
