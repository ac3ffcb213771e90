/*
 * Chooses the menu item that ends the program and checks that it exits with status 0. A
 * SecurityManager intercepts System.exit so the JVM keeps running.
 */
package com.velletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	/**
	 * Volatile because the exit call can come from another thread than the one waiting on it.
	 */
	private static volatile Integer status;

	@Test
	@SuppressWarnings("removal")
	public void exitEndsTheProgramWithStatusZero() throws Exception {
		Host host = new Host();
		host.toMainMenu(false);
		SecurityManager before = System.getSecurityManager();
		// Every other permission is allowed; exit records the code and throws, so the exit does
		// not happen.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int code) {
				status = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			// Four moves down then fire choose the item reached from the main menu's starting
			// focus.
			for (int i = 0; i < 4; i++)
				host.key(KeyEvent.KEYCODE_DPAD_DOWN);
			host.key(KeyEvent.KEYCODE_DPAD_CENTER);
			assertTrue(host.waitFor(() -> status != null, 5000));
		} finally {
			// Put back in finally so a failure does not leave the JVM unable to exit.
			System.setSecurityManager(before);
		}
		assertEquals(0, status.intValue());
		host.stop();
	}
}
