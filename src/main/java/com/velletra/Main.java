/*
 * Android activity that sets up the screen and starts one background loader for the game. On each
 * post-resume it records the display width, picks German or English text from the locale's country
 * code, and installs the main layout with the text-entry panel hidden. Only on the first resume
 * does it start run() on its own thread. That thread loads the two image fonts and the chicken
 * bitmaps, waits for Paintable preloading to finish and then shows the sound question menu. The
 * handler shows or hides the text-entry panel from Message bundles. The static helpers turn a path
 * into a width-prefixed resource and resolve it through the class loader or a case-insensitive
 * R.raw field lookup, using the shared handle and resources.
 */
package com.velletra;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DialerKeyListener;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.text.method.QwertyKeyListener;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;

public class Main extends Activity implements Runnable {

	public static Bitmap chicken1;
	public static Bitmap chicken2;

	public static boolean reduced;
	public static boolean samsung;
	public static long startTime = 0;

	private static Main handle;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		System.out.println("onContentChanged");
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("onPause");
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		System.out.println("onPostCreate");
	}


	@Override
	protected void onPostResume() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// The width must be stored before any resource is opened, because getResourceAsStream
		// picks its W240_, W320_ or W480_ prefix from it.
		DispManager.DESIRED_WIDTH = display.getWidth();

		System.out.println("onPostResume");
		// The check is on the country code, lowercased, not on the language; any country other
		// than "de" falls back to English.
		if (getResources().getConfiguration().locale.getCountry().toLowerCase().startsWith("de")) {
			Text.lang = Text.DE;
		} else {
			Text.lang = Text.EN;
		}
		// Setting the layout again on every resume rebuilds the views, so a panel that was open
		// before the pause comes back in its layout state and is then forced invisible below.
		setContentView(R.layout.main);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.enter_text_view);
		if (rl.getVisibility() == RelativeLayout.VISIBLE)
			rl.setVisibility(RelativeLayout.INVISIBLE);

		// This is stored before the loader thread starts, because the R.raw lookups in
		// getResourceAsStream open streams through it.
		Main.resources = this.getResources();
		// Only the first resume starts the loader thread and sound; every resume makes this
		// instance the handle, so a new Activity instance's views are the ones used.
		if (handle == null) {
			handle = this;
			DispManager.initSound();
			new Thread(this).start();
		}
		handle = this;
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("onStop");
	}

	/**
	 * The handler reads the bundle keys "action", "type", "OK_text", "Cancel_text", "type_text"
	 * and "text", and it looks up views through getHandle(), so it acts on the most recently
	 * resumed activity.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("handleMessage " + msg.getData().getInt("action"));
			// action 0 shows the text entry view, anything else hides it
			if (msg.getData().getInt("action") == 0) {
				int type = msg.getData().getInt("type");
				Button ok = (Button) Main.getHandle().findViewById(
						R.id.enter_ok);
				ok.setText(msg.getData().getString("OK_text"));
				Button cancel = (Button) Main.getHandle().findViewById(
						R.id.enter_cancel);
				cancel.setText(msg.getData().getString("Cancel_text"));
				TextView prompt = (TextView) Main.getHandle().findViewById(
						R.id.enter_label);
				// The "type_text" entry must be present; it is read twice, once for the characters
				// and once for the length.
				prompt.setText(msg.getData().getString("type_text")
						.toCharArray(), 0, msg.getData().getString("type_text")
						.length());
				TextView tv = (TextView) Main.getHandle().findViewById(
						R.id.enter_entry);
				tv.setText(msg.getData().getString("text"));
				((RelativeLayout) Main.getHandle().findViewById(
						R.id.enter_text_view)).setVisibility(RelativeLayout.VISIBLE);
				// The transformation and key listener are reset before the type switch so a
				// previous password or digit entry does not carry over; TEXT_ANY, TEXT_EMAIL and
				// others keep plain qwerty input.
				tv.setTransformationMethod(null);
				Button button = (Button) Main.getHandle().findViewById(
						R.id.enter_ok);
				// Both buttons report to the current display, so that display object must
				// implement View.OnClickListener or the cast throws.
				button.setOnClickListener((View.OnClickListener) DispManager
						.getManager().getDisp());
				Button button1 = (Button) Main.getHandle().findViewById(
						R.id.enter_cancel);
				button1.setOnClickListener((View.OnClickListener) DispManager
						.getManager().getDisp());
				tv.setKeyListener(new QwertyKeyListener(
						TextKeyListener.Capitalize.NONE, false));

				switch (type) {
				case Menu.TEXT_NUMERIC:
					// TEXT_NUMERIC accepts signed integers only, with no decimal point.
					tv.setKeyListener(new DigitsKeyListener(true, false));
					break;
				case Menu.TEXT_PASSWORD:
					tv.setTransformationMethod(new PasswordTransformationMethod());
					break;
				case Menu.TEXT_PHONE:
					tv.setKeyListener(new DialerKeyListener());
					break;
				default:
					break;
				}
			} else {
				((RelativeLayout) Main.getHandle().findViewById(R.id.enter_text_view)).setVisibility(RelativeLayout.INVISIBLE);
			}
		}
	};



	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	}

	public static Main getHandle() {
		return handle;
	}

	/**
	 * Runs on the thread started from onPostResume. pleaseWait is raised while fonts and images
	 * load, and the sound menu appears only after preloading ends.
	 */
	public void run() {
		try {

			DispManager.pleaseWait++;

			fonts = new ImageFont[2];
			fonts[0] = new ImageFont(loadImage("/normal.png"), "normal_fnt");
			fonts[1] = new ImageFont(loadImage("/bold.png"), "bold_fnt");

			// The swapped array holds the same two font objects in reverse order, so index 0 is
			// bold and index 1 is normal.
			fontsSwapped = new ImageFont[2];
			fontsSwapped[0] = fonts[1];
			fontsSwapped[1] = fonts[0];

			// Both chicken frames must be queued before loadResources so createFromResMan can
			// return their images.
			Paintable.addToLoad(RH.panic_chicken_png);
			Paintable.addToLoad(RH.panic_chicken_2_png);
			Paintable.loadResources(true);
			chicken1 = Paintable.createFromResMan(RH.panic_chicken_png).img;
			chicken2 = Paintable.createFromResMan(RH.panic_chicken_2_png).img;

			Paintable.loadSizes();

			// The loop polls every 30 ms until Paintable clears isPreloading. An exception thrown
			// while sleeping ends the wait early, without a report.
			try {
				do {
					Thread.currentThread().sleep(30);
				} while (Paintable.isPreloading);
			} catch (Exception e) {
			}

			DispManager.pleaseWait--;

			Menu.createDoYouWantSound().display();
		} catch (Exception e) {
			e.printStackTrace();
			DispManager.reportError(e);
		}
	}

	/**
	 * Widths below 300 get W240_, widths from 300 to 419 get W320_, and 420 or more get W480_. For
	 * example, at width 360 "/normal.png" becomes "/W320_normal.png", is lowercased, loses its
	 * extension and folder, and is looked up as the R.raw field "w320_normal". The result is null
	 * when nothing matches.
	 */
	public static InputStream getResourceAsStream(String path) {
		String prefix = "W240_";
		if (DispManager.DESIRED_WIDTH >= 300 && DispManager.DESIRED_WIDTH < 420)
			prefix = "W320_";
		else if (DispManager.DESIRED_WIDTH >= 420)
			prefix = "W480_";

		if (path.startsWith("/"))
			path = "/" + prefix + path.substring(1);
		else
			path = prefix + path;

		InputStream is = null;

		// Paths ending in .class bypass R.raw and are loaded through the class loader of the
		// handle's class, so handle must already be set.
		if (path.endsWith(CLASS_EXTENSION)) {
			is = Main.handle.getClass().getResourceAsStream(path);
		} else {
			path = path.toLowerCase();

			try {
				R.raw res_raw = new R.raw();
				Class<?> rawClasss = res_raw.getClass();
				Field[] fields = rawClasss.getFields();

				// remove extension from path
				int slash = path.lastIndexOf('.');
				String resPath = path;
				if (slash >= 0) {
					resPath = resPath.substring(0, slash);
				}

				// remove slashes or backslashes from name
				slash = resPath.lastIndexOf('/');
				slash = Math.max(slash, resPath.lastIndexOf('\\'));
				if (slash >= 0) {
					resPath = resPath.substring(slash + 1);
				}

				// look for an R.raw field with that name
				Field bestMatch = null;
				// The first field whose name equals the reduced name, ignoring case, wins; any
				// later match is never seen.
				for(int i = 0; i < fields.length; i++) {
					Field f = fields[i];
					if (f.getName().equalsIgnoreCase(resPath))
					{
						bestMatch = f;
						break;
					}
				}

				if (bestMatch != null) {
					// The static field's value is the raw resource id that openRawResource
					// expects.
					Integer idx = (Integer)bestMatch.get(res_raw);
					is = Main.getHandle().resources.openRawResource(idx.intValue());
				}
			} catch (Exception e) {
				is = null;
				Log.e(Main.getHandle().getClass().getName(), "error reading path " + path, e);
			}
		}

		if (is == null) {
			System.out.println("resource at path " + path + " was not found");
		}

		return is;
	}


	/**
	 * Uses the same name reduction as getResourceAsStream but adds no width prefix and no
	 * lowercasing. For example, "/sounds/click.mp3" looks up "click". The result is -1 when no
	 * field matches or the lookup fails.
	 */
	public static int getResourceId(String  path) {
		int id = -1;
		try {
			R.raw res_raw = new R.raw();
			Class<?> rawClasss = res_raw.getClass();
			Field[] fields = rawClasss.getFields();

			// remove extension from path
			int slash = path.lastIndexOf('.');
			String resPath = path;
			if (slash >= 0) {
				resPath = resPath.substring(0, slash);
			}

			// remove slashes or backslashes from name
			slash = resPath.lastIndexOf('/');
			slash = Math.max(slash, resPath.lastIndexOf('\\'));
			if (slash >= 0) {
				resPath = resPath.substring(slash + 1);
			}

			// look for an R.raw field with that name
			Field bestMatch = null;
			for(int i = 0; i < fields.length; i++) {
				Field f = fields[i];
				if (f.getName().equalsIgnoreCase(resPath))
				{
					bestMatch = f;
					break;
				}
			}

			if (bestMatch != null) {
				Integer idx = (Integer)bestMatch.get(res_raw);
				id = idx.intValue();
			}
		} catch (Exception e) {
			id = -1;
			Log.e(handle.getClass().getName(), "error reading path " + path, e);
		}

		return id;
	}

	public static Bitmap loadImage(String path) {
		Bitmap bitmap;
		try (InputStream is = getResourceAsStream(path)) {
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			DispManager.reportError(e);
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * fonts holds normal at index 0 and bold at index 1, and is filled by run().
	 */
	static ImageFont[] fonts;
	static ImageFont[] fontsSwapped;
	private static Resources resources;

	private static final String CLASS_EXTENSION = ".class";
}
