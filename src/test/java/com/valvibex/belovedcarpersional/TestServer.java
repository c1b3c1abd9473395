/*
 * start is synchronized so concurrent callers share one instance; later calls return it without
 * resetting carservices.server, even if a test has changed that property.
 */
package com.valvibex.belovedcarpersional;

import java.io.IOException;

import server.BackendServer;

/** Starts the backend replacement once per JVM on a free port and points NetUtile at it. */
public class TestServer {
	private static BackendServer server;

	public static synchronized BackendServer start() {
		if (server == null) {
			try {
				server = BackendServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("carservices.server", "http://127.0.0.1:" + server.getPort());
		}
		return server;
	}
}
