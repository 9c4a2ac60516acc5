package com.selnorio.utils;

/**
 * Debug output to System.err. It is off unless the JVM is started with -Dselnorio.debug=true.
 */
public class AtDebug {

	private static final boolean ENABLED = Boolean.getBoolean("selnorio.debug");

	public static void debug(String message) {
		if (ENABLED)
			System.err.println(message);
	}

	public static void debug(Throwable t) {
		if (ENABLED && t != null)
			t.printStackTrace();
	}
}
