/*
 * From a cold start, tapping near the bottom-left corner of the sound question must lead to the
 * splash with the stored level 5 and music playing, and a tap in the centre of the splash must
 * lead on to the main menu.
 */
package com.velletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void yesTurnsSoundOnAndLeadsThroughTheSplashToTheMenu() throws Exception {
		Host host = new Host();
		assertTrue(host.waitForMenu(Menu.DO_YOU_WANT_SOUND, 20000));
		host.tap(5, host.height() - 5);
		assertTrue(host.waitForMenu(Menu.SPLASH, 10000));
		assertEquals("the stored level, 5 at the first start", 5, Saver.getSound());
		assertTrue(DispManager.mp.isPlaying());
		host.tap(host.width() / 2, host.height() / 2);
		assertTrue(host.waitForMenu(Menu.MAIN_MENU, 10000));
		host.stop();
	}
}
