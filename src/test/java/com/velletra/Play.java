package com.velletra;

import android.view.KeyEvent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the real Main in Robolectric, which stands in for the phone, and plays the
 * steps of the file named by -Dsteps on the device named by -Ddevice (Robolectric qualifiers).
 * Steps: wait MS, tap X Y, drag X1 Y1 X2 Y2, key NAME (up, down, left, right, fire, 0-9),
 * shot NAME (a PNG of the surface under target/screens/).
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		// An empty device keeps the qualifiers the runner already set.
		String device = System.getProperty("device", "");
		if (!device.isEmpty())
			RuntimeEnvironment.setQualifiers(device);
		Host host = new Host();
		System.out.println("screen " + host.getSurfaceFrame().width() + "x" + host.getSurfaceFrame().height());
		for (String line : Files.readAllLines(Paths.get(System.getProperty("steps", "src/test/java/com/velletra/steps.txt")))) {
			// A blank line gives "" as s[0] and falls through to default.
			String[] s = line.trim().split("\\s+");
			switch (s[0]) {
			case "wait":
				host.waitMs(Integer.parseInt(s[1]));
				break;
			case "tap":
				host.tap(Integer.parseInt(s[1]), Integer.parseInt(s[2]));
				break;
			case "drag":
				host.drag(Integer.parseInt(s[1]), Integer.parseInt(s[2]), Integer.parseInt(s[3]), Integer.parseInt(s[4]));
				break;
			case "key":
				// A digit maps to KEYCODE_0 plus its value, so "7" gives KEYCODE_7. Other names
				// become KEYCODE_DPAD_<NAME>, with fire read as CENTER.
				host.key(s[1].matches("[0-9]") ? KeyEvent.KEYCODE_0 + Integer.parseInt(s[1])
						: KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + (s[1].equals("fire") ? "CENTER" : s[1].toUpperCase())));
				break;
			case "shot":
				host.shot(s[1]);
				break;
			default:
				// Unknown or blank lines skip both the settle wait and the report.
				continue;
			}
			// Each step gets 100 ms to take effect before the shown screen is reported.
			host.waitMs(100);
			Disp d = DispManager.getDisp();
			System.out.println("> " + line.trim() + ": " + (d == null ? "no screen" : d.getClass().getSimpleName()
					+ (d instanceof Menu ? " " + ((Menu) d).id : "")));
		}
		host.stop();
	}
}
