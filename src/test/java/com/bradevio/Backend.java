package com.bradevio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bradevio.server.StubServer;

import java.util.concurrent.Callable;

/** Test helper: starts the stand-in server once per run, points the app at it and waits for its answers. */
public final class Backend {

	private static StubServer server;

	private Backend() {
	}

	/** The running stand-in; API.base_url reads the property set here when the app first touches API. */
	public static synchronized StubServer server() {
		if (server == null) {
			server = new StubServer();
			try {
				server.start();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("bradevio.base_url", server.baseUrl());
		}
		return server;
	}

	/** Runs the main looper until the condition holds (network answers arrive on worker threads). */
	public static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not reached in 10 s");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
