/*
 * Wraps an Android Canvas so drawing code can use MIDP-style calls. The translation is kept in tx
 * and ty, and the clip is kept in untranslated canvas coordinates. Every clip change rebuilds the
 * canvas state from one saved level: it restores to that level, clips, and then translates again.
 * Drawing calls pass their coordinates straight to the already translated canvas, using one shared
 * Paint.
 */
package com.velletra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Drawing surface handed to every paint method: a Canvas with a translation and a clip kept as
 * in MIDP, where the clip is given in translated coordinates and setClip replaces it. Both are
 * applied to the canvas itself, so code drawing on getCanvas() gets them too.
 */
public class Graphics {
	private Canvas canvas;
	/**
	 * Color and style stay set between calls, so each draw method sets the style it needs first.
	 */
	private Paint paint = new Paint();
	/**
	 * Save count that restoreToCount returns to, which undoes both the previous clip and the
	 * translation.
	 */
	private int base;
	/**
	 * Sum of all translate calls, which applyClip reapplies after each restore.
	 */
	private int tx, ty;
	/**
	 * Clip edges with the translation already added; width is clipRight - clipLeft.
	 */
	private int clipLeft, clipTop, clipRight, clipBottom;

	public Graphics(Bitmap img) {
		this(new Canvas(img));
	}

	public Graphics(Canvas c) {
		canvas = c;
		// The save is taken before the first clip, so whatever state the canvas already had stays
		// beneath this level.
		base = c.save();
		// tx and ty are still 0, so this clips to the whole canvas.
		setClip(0, 0, c.getWidth(), c.getHeight());
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setColor(int rgb) {
		// The OR always makes alpha 0xff, so 0x123456 becomes 0xff123456.
		paint.setColor(0xff000000 | rgb);
	}

	public void setColor(int r, int g, int b) {
		// Components are expected within 0..255, so r=1, g=2, b=3 gives 0x010203.
		setColor(r << 16 | g << 8 | b);
	}

	public void translate(int x, int y) {
		tx += x;
		ty += y;
		// The clip is stored untranslated, so only the canvas and the two sums move.
		canvas.translate(x, y);
	}

	public int getTranslateX() {
		return tx;
	}

	public int getTranslateY() {
		return ty;
	}

	public int getClipX() {
		// Returns the clip in translated coordinates: clipLeft 30 with tx 10 gives 20.
		return clipLeft - tx;
	}

	public int getClipY() {
		return clipTop - ty;
	}

	public int getClipWidth() {
		return clipRight - clipLeft;
	}

	public int getClipHeight() {
		return clipBottom - clipTop;
	}

	public void setClip(int x, int y, int w, int h) {
		// Long arithmetic plus clamp saturates instead of wrapping when x + tx + w exceeds the int
		// range.
		clipLeft = clamp((long) x + tx);
		clipTop = clamp((long) y + ty);
		clipRight = clamp((long) x + tx + w);
		clipBottom = clamp((long) y + ty + h);
		applyClip();
	}

	public void clipRect(int x, int y, int w, int h) {
		// Intersection with the current clip. For setClip(10,20,30,40) then clipRect(15,25,100,5),
		// the edges become 15, 25, 40, 30, giving width 25 and height 5.
		clipLeft = Math.max(clipLeft, clamp((long) x + tx));
		clipTop = Math.max(clipTop, clamp((long) y + ty));
		// Taking the max with clipLeft keeps the width at 0 or more when the new rectangle lies
		// wholly outside the clip.
		clipRight = Math.max(clipLeft, Math.min(clipRight, clamp((long) x + tx + w)));
		clipBottom = Math.max(clipTop, Math.min(clipBottom, clamp((long) y + ty + h)));
		applyClip();
	}

	private static int clamp(long v) {
		return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, v));
	}

	private void applyClip() {
		// Canvas clips can only shrink, so a wider setClip needs the old clip dropped first.
		canvas.restoreToCount(base);
		base = canvas.save();
		// The clip is applied before translating, while the canvas is still untranslated, because
		// the edges already include tx and ty.
		canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
		canvas.translate(tx, ty);
	}

	public void fillRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	public void drawRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		paint.setStyle(Paint.Style.FILL);
		// Canvas takes radii while MIDP takes arc diameters, so arcW 10 gives rx 5.
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcW / 2f, arcH / 2f, paint);
	}

	public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcW / 2f, arcH / 2f, paint);
	}

	/** The anchor takes the project's bits, as TileSet.transformX and transformY read them. */
	public void drawImage(Bitmap img, int x, int y, int anchor) {
		canvas.drawBitmap(img, TileSet.transformX(x, img.getWidth(), anchor),
				TileSet.transformY(y, img.getHeight(), anchor), paint);
	}
}
