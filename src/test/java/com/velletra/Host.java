package com.velletra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part for Main under Robolectric: it starts Main, hands DispManager a surface whose
 * canvas draws into a bitmap (what unlockCanvasAndPost posts is what shows), delivers touches to
 * the view and keys to the focused view, gives MediaPlayer its media and at the end takes the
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
		// Robolectric's MediaPlayer needs info for every source; each one is given 2000 ms and no
		// preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// A phone lays the window out long before the loader is done; a first layout warms
		// Robolectric up so that it does here too.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(R.layout.main);
		idle();
		// visible() is left for below, so the window is laid out only then.
		controller = Robolectric.buildActivity(Main.class).create().start().postCreate(null).resume();
		main = controller.get();
		// The surface comes as soon as the window is laid out, while the loader still runs.
		controller.visible();
		idle();
		view = main.findViewById(R.id.dispmanager);
		// The bitmaps and the surface size all follow the view's laid-out size.
		frame = new Rect(0, 0, view.getWidth(), view.getHeight());
		back = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
		shown = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
		// surfaceCreated, then surfaceChanged, in the order Android calls them, with this object
		// as the holder.
		view.surfaceCreated(this);
		view.surfaceChanged(this, PixelFormat.RGBA_8888, frame.width(), frame.height());
		// Waits for the loop's first posted frame, at most 10 s; no failure is raised on time out.
		waitFor(() -> frames > 0, 10000);
	}

	/**
	 * Starts Main without a surface and waits for its loader: the fonts, the image pack's sizes
	 * and the first screen are ready; the settings are read as at a start.
	 */
	public static Main startMain() throws InterruptedException {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Waits up to 20 s for the loader to pick a screen; on time out the loop just ends.
		for (long end = System.currentTimeMillis() + 20000; DispManager.nextDisp == null && DispManager.disp == null
				&& System.currentTimeMillis() < end;)
			Thread.sleep(20);
		// Reads the settings again, as at a start.
		Saver.init();
		return main;
	}

	/** A game that is not shown, its board laid out on a 320 x 414 screen. */
	public static Game newGame() throws InterruptedException {
		startMain();
		Game game = new Game();
		// No game loop runs, so the board array is made here.
		game.isPosOccupied = new Sprite[6];
		// paintBg lays out the board and fills crocosPos, which croc() reads.
		game.paintBg(new Graphics(Bitmap.createBitmap(320, 414, Bitmap.Config.ARGB_8888)));
		return game;
	}

	/** A croc that rises at the game's first spot. */
	public static Croco croc(Game game, boolean armoured) {
		Croco c = new Croco(game.crocosPos[0].x, game.crocosPos[0].y, armoured, 0);
		game.addSprite(1, c);
		return c;
	}

	/** Every text line drawn by a paintable and the paintables it holds. */
	static String texts(Paintable p) {
		StringBuilder s = new StringBuilder();
		if (p.text != null)
			for (String line : p.text)
				s.append(line).append('\n');
		if (p.elements != null)
			for (Object e : p.elements)
				s.append(texts((Paintable) e));
		return s.toString();
	}

	/** The bytes of one of Saver's record files. */
	public byte[] record(int record) throws IOException {
		// Each record is a file named by its number plus ".dat" in the app's files directory.
		return Files.readAllBytes(new File(main.getFilesDir(), record + ".dat").toPath());
	}

	/** Runs what the program posted to the main thread. */
	public void idle() {
		// Robolectric's paused looper runs posted tasks only when it is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void waitMs(long ms) {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			idle();
			try {
				// Sleeps 1 to 20 ms, so the looper is idled often and the loop never spins without
				// a pause.
				Thread.sleep(Math.min(20, Math.max(1, end - System.currentTimeMillis())));
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits until the condition holds, at most ms; says whether it did. */
	public boolean waitFor(BooleanSupplier condition, long ms) {
		// The condition is checked before the deadline, so a condition already true returns true
		// even with ms 0.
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

	public int width() {
		return frame.width();
	}

	public int height() {
		return frame.height();
	}

	/** Answers "Sound on?" with the left (Yes) or right (No) soft corner, then leaves the splash. */
	public void toMainMenu(boolean sound) {
		check(waitForMenu(Menu.DO_YOU_WANT_SOUND, 20000), "Sound on? shows");
		// Yes is the bottom left corner and No the bottom right, each 5 pixels in.
		tap(sound ? 5 : width() - 5, height() - 5);
		check(waitForMenu(Menu.SPLASH, 10000), "the splash shows");
		tap(width() / 2, height() / 2);
		check(waitForMenu(Menu.MAIN_MENU, 10000), "the main menu shows");
	}

	/** From the main menu: taps Play and waits for the game's board, the tutorial over it. */
	public Game startGame() {
		// Taps 5 pixels above item 1's y, which the menu takes as Play.
		tap(width() / 2, ((Menu) DispManager.getDisp()).getItem(1).y - 5);
		check(waitFor(() -> DispManager.getDisp() instanceof Game && DispManager.pleaseWait == 0, 20000), "a game shows");
		Game game = (Game) DispManager.getDisp();
		spots(game);
		return game;
	}

	/** The croc spots of one whole paint: the game thread builds a new array on each background paint. */
	public Point[] spots(Game game) {
		// The one-slot array keeps the very array the condition tested, so a newer one built in
		// the meantime is not returned.
		Point[][] spots = new Point[1][];
		check(waitFor(() -> (spots[0] = game.crocosPos) != null && Arrays.stream(spots[0]).allMatch(Objects::nonNull), 5000),
				"the board is painted");
		return spots[0];
	}

	/** From the main menu: starts a game and skips its tutorial in the right soft corner. */
	public Game toGame() {
		Game game = startGame();
		tap(width() - 5, height() - 5);
		check(waitFor(() -> game.tutorialScreen > 8, 5000), "the tutorial is skipped");
		return game;
	}

	private static void check(boolean condition, String what) {
		if (!condition)
			throw new AssertionError("expected: " + what);
	}

	public void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// The event goes through dispatchTouchEvent as from a window; recycle hands it back to the
		// pool.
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
			// Pauses between moves so the game thread sees the drag as motion over time.
			waitMs(20);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** A key press and release, to the focused view: the layout gives DispManager the focus. */
	public void key(int code) {
		View focused = view.findFocus();
		focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** A copy of what the surface shows now. */
	public Bitmap screen() {
		// unlockCanvasAndPost draws into shown under the same lock, so a copy never holds half a
		// frame.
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
		// join waits at most 5 s; a loop still running after that is left running.
		if (DispManager.runner != null)
			DispManager.runner.join(5000);
	}

	public Canvas lockCanvas() {
		// Every lock draws into the same back bitmap, so what was drawn before stays unless drawn
		// over.
		return new Canvas(back);
	}

	public Canvas lockCanvas(Rect dirty) {
		// The dirty rectangle is ignored; the whole back bitmap is handed out.
		return lockCanvas();
	}

	public void unlockCanvasAndPost(Canvas canvas) {
		synchronized (shown) {
			new Canvas(shown).drawBitmap(back, 0, 0, null);
		}
		// Only the game loop posts, so the unsynchronised increment counts every frame; volatile
		// lets the test thread see it.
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

	/**
	 * Callbacks are not kept; the test calls surfaceCreated, surfaceChanged and surfaceDestroyed
	 * itself.
	 */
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
