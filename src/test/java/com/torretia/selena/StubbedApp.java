/*
 * Test classes extend this so the stub server is up before their tests run. They open an activity
 * with start, which takes it through setup to a visible state, then call waitFor to check a result
 * that background work delivers through the main looper.
 */
package com.torretia.selena;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** Runs the app under Robolectric against the stub server. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubbedApp {
	@BeforeClass
	public static void startStubServer() throws IOException {
		StubServer.start();
	}

	static <T extends Activity> T start(Class<T> activity) {
		return Robolectric.buildActivity(activity).setup().get();
	}

	/** Lets background tasks run and hands their results to the main looper until done holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls at most 400 times, 25 ms apart, so it gives up after about ten seconds.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			// Results posted to the main looper run only when it is idled here, so without this
			// step the condition may never become true.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
