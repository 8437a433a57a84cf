/*
 * Robolectric runner that ensures one StubServer exists for the whole JVM and publishes its URL in
 * the cloudvideo.server system property. It also keeps the server and Gson classes out of
 * Robolectric's instrumented class loader. idleUntil lets tests wait for replies by repeatedly
 * running the main looper.
 */
package com.example.cloudvideo;

import android.os.Looper;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

import stubserver.StubServer;
import stubserver.TestServer;

/** Robolectric with the server stand-in, started once per JVM before the app's first class loads. */
public class AppTestRunner extends RobolectricTestRunner {
	public static final StubServer server = TestServer.server;

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		// Locking on TestServer.class keeps runners built in parallel from starting two servers.
		synchronized (TestServer.class) {
			if (TestServer.server == null) {
				try {
					TestServer.server = new StubServer(0);
				} catch (Exception e) {
					throw new InitializationError(e);
				}
				System.setProperty("cloudvideo.server", TestServer.server.getServerUrl());
			}
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes in these packages come from the normal class loader. The TestServer.server set
		// in the constructor is therefore the same object that tests see, and Gson objects pass
		// between the two sides without class mismatches.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubserver").doNotAcquirePackage("com.google.gson").build();
	}

	/** Runs the main looper until the condition holds, as replies arrive on it. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Polls every 10 ms for up to 10 seconds, running queued main-looper tasks between checks;
		// on timeout an AssertionError fails the test.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
