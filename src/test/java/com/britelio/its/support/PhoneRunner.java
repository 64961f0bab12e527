package com.britelio.its.support;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;

import standin.AppServer;

/**
 * Robolectric with Apache HttpClient taken as the phone's platform library: org.apache.http comes
 * whole from the class path (the library first), not partly from android-all's few old classes.
 * It also holds the one server stand-in of the run, on the port of R.string.baseURL, shared by
 * every sandbox.
 */
public class PhoneRunner extends RobolectricTestRunner {

	/**
	 * This must equal the port in R.string.baseURL, or the app's requests miss the server.
	 */
	public static final int PORT = 8086;

	private static AppServer server;

	public PhoneRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Packages that are not acquired come from the plain class loader, so every sandbox shares
		// one PhoneRunner.server. Without this, each sandbox would get its own copy and try to
		// start a second server on the same port.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http")
				.doNotAcquirePackage("standin")
				.doNotAcquireClass(PhoneRunner.class.getName())
				.build();
	}

	/** The running server stand-in, started on first use. */
	public static synchronized AppServer server() {
		// This method is synchronized, so two callers cannot both start a server.
		if (server == null) {
			try {
				// The relative path resolves against the working directory of the test run.
				server = AppServer.start(PORT, Paths.get("stubs/server/data"));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return server;
	}

	/** Stops the server stand-in; the next server() starts a new one. */
	public static synchronized void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}
}
