/*
 * Checks DispManager's input path and its clip stack. A recording Disp is installed so that queued
 * key and pointer events can be drained by reflection and compared as strings. Other cases cover
 * key translation, multi-touch, queue limits, rotated touch mapping and saving and restoring the
 * clip.
 */
package com.velletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DispManagerTest {
	private DispManager dm;
	private final List<String> events = new ArrayList<>();

	@Before
	public void newManager() {
		// DispManager keeps these fields static, so each case resets them.
		DispManager.DESIRED_WIDTH = 480;
		DispManager.pleaseWait = 0;
		dm = new DispManager(RuntimeEnvironment.getApplication());
		// Replaces the shown screen with one that logs every input it receives.
		DispManager.disp = new Disp(1) {
			public void keyPressed(int k) {
				events.add("down " + k);
			}

			public void keyReleased(int k) {
				events.add("up " + k);
			}

			public void pointerPressed(int x, int y) {
				events.add("press " + x + " " + y);
			}

			public void pointerDragged(int x, int y) {
				events.add("drag " + x + " " + y);
			}

			public void pointerReleased(int x, int y) {
				events.add("release " + x + " " + y);
			}
		};
	}

	/**
	 * Drains the input queue into the current Disp by calling the private method.
	 */
	private void deliver() throws Exception {
		Method m = DispManager.class.getDeclaredMethod("procesInputEvents");
		m.setAccessible(true);
		m.invoke(dm);
	}

	@Test
	public void keysTranslate() {
		// Pairs of an Android or pseudo key code and the MIDP key it should become; KEYCODE_A has
		// no MIDP key.
		int[][] keys = {{KeyEvent.KEYCODE_DPAD_LEFT, DispManager.MKEY_LEFT}, {KeyEvent.KEYCODE_DPAD_UP, DispManager.MKEY_UP},
				{KeyEvent.KEYCODE_DPAD_RIGHT, DispManager.MKEY_RIGHT}, {KeyEvent.KEYCODE_DPAD_DOWN, DispManager.MKEY_DOWN},
				{KeyEvent.KEYCODE_DPAD_CENTER, DispManager.MKEY_FIRE}, {DispManager.PSEUDO_FIRE, DispManager.MKEY_FIRE},
				{KeyEvent.KEYCODE_0, DispManager.MKEY_NUM0}, {KeyEvent.KEYCODE_1, DispManager.MKEY_NUM1},
				{KeyEvent.KEYCODE_9, DispManager.MKEY_NUM9}, {KeyEvent.KEYCODE_STAR, DispManager.MKEY_STAR},
				{KeyEvent.KEYCODE_POUND, DispManager.MKEY_POUND}, {DispManager.PSEUDO_LEFT_SOFTKEY, DispManager.MKEY_LEFT_SOFT},
				{DispManager.PSEUDO_RIGHT_SOFTKEY, DispManager.MKEY_RIGHT_SOFT}, {KeyEvent.KEYCODE_A, DispManager.MKEY_NONE}};
		for (int[] k : keys)
			assertEquals("key " + k[0], k[1], DispManager.translateKey(k[0]));
	}

	@Test
	public void queuedEventsReachTheScreenInOrderOnce() throws Exception {
		dm.layout(0, 0, 480, 300);
		dm.keyPressed(KeyEvent.KEYCODE_5);
		dm.pointerPressed(10, 20);
		dm.pointerDragged(11, 21);
		dm.pointerReleased(12, 22);
		dm.keyReleased(KeyEvent.KEYCODE_5);
		deliver();
		// The screen receives 12 for KEYCODE_5, and all five events arrive in the order they were
		// queued.
		assertEquals(List.of("down 12", "press 10 20", "drag 11 21", "release 12 22", "up 12"), events);
		deliver();
		// A second drain adds nothing, because the queue was emptied.
		assertEquals(5, events.size());
	}

	/** A touch event of pointers given as id, x, y. */
	private static MotionEvent touch(int action, int... idXY) {
		// Values come in id, x, y triples, and leftover values are ignored.
		int n = idXY.length / 3;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = idXY[3 * i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = idXY[3 * i + 1];
			coords[i].y = idXY[3 * i + 2];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void aSecondFingerLeftAloneDragsAndLifts() throws Exception {
		dm.layout(0, 0, 480, 300);
		dm.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10, 20));
		// A second finger goes down and the first lifts; after that, the second finger's moves and
		// lift arrive as drags and a release at its own coordinates.
		dm.onTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 0, 10, 20, 1, 30, 40));
		dm.onTouchEvent(touch(MotionEvent.ACTION_POINTER_1_UP, 0, 10, 20, 1, 30, 40));
		dm.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 1, 31, 41));
		dm.onTouchEvent(touch(MotionEvent.ACTION_UP, 1, 32, 42));
		deliver();
		assertEquals(List.of("press 10 20", "press 30 40", "release 10 20", "drag 31 41", "release 32 42"), events);
	}

	@Test
	public void theQueueHoldsAHundredAndDropsWhileWaiting() throws Exception {
		// Of 150 presses only 100 get through, so the queue holds at most 100.
		for (int i = 0; i < 150; i++)
			dm.keyPressed(KeyEvent.KEYCODE_1);
		deliver();
		assertEquals(100, events.size());
		// While pleaseWait is set, the press is dropped rather than kept, so the count stays at
		// 100 after waiting ends.
		DispManager.pleaseWait = 1;
		dm.keyPressed(KeyEvent.KEYCODE_1);
		deliver();
		DispManager.pleaseWait = 0;
		deliver();
		assertEquals(100, events.size());
	}

	@Test
	public void touchesMapBackWhenTheBufferIsDrawnRotated() throws Exception {
		// the view is not DESIRED_WIDTH wide, so the buffer is drawn turned
		dm.layout(0, 0, 300, 480);
		// (100, 30) comes out as (450, 100): 480 less the y, then the x.
		dm.pointerPressed(100, 30);
		deliver();
		assertEquals(List.of("press 450 100"), events);
	}

	@Test
	public void theClipStackRestoresWhatItSaved() {
		Graphics g = new Graphics(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// The stack is static, so it is emptied first.
		DispManager.resetClipStack();
		g.setClip(10, 20, 30, 40);
		DispManager.saveClip(g);
		// Intersects (10,20)-(40,60) with (15,25)-(115,30), giving 15, 25, 25, 5.
		g.clipRect(15, 25, 100, 5);
		assertClip(g, 15, 25, 25, 5);
		DispManager.saveClip(g);
		g.setClip(0, 0, 1, 1);
		DispManager.loadClip(g);
		assertClip(g, 15, 25, 25, 5);
		DispManager.loadClip(g);
		assertClip(g, 10, 20, 30, 40);
		// A third load finds the stack empty.
		DispManager.loadClip(g);
		assertTrue("an empty stack gives the widest clip", g.getClipWidth() > 100 && g.getClipHeight() > 100);
	}

	private static void assertClip(Graphics g, int x, int y, int w, int h) {
		// Compares as lists so that a failure shows all four values together.
		assertEquals(List.of(x, y, w, h), List.of(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()));
	}
}
