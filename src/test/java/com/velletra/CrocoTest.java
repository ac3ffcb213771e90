/*
 * Exercises a single croc on a game that is not shown. The checks cover how many points of damage
 * kill a plain or armoured croc, when a bite costs a hit point, and how eating a chicken delays
 * the bite.
 */
package com.velletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrocoTest {
	private Game game;

	@Before
	public void newGame() throws Exception {
		game = Host.newGame();
	}

	/**
	 * Sets the game clock and then advances the croc by one 50 ms update.
	 */
	private void at(Croco c, int time) {
		game.gameTime = time;
		c.update(50);
	}

	@Test
	public void armourTakesTwoMorePoints() {
		Croco plain = Host.croc(game, false);
		// A plain croc dies from a hit of 2, while an armoured one needs two such hits; both kills
		// are counted.
		plain.hit(2);
		assertTrue(plain.isDead);
		Croco armoured = Host.croc(game, true);
		armoured.hit(2);
		assertFalse(armoured.isDead);
		armoured.hit(2);
		assertTrue(armoured.isDead);
		assertEquals(2, game.crocoKilled);
	}

	@Test
	public void aBiteLandsWhenItsAnimationHasPlayed() {
		Croco c = Host.croc(game, false);
		at(c, Croco.BITE_DELAY + 1);
		assertEquals(Game.MAX_HP, game.hp);
		// At BITE_DELAY + 400 the hit point still stands; it is taken at + 401.
		at(c, Croco.BITE_DELAY + 400);
		assertEquals(Game.MAX_HP, game.hp);
		at(c, Croco.BITE_DELAY + 401);
		assertEquals(Game.MAX_HP - 1, game.hp);
	}

	@Test
	public void eatingAChickenCancelsTheBite() {
		Croco c = Host.croc(game, false);
		at(c, Croco.BITE_DELAY + 1);
		c.eatChicken();
		at(c, Croco.BITE_DELAY + 1000);
		assertEquals(Game.MAX_HP, game.hp);
		// The next bite would fall after the meal (EAT_TIME) and another BITE_DELAY; one
		// millisecond before that, no hit point has gone.
		at(c, Croco.BITE_DELAY + 1 + Croco.EAT_TIME + Croco.BITE_DELAY - 1);
		assertEquals("the next bite waits for the meal", Game.MAX_HP, game.hp);
	}
}
