/*
 * Checks the first loaded font and the formatted text built on the fonts. It measures character
 * and string widths and finds where drawn pixels land. It also covers how wrap breaks lines, and
 * how format codes in text become nested Paintables.
 */
package com.velletra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontTest {
	private ImageFont font;

	@Before
	public void start() throws Exception {
		// Loading happens in Main, so the fonts exist only after it has started.
		Host.startMain();
		font = Main.fonts[0];
	}

	@Test
	public void theFontFileGivesLineHeightAdvancesAndGlyphs() {
		assertEquals(16, font.getHeight());
		assertTrue(font.getCharWidth('W') > font.getCharWidth('i') && font.getCharWidth('i') > 0);
		assertEquals(font.getCharWidth('W') + font.getCharWidth('i'), font.getStringWidth("Wi"));
		// The CJK character is not in the font, so it gets the width of a space.
		assertEquals("an unknown character takes a space", font.getCharWidth(' '), font.getCharWidth('\u4e00'));

		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		// Every opaque pixel is expected in the box that starts at the pen (10, 10).
		font.write(new Graphics(b), "W", 10, 10, 20);
		int inside = 0, outside = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (Color.alpha(b.getPixel(x, y)) > 0) {
					// One extra column beyond the advance is allowed inside the box.
					if (x >= 10 && x < 10 + font.getCharWidth('W') + 1 && y >= 10 && y < 10 + font.getHeight())
						inside++;
					else
						outside++;
				}
		assertTrue("the glyph is drawn where the pen stands", inside > 10);
		assertEquals(0, outside);

		// two lines anchored at their bottom left stand right above y = 50
		b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		font.write(new Graphics(b), new String[] {"W", "W"}, 10, 50, 2 | 4, 0, 0);
		int top = b.getHeight(), bottom = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (Color.alpha(b.getPixel(x, y)) > 0) {
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
		// The pixels must end above y = 50, within the last line, and start no higher than two
		// line heights above 50.
		assertTrue("drawn from " + top + " to " + bottom, top >= 50 - 2 * font.getHeight() && bottom < 50 && bottom > 50 - font.getHeight());
	}

	@Test
	public void wrapBreaksAtSpacesNewLinesAndInLongWords() {
		// One pixel more than "aaa bbb" fits those two words, so "ccc" wraps.
		assertArrayEquals(new String[] {"aaa bbb", "ccc"}, font.wrap("aaa bbb ccc", font.getStringWidth("aaa bbb") + 1));
		assertArrayEquals(new String[] {"ab", "cd"}, font.wrap("ab\ncd", 1000));
		// A word wider than the line is split with a hyphen, and removing the hyphens gives the
		// word back.
		String[] lines = font.wrap("abcdefghij", font.getStringWidth("abcd"));
		assertTrue(lines[0].endsWith("-"));
		assertEquals("abcdefghij", String.join("", lines).replace("-", ""));
		// Even a width of 1, narrower than any glyph, still keeps every letter.
		assertEquals("narrower than a glyph", "abcdef", String.join("", font.wrap("abcdef", 1)).replace("-", ""));
	}

	@Test
	public void formattedTextTakesInputsLinesFontsAndImages() {
		// %0 and %1 are replaced by the inputs in order, and texts adds a newline after each line.
		Paintable p = Paintable.createFormatedPaintable("Best: %0, rows %1", Main.fonts, new String[] {"12", "3"}, 1000, 4, true);
		assertEquals("Best: 12, rows 3\n", Host.texts(p));

		// The string holds a backslash and n, which the format turns into a second line.
		p = Paintable.createFormatedPaintable("one\\ntwo", Main.fonts, null, 1000, 4, true);
		assertEquals(2, p.elements.size());
		assertEquals("one\ntwo\n", Host.texts(p));

		// #1 sets fonts[1] for the text that follows.
		p = Paintable.createFormatedPaintable("#1bold", Main.fonts, null, 1000, 4, true);
		assertEquals(Main.fonts[1], find(p, "bold").font);

		p = Paintable.createFormatedPaintable("a $44 b", Main.fonts, null, 1000, 4, true);
		// holds compares by identity, so this relies on createFromResMan giving the same object
		// for the same resource.
		assertTrue(holds(p, Paintable.createFromResMan(RH.dalej_png)));
		assertEquals("the text after an image stays whole", "a \n b\n", Host.texts(p));

		p = Paintable.createFormatedPaintable("%0%1", Main.fonts, new String[] {"a", "b"}, 1000, 4, true);
		assertEquals("ab\n", Host.texts(p));

		String text = "whack the crocs before they bite you and keep the streak going";
		// Spaces may be lost at line breaks, so the comparison below strips them.
		p = Paintable.createFormatedPaintable(text, Main.fonts, null, 100, 4, false);
		assertTrue(p.elements.size() > 3);
		for (Object line : p.elements)
			assertTrue(((Paintable) line).getWidth() <= 100);
		assertEquals(text.replace(" ", ""), Host.texts(p).replace("\n", "").replace(" ", ""));
	}

	/**
	 * Depth-first: returns the first Paintable whose first text line equals text, or null.
	 */
	private static Paintable find(Paintable p, String text) {
		if (p.text != null && p.text[0].equals(text))
			return p;
		if (p.elements != null)
			for (Object e : p.elements) {
				Paintable f = find((Paintable) e, text);
				if (f != null)
					return f;
			}
		return null;
	}

	private static boolean holds(Paintable p, Paintable part) {
		if (p == part)
			return true;
		if (p.elements != null)
			for (Object e : p.elements)
				if (holds((Paintable) e, part))
					return true;
		return false;
	}
}
