/*
 * Plays one whole game through the running program. It turns and then skips the tutorial, whacks a
 * risen croc, takes a bite that vibrates the phone, pauses and resumes, and then waits until the
 * crocs win and the best result is saved.
 */
package com.velletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	@Test
	public void tutorialCrocsHitsBitesPauseAndLosing() throws Exception {
		Host host = new Host();
		host.toMainMenu(true);
		Game game = host.startGame();
		host.tap(host.width() / 2, host.height() / 2);
		assertTrue("a tap turns the tutorial page", host.waitFor(() -> game.tutorialScreen == 1, 2000));
		host.tap(host.width() - 5, host.height() - 5);
		// The bottom-right corner jumps past the last tutorial page.
		assertTrue("the corner skips it", host.waitFor(() -> game.tutorialScreen > 8, 2000));

		assertTrue(host.waitFor(() -> croc(game) >= 0, 10000));
		int i = croc(game);
		Point spot = host.spots(game)[i];
		// Offsets by half the croc image, aiming at its middle when its bottom-left stands at the
		// spot.
		host.tap(spot.x + Paintable.createFromResMan(RH.Croc_3_png).getWidth() / 2,
				spot.y - Paintable.createFromResMan(RH.Croc_3_png).getHeight() / 2);
		assertTrue("a whack scores", host.waitFor(() -> game.points > 0, 2000));

		Vibrator vibrator = (Vibrator) host.main.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue("a croc bites: a hit point goes and the phone vibrates",
				host.waitFor(() -> game.hp < Game.MAX_HP && shadowOf(vibrator).isVibrating(), 20000));

		host.tap(host.width() - 5, host.height() - 5);
		// The menu layer's list points to itself when empty, so another next means the pause menu
		// was added.
		assertTrue("the rec button pauses", host.waitFor(() -> game.spritesLayers[Game.MENU_LAYER].next != game.spritesLayers[Game.MENU_LAYER], 2000));
		int hp = game.hp;
		host.waitMs(3000);
		assertEquals("nothing bites while paused", hp, game.hp);
		// The top-left corner resumes.
		host.tap(5, 5);
		assertTrue(host.waitFor(() -> game.spritesLayers[Game.MENU_LAYER].next == game.spritesLayers[Game.MENU_LAYER], 2000));

		int points = game.points;
		// Left alone, the crocs keep biting until no hit points are left, which may take up to two
		// minutes.
		assertTrue("the crocs win at last", host.waitFor(() -> game.hp <= 0, 120000));
		assertTrue("losing saves the best result", host.waitFor(() -> Saver.bestResult == points, 2000));
		host.waitMs(1100);
		host.tap(host.width() / 2, host.height() / 2);
		assertTrue(host.waitForMenu(Menu.MAIN_MENU, 10000));
		host.stop();
	}

	/** A live croc that has risen, or -1. */
	private static int croc(Game game) {
		// Checks all six spots for a live croc whose image has played its animation at least once.
		for (int i = 0; i < 6; i++)
			if (game.isPosOccupied[i] instanceof Croco && !((Croco) game.isPosOccupied[i]).isDead
					&& game.isPosOccupied[i].img.getAnimationCycles() > 0)
				return i;
		return -1;
	}
}
