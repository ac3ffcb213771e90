/*
 * Builds the real Main activity under Robolectric and checks its starting state: the dispmanager
 * view is a DispManager, the text entry view is invisible and Main.getHandle returns the activity.
 * The second test recreates the activity, sends a message with action 0 and four empty text
 * strings to the handler reached through getHandle, and checks that the entry view on the
 * recreated screen becomes visible.
 */
package com.velletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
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

	@Test
	public void aRecreatedMainShowsTheTextEntryOnItsOwnScreen() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup().recreate();
		Bundle b = new Bundle();
		b.putInt("action", 0);
		for (String key : new String[] {"OK_text", "Cancel_text", "type_text", "text"})
			b.putString(key, "");
		Message msg = Message.obtain();
		msg.setData(b);
		Main.getHandle().handler.sendMessage(msg);
		// The message is only queued; idling the main looper runs it, so the visibility check sees
		// the handled result.
		shadowOf(Looper.getMainLooper()).idle();
		// After recreate, controller.get returns the new activity, so this checks the entry on the
		// screen that replaced the first one.
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.enter_text_view).getVisibility());
	}
}
