/*
 * Checks asset loading at 480 by 800: the art set that DispManager.DESIRED_WIDTH picks, and
 * PartialInputStream reading the pack stored as parts of PART bytes. The reference bytes are the
 * two raw resources joined in order, and each test compares reads, single bytes, skips and a read
 * past the end against them at the seam between the parts.
 */
package com.velletra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class StreamTest {
	/**
	 * Size of each part; the reads below start near this offset so that they cross from the first
	 * part into the second.
	 */
	private static final int PART = 200000;
	private Main main;
	private byte[] pack;

	@Before
	public void start() throws Exception {
		main = Host.startMain();
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (int id : new int[] {R.raw.w480_pack_0, R.raw.w480_pack_1})
			try (InputStream in = main.getResources().openRawResource(id)) {
				all.write(in.readAllBytes());
			}
		pack = all.toByteArray();
	}

	@Test
	public void theWidthPicksTheArtSet() {
		// Each pair is a width and the logo width it should load: below 300 gives 150, 300 to 419
		// gives 200, and 420 and up gives 300.
		int[][] widths = {{299, 150}, {300, 200}, {419, 200}, {420, 300}};
		for (int[] w : widths) {
			DispManager.DESIRED_WIDTH = w[0];
			assertEquals("at " + w[0], w[1], BitmapFactory.decodeStream(Main.getResourceAsStream("/logo_fazzi.png")).getWidth());
		}
		// DESIRED_WIDTH is a shared static, so it is set back to 480 for later tests.
		DispManager.DESIRED_WIDTH = 480;
	}

	@Test
	public void readsAcrossPartBoundaries() throws Exception {
		PartialInputStream in = new PartialInputStream("/pack", ".res", PART);
		byte[] b = new byte[PART - 10];
		// The first read stops 10 bytes short of the seam, so the 20-byte read that follows takes
		// 10 bytes from each part.
		assertEquals(b.length, in.read(b, 0, b.length));
		byte[] across = new byte[20];
		in.read(across, 0, across.length);
		assertArrayEquals(Arrays.copyOfRange(pack, PART - 10, PART + 10), across);

		in = new PartialInputStream("/pack", ".res", PART);
		in.read(b, 0, 5);
		byte[] whole = new byte[pack.length - 5];
		in.read(whole, 0, whole.length);
		assertArrayEquals(Arrays.copyOfRange(pack, 5, pack.length), whole);
	}

	@Test
	public void readsBytesAndSkipsAcrossPartBoundaries() throws Exception {
		PartialInputStream in = new PartialInputStream("/pack", ".res", PART);
		assertEquals(PART - 2, in.skip(PART - 2));
		for (int i = PART - 2; i < PART + 2; i++)
			assertEquals(pack[i] & 0xff, in.read());

		in = new PartialInputStream("/pack", ".res", PART);
		in.read();
		in.skip(PART + 100);
		// One byte read plus PART + 100 skipped puts the position at PART + 101.
		assertEquals(pack[PART + 101] & 0xff, in.read());
	}

	@Test
	public void aReadPastTheEndGivesWhatIsLeftThenTheEnd() throws Exception {
		PartialInputStream in = new PartialInputStream("/pack", ".res", PART);
		byte[] all = new byte[pack.length + 10];
		// A read asking for 10 bytes past the end returns only the pack length, and the next read
		// returns -1.
		assertEquals(pack.length, in.read(all, 0, all.length));
		assertArrayEquals(pack, Arrays.copyOf(all, pack.length));
		assertEquals(-1, in.read(all, 0, 10));
	}
}
