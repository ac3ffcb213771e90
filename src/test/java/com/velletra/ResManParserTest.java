/*
 * Builds resource packs in memory and checks how ResManParser reads them: each colour format
 * decodes to ARGB pixels, palette indices unpack low bits first, skip and next move between
 * entries, and entries stay in step on a stream that yields only a few bytes at a time. image
 * writes one entry, packBytes joins entries behind a header, and decode runs a single entry
 * through the parser and returns its pixels row by row.
 */
package com.velletra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResManParserTest {
	/** One image entry: type, colour format, size, then the colour data. */
	private static byte[] image(int format, int w, int h, byte[] data) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		// DataOutputStream is big-endian, so width and height each go out as two bytes, high byte
		// first.
		out.writeByte(ResManParser.TYPE_IMAGE);
		out.writeByte(format);
		out.writeShort(w);
		out.writeShort(h);
		out.write(data);
		return b.toByteArray();
	}

	private static ResManParser pack(byte[]... entries) throws IOException {
		return new ResManParser(new ByteArrayInputStream(packBytes(entries)));
	}

	/**
	 * The pack is an int 1, the entry count, one int length per entry, then the entry bodies back
	 * to back.
	 */
	private static byte[] packBytes(byte[]... entries) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(1);
		out.writeInt(entries.length);
		for (byte[] e : entries)
			out.writeInt(e.length);
		for (byte[] e : entries)
			out.write(e);
		return b.toByteArray();
	}

	private static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			b[i] = (byte) v[i];
		return b;
	}

	private static int[] decode(int format, int w, int h, byte[] data) throws IOException {
		return pixels(pack(image(format, w, h, data)).getImage());
	}

	@Test
	public void eachColourFormatDecodes() throws IOException {
		// ARGB8888 takes four bytes a pixel in alpha, red, green, blue order.
		assertArrayEquals(new int[] {0xff112233, 0xff445566},
				decode(ResManParser.FORMAT_ARGB8888, 2, 1, bytes(0xff, 0x11, 0x22, 0x33, 0xff, 0x44, 0x55, 0x66)));
		assertArrayEquals(new int[] {0xff010203}, decode(ResManParser.FORMAT_RGB888, 1, 1, bytes(1, 2, 3)));
		// Each pixel is two bytes, big-endian, as one alpha bit then five bits each of red, green
		// and blue: 0xfc00 is 1 11111 00000 00000, giving full alpha and red 0xf8, with the three
		// low bits left zero.
		assertArrayEquals(new int[] {0xfff80000, 0xff00f800, 0xff0000f8},
				decode(ResManParser.FORMAT_ARGB1555, 3, 1, bytes(0xfc, 0x00, 0x83, 0xe0, 0x80, 0x1f)));
		// RGB565 gives green six bits: 0x07e0 has 111111 in the green field, which becomes 0xfc,
		// while five-bit red 0xf800 and blue 0x001f become 0xf8.
		assertArrayEquals(new int[] {0xfff80000, 0xff00fc00, 0xff0000f8},
				decode(ResManParser.FORMAT_RGB565, 3, 1, bytes(0xf8, 0x00, 0x07, 0xe0, 0x00, 0x1f)));
		assertArrayEquals(new int[] {0xff808080, 0xff101010},
				decode(ResManParser.FORMAT_GRAYSCALE, 2, 1, bytes(0x80, 0x10)));
	}

	/**
	 * Worked example for the second case: 0x06 is 00000110, which read one bit at a time from the
	 * low end gives 0,1,1,0,0,0,0,0, and 0x01 gives 1, so nine pixels map to colours
	 * 1,2,2,1,1,1,1,1,2 with only one bit used in the last byte.
	 */
	@Test
	public void paletteIndicesArePackedLowBitsFirstWithAPartialLastByte() throws IOException {
		// three colours take two bits a pixel: four pixels in the first byte, one in the last
		byte[] data = bytes(0, 3, 0, 1, 0xff, 0xff, 0x00, 0x00, 0x00, 0xff, 0x00, 0x00, 0x00, 0xff, 0x64, 0x02);
		// Trace: 0x64 is 01100100, which read two bits at a time from the low end gives indices
		// 0,1,2,1, and 0x02 gives 2 in its low two bits, so the pixels are red, green, blue,
		// green, blue.
		assertArrayEquals(new int[] {0xffff0000, 0xff00ff00, 0xff0000ff, 0xff00ff00, 0xff0000ff},
				decode(ResManParser.FORMAT_PALETTE, 5, 1, data));
		// two colours take one bit a pixel
		assertArrayEquals(new int[] {0xff000001, 0xff000002, 0xff000002, 0xff000001, 0xff000001, 0xff000001, 0xff000001, 0xff000001, 0xff000002},
				decode(ResManParser.FORMAT_PALETTE, 9, 1, bytes(0, 2, 0, 0, 0, 0, 1, 0, 0, 2, 0x06, 0x01)));
	}

	@Test
	public void skipAndNextStepOverEntries() throws IOException {
		byte[][] entries = new byte[4][];
		for (int i = 0; i < 4; i++)
			entries[i] = image(ResManParser.FORMAT_RGB888, i + 1, 1, new byte[3 * (i + 1)]);
		ResManParser p = pack(entries);
		assertEquals(0, p.getActual());
		p.skip(2);
		assertEquals(2, p.getActual());
		assertEquals(3, p.getImage().getWidth());
		p.next();
		// next steps on from the entry just loaded at index 2, so the width is 4.
		assertEquals("after a loaded entry", 4, p.getImage().getWidth());

		p = pack(entries);
		p.next();
		p.next();
		// Two calls to next with no image loaded still land on index 2, so next also moves past
		// entries whose data was never read.
		assertEquals("past entries never loaded", 3, p.getImage().getWidth());
		p.skip(1);
		assertEquals(4, p.getImage().getWidth());
	}

	@Test
	public void entriesStayInStepOnAStreamThatGivesAFewBytesAtATime() throws IOException {
		byte[] grey = image(ResManParser.FORMAT_GRAYSCALE, 2, 1, bytes(0x80, 0x10));
		byte[] packed = packBytes(grey, image(ResManParser.FORMAT_RGB888, 1, 1, bytes(1, 2, 3)), grey,
				image(ResManParser.FORMAT_RGB888, 2, 1, bytes(4, 5, 6, 7, 8, 9)));
		// Every read is capped at three bytes and every skip at three, so the parser has to loop
		// on short reads and skips; if it took a single call as complete it would fall out of step
		// with the entries.
		ResManParser p = new ResManParser(new FilterInputStream(new ByteArrayInputStream(packed)) {
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 3));
			}

			public long skip(long n) throws IOException {
				return super.skip(Math.min(n, 3));
			}
		});
		assertArrayEquals(new int[] {0xff808080, 0xff101010}, pixels(p.getImage()));
		p.next();
		// The grey entry is seven bytes, not a multiple of three, so this checks that next lands
		// on the right byte after a short read.
		assertArrayEquals("the entry after a grey one", new int[] {0xff010203}, pixels(p.getImage()));
		p.skip(2);
		assertArrayEquals(new int[] {0xff040506, 0xff070809}, pixels(p.getImage()));
	}
}
