/*
 * Checks Game's scoring and health rules directly on a game that is not shown. It covers streak
 * bonuses, misses, hit strength with the power-ups, healing, saving records when the game is lost
 * and unlocking achievements.
 */
package com.velletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	private Game game;

	@Before
	public void newGame() throws Exception {
		game = Host.newGame();
	}

	/** The points a whack earns when the streak stands at mult. */
	private int whackAt(int mult) {
		// Sets the streak, whacks a new plain croc and returns the change in points.
		game.mult = mult;
		int points = game.points;
		game.hitSprite(Host.croc(game, false), 0, 0);
		return game.points - points;
	}

	@Test
	public void streakBonusesPayAtTheirExactValuesAndAtEveryThousand() {
		// The bonus is paid by the whack that brings the streak to 10, 20, 50, 100, 500, 1000 or
		// any further thousand. So whacks at 9 and 1999 pay extra, and whacks at 10 and 1000 pay
		// only 1.
		assertEquals(1, whackAt(0));
		assertEquals(1 + 5, whackAt(9));
		assertEquals(1, whackAt(10));
		assertEquals(1 + 20, whackAt(19));
		assertEquals(1 + 50, whackAt(49));
		assertEquals(1 + 100, whackAt(99));
		assertEquals(1 + 500, whackAt(499));
		assertEquals(1 + 1000, whackAt(999));
		assertEquals(1, whackAt(1000));
		assertEquals(1 + 1000, whackAt(1999));
		// After the whack at 1999 the streak stands at 2000, so each whack adds one.
		assertEquals(2000, game.mult);
	}

	@Test
	public void aMissEndsTheStreakAndKeepsItsRecord() {
		game.mult = 7;
		game.miss(10, 10);
		assertEquals(0, game.mult);
		// The streak reached before the miss is kept in Saver.
		assertEquals(7, Saver.hitsInRow);
	}

	@Test
	public void hitStrengthFollowsTheFlyTrapAndTheOar() {
		assertEquals(2, game.getHitStrength());
		game.activateWeak();
		assertEquals(1, game.getHitStrength());
		Croco armoured = Host.croc(game, true);
		// With strength 1, the armoured croc goes down to 3.
		game.hitSprite(armoured, 0, 0);
		assertEquals(3, armoured.hp);
		game.activateStrong();
		assertEquals("the oar puts the fly trap away", 4, game.getHitStrength());
		game.hitSprite(armoured, 0, 0);
		assertTrue(armoured.isDead);
	}

	@Test
	public void rocketFuelHealsUpToFullHealth() {
		// Rocket fuel adds 2, from 5 to 7, and from 9 it stops at MAX_HP.
		game.hp = 5;
		game.activateRocketFuel();
		assertEquals(7, game.hp);
		game.hp = 9;
		game.activateRocketFuel();
		assertEquals(Game.MAX_HP, game.hp);
	}

	@Test
	public void losingSavesTheRecordsOnce() {
		game.gameTime = 30000;
		game.points = 321;
		game.crocoKilled = 4;
		// With 1 hit point, one hit ends the game.
		game.hp = 1;
		game.hitPlayer();
		assertEquals(321, Saver.bestResult);
		assertEquals(4, Saver.crocoKilled);
		// A second hit after losing leaves the saved count at 4.
		game.hitPlayer();
		assertEquals(4, Saver.crocoKilled);
	}

	@Test
	public void anAchievementUnlocksOnce() {
		game.points = Game.ACH_POINTS;
		game.checkAchievements();
		assertEquals(0, game.achievementUnlocked);
		assertTrue(Saver.achivments[0]);
		// achievementUnlocked is set to -1; because achievement 0 is already stored in Saver, a
		// second check leaves it at -1.
		game.achievementUnlocked = -1;
		game.checkAchievements();
		assertEquals(-1, game.achievementUnlocked);
	}
}
