/*
 * Walks from the main menu into settings, then toggles sound by tapping and vibration by keys.
 * Each toggle must write its record at once and swap the item's icon for the matching off image;
 * returning with the bottom-right tap leads back to the main menu.
 */
package com.velletra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void togglesAreSavedAtOnceAndTheIconsFollow() throws Exception {
		Host host = new Host();
		host.toMainMenu(true);
		// The tap is 5 pixels above the y of main menu item 3, which leads to the settings menu.
		host.tap(host.width() / 2, ((Menu) DispManager.getDisp()).getItem(3).y - 5);
		assertTrue(host.waitForMenu(Menu.SETTINGS, 10000));
		Menu menu = (Menu) DispManager.getDisp();
		MenuItem sound = menu.getItem(0), vibra = menu.getItem(1);
		assertSame(Paintable.createFromResMan(RH.sound_on___Kopia_png), sound.formated);
		assertSame(Paintable.createFromResMan(RH.vibra_on_png), vibra.formated);

		// The screen y is the item's y, plus the header height and the ty offset, less half the
		// item height.
		host.tap(host.width() / 2, sound.y + menu.getHeaderHeight() + ty(menu) - sound.getHeight() / 2);
		assertTrue(host.waitFor(() -> Saver.getSound() == 0, 2000));
		assertArrayEquals(new byte[] {0, 0, 0, 0}, host.record(Saver.REC_SOUND));
		assertTrue(host.waitFor(() -> sound.formated == Paintable.createFromResMan(RH.sound_off___Kopia_png), 2000));

		host.key(android.view.KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(android.view.KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> !Saver.getVibra(), 2000));
		// The vibration record holds a single byte, 0 once vibration is off.
		assertArrayEquals(new byte[] {0}, host.record(Saver.REC_VIBRA));
		assertTrue(host.waitFor(() -> vibra.formated == Paintable.createFromResMan(RH.vibra_off___Kopia_png), 2000));
		// Once focus has moved down, the sound item shows sound_off_png in place of the
		// sound_off___Kopia image.
		assertSame(Paintable.createFromResMan(RH.sound_off_png), sound.formated);
		assertFalse(DispManager.mp != null && DispManager.mp.isPlaying());

		host.tap(host.width() - 5, host.height() - 5);
		assertTrue(host.waitForMenu(Menu.MAIN_MENU, 10000));
		host.stop();
	}

	/**
	 * Half the room left between the last item's y and the content height; with content 300 and a
	 * last y of 200 this gives 50.
	 */
	private static int ty(Menu menu) {
		return (menu.getHeightForContent() - menu.getItem(menu.getItemsNum() - 1).y) >> 1;
	}
}
