package com.threed.jpct;

/**
 * Stand-in for jPCT's Logger (jPCT is not served by Maven Central): keeps the log level it is given
 * (no part of jPCT runs in FoXta besides this call).
 */
public class Logger {
	private static int logLevel;

	public static void setLogLevel(int level) {
		logLevel = level;
	}
}
