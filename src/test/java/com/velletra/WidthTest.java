/*
 * Starts the app at 240 by 320 in German and checks that it takes the 240 art set, the 12-pixel
 * font and German menu text, and that a game starts spawning. It then checks, for each of the
 * three language rows, that the OK string and the SMS error string are present.
 */
package com.velletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE-w240dp-h320dp")
public class WidthTest {
	@Test
	public void germanAt240WideTakesTheSmallArtAndPlays() throws Exception {
		Host host = new Host();
		assertEquals(240, DispManager.DESIRED_WIDTH);
		assertEquals(Text.DE, Text.lang);
		host.toMainMenu(true);
		assertEquals("the 240 font", 12, Main.fonts[0].getHeight());
		// The logo is expected at 240 * 200 / 320 = 150 pixels wide.
		assertEquals("the 240 art", 240 * 200 / 320, Paintable.createFromResMan(RH.EN_LOGO_png).getWidth());
		// Item 1 of the main menu is the play button, so its caption must contain the German word.
		assertTrue(Host.texts(((Menu) DispManager.getDisp()).getItem(1).formated).contains("Spielen"));
		Game game = host.toGame();
		assertTrue(host.waitFor(() -> game.spawnNum > 0, 10000));
		host.stop();
		// every language row holds a string for each id
		for (int lang : new int[] {Text.PL, Text.EN, Text.DE}) {
			// Text.lang is set directly, so getText reads from each row in turn without a restart.
			Text.lang = lang;
			assertEquals("OK in row " + lang, "OK", Text.getText(Text.OK));
			assertTrue(Text.getText(Text.ERROR_DURING_SMS_SEND).length() > 0);
		}
	}
}
