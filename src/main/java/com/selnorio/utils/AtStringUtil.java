package com.selnorio.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AtStringUtil {

	/** The stack trace of t as printStackTrace would print it. */
	public static String getStackTrace(Throwable t) {
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out, true));
		return out.toString();
	}
}
