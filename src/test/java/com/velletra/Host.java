package com.velletra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part for Main under Robolectric: it starts Main, hands DispManager a surface whose
 * canvas draws into a bitmap (what unlockCanvasAndPost posts is what shows), delivers touches to
 * the view and keys to the activity, gives MediaPlayer its media and at the end takes the
 * surface away.
 */
public class Host implements SurfaceHolder {
	public final ActivityController<Main> controller;
	public final Main main;
	public final DispManager view;
	private final Bitmap back, shown;
	private final Rect frame;
	/** How many frames the game has posted. */
	public volatile int frames;

	public Host() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// A phone lays the window out long before the loader is done; a first layout warms
		// Robolectric up so that it does here too.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(R.layout.main);
		idle();
		controller = Robolectric.buildActivity(Main.class).create().start().postCreate(null).resume();
		main = controller.get();
		// The surface comes as soon as the window is laid out, while the loader still runs.
		controller.visible();
		idle();
		view = main.findViewById(R.id.dispmanager);
		frame = new Rect(0, 0, view.getWidth(), view.getHeight());
		back = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
		shown = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
		view.surfaceCreated(this);
		view.surfaceChanged(this, PixelFormat.RGBA_8888, frame.width(), frame.height());
		waitFor(() -> frames > 0, 10000);
	}

	/** Runs what the program posted to the main thread. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void waitMs(long ms) {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			idle();
			try {
				Thread.sleep(Math.min(20, Math.max(1, end - System.currentTimeMillis())));
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits until the condition holds, at most ms; says whether it did. */
	public boolean waitFor(BooleanSupplier condition, long ms) {
		for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean();) {
			if (System.currentTimeMillis() > end)
				return false;
			waitMs(20);
		}
		return true;
	}

	/** Waits until a Menu with this id shows and has drawn a frame. */
	public boolean waitForMenu(int id, long ms) {
		return waitFor(() -> DispManager.getDisp() instanceof Menu && ((Menu) DispManager.getDisp()).id == id
				&& !Paintable.isLoading, ms);
	}

	public void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			waitMs(20);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	public void key(int code) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** A copy of what the surface shows now. */
	public Bitmap screen() {
		synchronized (shown) {
			return shown.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	public void shot(String name) throws IOException {
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Takes the surface away, which stops the game loop, and waits for the loop to end. */
	public void stop() throws InterruptedException {
		view.surfaceDestroyed(this);
		if (DispManager.runner != null)
			DispManager.runner.join(5000);
	}

	public Canvas lockCanvas() {
		return new Canvas(back);
	}

	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	public void unlockCanvasAndPost(Canvas canvas) {
		synchronized (shown) {
			new Canvas(shown).drawBitmap(back, 0, 0, null);
		}
		frames++;
	}

	public Rect getSurfaceFrame() {
		return frame;
	}

	public Surface getSurface() {
		return null;
	}

	public boolean isCreating() {
		return false;
	}

	public void addCallback(Callback callback) {
	}

	public void removeCallback(Callback callback) {
	}

	public void setType(int type) {
	}

	public void setFixedSize(int width, int height) {
	}

	public void setSizeFromLayout() {
	}

	public void setFormat(int format) {
	}

	public void setKeepScreenOn(boolean screenOn) {
	}
}
