package com.velletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void mainStartsWithItsLayout() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		assertTrue(main.findViewById(R.id.dispmanager) instanceof DispManager);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.enter_text_view).getVisibility());
		assertEquals(main, Main.getHandle());
	}
}
