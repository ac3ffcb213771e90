/*
 * Checks Saver storage: first-start defaults of sound 5 and vibration on, the sound level set to
 * zero by toMainMenu(false), results that only grow, and values read back from files when the
 * surface is handed to the view again after the statics have been overwritten.
 */
package com.velletra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaverTest {
	@Test
	public void settingsAndRecordsAreKeptInFilesAndReadBackAtStart() throws Exception {
		Host host = new Host();
		assertEquals("first start: sound level 5", 5, Saver.getSound());
		assertTrue("first start: vibration on", Saver.getVibra());
		// Going to the menu with false leaves sound at 0, writes four zero bytes to the sound
		// record and creates no media player.
		host.toMainMenu(false);
		assertEquals(0, Saver.getSound());
		assertArrayEquals(new byte[] {0, 0, 0, 0}, host.record(Saver.REC_SOUND));
		assertTrue(DispManager.mp == null);

		Saver.setVibra(false);
		Saver.setBestResult(300);
		Saver.setBestResult(200);
		Saver.setHitsInRow(12);
		Saver.setHitsInRow(4);
		Saver.addCrocoKilled(5);
		Saver.setAch(3);
		// 200 after 300 and 4 after 12 leave the larger values.
		assertEquals("the best result only grows", 300, Saver.bestResult);
		assertEquals("hits in a row only grow", 12, Saver.hitsInRow);

		// the app goes away and comes back: the surface is taken and handed anew
		host.stop();
		// The statics are set to other values so the checks below prove that surfaceChanged read
		// them back from the records and did not keep them in memory.
		Saver.sound = 7;
		Saver.vibraOn = true;
		Saver.bestResult = Saver.hitsInRow = Saver.crocoKilled = 0;
		Saver.achivments = new boolean[Saver.ACH_NUM];
		host.view.surfaceChanged(host, PixelFormat.RGBA_8888, host.width(), host.height());
		assertEquals(0, Saver.getSound());
		assertFalse(Saver.getVibra());
		assertEquals(300, Saver.bestResult);
		assertEquals(12, Saver.hitsInRow);
		assertEquals(5, Saver.crocoKilled);
		assertTrue(Saver.achivments[3]);
		host.stop();
	}
}
