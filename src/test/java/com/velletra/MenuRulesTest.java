/*
 * Checks Menu rules on menus built by hand once Main is started: key focus skips labels and stops
 * at both ends, scrolling by centerOn or by dragging stays between zero and the last item, a
 * copied button paints the same caption, and touches below a header reach the item under the
 * finger.
 */
package com.velletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {
	@Test
	public void focusPassesLabelsAndKeepsToTheEnds() throws Exception {
		Host.startMain();
		Menu m = new Menu();
		m.addItem(Menu.createLabel("top"));
		m.addItem(Menu.createButton("one", "one", 0));
		m.addItem(Menu.createLabel("between"));
		m.addItem(Menu.createButton("two", "two", 0));
		// Item 0 is a label, so focus starts on index 1, the first button.
		assertEquals(1, m.selectedPos);
		m.keyPressed(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("past the label", 3, m.selectedPos);
		m.keyPressed(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("no wrap from the last", 3, m.selectedPos);
		m.keyPressed(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(1, m.selectedPos);
		m.keyPressed(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("no wrap from the first", 1, m.selectedPos);
	}

	@Test
	public void scrollingStaysWithinTheContent() throws Exception {
		Host.startMain();
		Menu m = new Menu();
		for (int i = 0; i < 30; i++)
			m.addItem(Menu.createButton("button " + i, "b" + i, 0));
		// end is the largest offset: the y of the last item less the content height, so every
		// scroll must clamp to the range 0 to end.
		int end = m.getItem(29).y - m.getHeightForContent();
		m.centerOn(m.getItem(29), 29);
		assertEquals(end, m.newOffsetY);
		m.centerOn(m.getItem(0), 0);
		assertEquals(0, m.newOffsetY);
		int x = m.getWidth() / 2, y = m.getHeight() / 2;
		m.pointerPressed(x, y);
		// A drag of 100000 pixels is far past the content in both directions, so the offset must
		// stop at end and then at 0.
		m.pointerDragged(x, y - 100000);
		assertEquals(end, m.offsetY);
		m.pointerDragged(x, y + 100000);
		assertEquals(0, m.offsetY);
	}

	@Test
	public void aCopiedButtonPaintsItsCaption() throws Exception {
		Host.startMain();
		MIButton b = Menu.createButton("Play", "play", 0);
		MIButton copy = (MIButton) b.copy();
		assertEquals(b.getWidth(), copy.getWidth());
		// sameAs compares the two bitmaps pixel by pixel, so the copy must carry the painted
		// caption and not just the width.
		assertTrue(caption(b).sameAs(caption(copy)));
	}

	private static Bitmap caption(MIButton b) {
		Bitmap shown = Bitmap.createBitmap(b.formated.getWidth(), b.formated.getHeight(), Bitmap.Config.ARGB_8888);
		b.formated.paint(new Graphics(shown), 0, 0, 0x10 | 4);
		return shown;
	}

	@Test
	public void pressAndReleaseReachTheItemUnderTheFingerBelowAHeader() throws Exception {
		Host.startMain();
		List<String> seen = new ArrayList<>();
		Menu m = new Menu();
		m.setHeader(Menu.createLabel("header"));
		// The overridden methods record each call, so the list shows that the press and the
		// release both reach this button, in that order.
		MIButton b = new MIButton("b") {
			public void makePointerPressedAction() {
				seen.add("pressed");
			}

			public void pointerReleased(int x, int y) {
				seen.add("released");
			}
		};
		b.setUnFocused(Paintable.createFilledRect(100, 40, 0xff00ff00));
		b.setFocused(Paintable.createFilledRect(100, 40, 0xffffff00));
		m.addItem(b);
		m.paint(new Graphics(Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888)));
		// The screen point is taken from the button's own x and y and shifted down by the header
		// height; the test expects it to land on the button.
		int x = b.x + 50, y = b.y - 5 + m.getHeaderHeight();
		m.pointerPressed(x, y);
		m.pointerReleased(x, y);
		assertEquals(List.of("pressed", "released"), seen);
	}
}
