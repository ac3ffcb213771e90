package com.velletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Test
	public void keysMoveTheFocusFireAndTapsChooseAndTheCrocFlinches() throws Exception {
		Host host = new Host();
		host.toMainMenu(true);
		Menu menu = (Menu) DispManager.getDisp();
		// Item 0 is the logo label, which never takes focus, so focus starts on the first button
		// at 1.
		assertEquals(1, menu.selectedPos);
		// up from the first button would wrap past the logo label to Exit; the menu keeps Play
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(host.waitFor(() -> menu.selectedPos == 2, 2000));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitForMenu(Menu.TROPHIES, 10000));
		// A tap in the bottom-right corner leads back from Trophies to the main menu.
		host.tap(host.width() - 5, host.height() - 5);
		assertTrue(host.waitForMenu(Menu.MAIN_MENU, 10000));

		// the croc at the bottom right: green while it looks, the hit colours when tapped
		Paintable croc = Paintable.createFromResMan(RH.Croc_3_png);
		int x = host.width() - 10 - croc.getWidth() / 2;
		// The croc's centre sits 10 px in from the right edge, just above the Belka image at the
		// bottom.
		int y = host.height() - Paintable.createFromResMan(RH.Belka_1_png).getHeight() - croc.getHeight() / 2;
		// This gives the croc time to be drawn before its pixel is sampled.
		host.waitMs(1000);
		int before = host.screen().getPixel(x, y);
		assertTrue(Color.green(before) > Color.red(before));
		host.tap(x, y);
		assertTrue(host.waitFor(() -> {
			int c = host.screen().getPixel(x, y);
			return Color.red(c) > Color.green(c);
		}, 1000));

		// Five pixels above item 3's y lands on the button that opens Settings.
		host.tap(host.width() / 2, ((Menu) DispManager.getDisp()).getItem(3).y - 5);
		assertTrue(host.waitForMenu(Menu.SETTINGS, 10000));
		host.stop();
	}
}
