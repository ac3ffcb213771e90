/*
 * Starts the app on a 480 by 320 British English configuration and checks that it takes the 480
 * art set and English text, needs rotating and, in a game, lays the six spots from host.spots in
 * two rows of three. Within a row every y matches, within a column every x matches, the two rows
 * differ in y and x rises from left to right.
 */
package com.velletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB-w480dp-h320dp")
public class LandscapeTest {
	@Test
	public void landscapeAt480LaysTheSpotsInTwoRowsOfThree() throws Exception {
		Host host = new Host();
		assertEquals(480, DispManager.DESIRED_WIDTH);
		assertEquals(Text.EN, Text.lang);
		host.toMainMenu(true);
		// The logo is expected at 480 * 200 / 320 = 300 pixels wide in this set.
		assertEquals("the 480 art", 480 * 200 / 320, Paintable.createFromResMan(RH.EN_LOGO_png).getWidth());
		Game game = host.toGame();
		assertTrue(DispManager.getManager().needsRotate());
		Point[] spots = host.spots(game);
		for (int row = 0; row < 2; row++)
			for (int i = 0; i < 3; i++) {
				assertEquals(spots[row * 3].y, spots[row * 3 + i].y);
				assertEquals(spots[i].x, spots[row * 3 + i].x);
			}
		assertNotEquals(spots[0].y, spots[3].y);
		assertTrue(spots[0].x < spots[1].x && spots[1].x < spots[2].x);
		// Waits up to 10000 ms for the game to have spawned at least once.
		assertTrue(host.waitFor(() -> game.spawnNum > 0, 10000));
		host.stop();
	}
}
