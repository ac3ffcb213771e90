/*
 * Opens the about screen from the main menu and checks that its scrolling text shows the studio
 * line. It also checks that the unfocused board has contents, then returns to the main menu with
 * the bottom-right corner.
 */
package com.velletra;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	@Test
	public void showsTheAboutTextOnBoardsAndGoesBack() throws Exception {
		Host host = new Host();
		host.toMainMenu(true);
		// Item 4 of the main menu; the tap lands 5 pixels above its y.
		host.tap(host.width() / 2, ((Menu) DispManager.getDisp()).getItem(4).y - 5);
		assertTrue(host.waitForMenu(Menu.TEXT_DISP, 10000));
		MIScrollable text = (MIScrollable) ((Menu) DispManager.getDisp()).getItem(0);
		assertTrue(Host.texts(text.formated).contains("Example Studio"));
		assertTrue(text.unFocused.elements.size() > 0);
		host.tap(host.width() - 5, host.height() - 5);
		assertTrue(host.waitForMenu(Menu.MAIN_MENU, 10000));
		host.stop();
	}
}
