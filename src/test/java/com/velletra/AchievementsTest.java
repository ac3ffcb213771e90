/*
 * Drives the running program from the main menu into the trophies screen. It seeds a best score
 * before opening, checks the score text and which trophy images show, scrolls the list by
 * dragging, and returns with the bottom-right corner.
 */
package com.velletra;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {
	@Test
	public void showsRecordsAndTrophiesScrollsAndGoesBack() throws Exception {
		Host host = new Host();
		host.toMainMenu(true);
		// Set before opening the screen, whose list shows these values.
		Saver.setBestResult(4321);
		Saver.setAch(0);
		// Taps 5 pixels above item 2's y.
		host.tap(host.width() / 2, ((Menu) DispManager.getDisp()).getItem(2).y - 5);
		assertTrue(host.waitForMenu(Menu.TROPHIES, 10000));
		MIScrollable list = (MIScrollable) ((Menu) DispManager.getDisp()).getItem(0);
		assertTrue(Host.texts(list.formated).contains("Your best score: 4321"));
		assertTrue("earned: in colour", list.formated.elements.contains(Menu.trophyImgs[Text.lang][0]));
		assertFalse("not earned: grey", list.formated.elements.contains(Menu.trophyImgs[Text.lang][1]));

		// yOffset is private, so it is read by reflection.
		Field offset = MIScrollable.class.getDeclaredField("yOffset");
		offset.setAccessible(true);
		// Drags upward from three quarters to one quarter of the height.
		host.drag(host.width() / 2, host.height() * 3 / 4, host.width() / 2, host.height() / 4);
		assertTrue("a drag scrolls", host.waitFor(() -> get(offset, list) > 0, 2000));

		host.tap(host.width() - 5, host.height() - 5);
		assertTrue(host.waitForMenu(Menu.MAIN_MENU, 10000));
		host.stop();
	}

	/**
	 * Wraps the checked exception so the lambda passed to waitFor can call it.
	 */
	private static int get(Field f, Object o) {
		try {
			return f.getInt(o);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}
}
