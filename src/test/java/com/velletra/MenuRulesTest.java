package com.velletra;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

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
		int end = m.getItem(29).y - m.getHeightForContent();
		m.centerOn(m.getItem(29), 29);
		assertEquals(end, m.newOffsetY);
		m.centerOn(m.getItem(0), 0);
		assertEquals(0, m.newOffsetY);
		int x = m.getWidth() / 2, y = m.getHeight() / 2;
		m.pointerPressed(x, y);
		m.pointerDragged(x, y - 100000);
		assertEquals(end, m.offsetY);
		m.pointerDragged(x, y + 100000);
		assertEquals(0, m.offsetY);
	}
}
