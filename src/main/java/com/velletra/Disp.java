/*
 * A screen that holds sprites in a fixed number of layers. Each layer is a circular doubly linked
 * list headed by an empty sentinel Sprite. Each frame, update runs every sprite and then unlinks
 * those flagged toRemove, calling onRemove on each. paint draws the layers in index order and
 * skips sprites that are off screen. spriteAt walks in the reverse order, so the sprite drawn on
 * top is found first.
 */
package com.velletra;

public class Disp {
	
	protected int gameTime;
	Sprite[] spritesLayers;
	protected int width;
	protected int height;

	public Disp(int spriteLayers) {
		this.spritesLayers = new Sprite[spriteLayers];
		for (int i = 0; i < spriteLayers; i++) {
			spritesLayers[i] = new Sprite();
		}
		width = DispManager.getManager().getScreenWidth();
		height = DispManager.getManager().getScreenHeight();
	}
	public void addSprite(int layer, Sprite s) {
		s.addAfter(spritesLayers[layer]);
		s.parent = this;
		s.onAdd();
		// Cleared after onAdd, so a sprite that was flagged for removal and then added again
		// stays.
		s.toRemove = false;
	}
	public void load() {

	}
	public void onShow() {

	}
	public void onHide() {

	}
	public void display() {
		DispManager.setDisp(this, false);
	}
	public void paint(Graphics g) {
		for (int i = 0; i < spritesLayers.length; i++)
			paintLayer(g, i);
	}
	public void paintLayer(Graphics g, int i) {
		int tx = - g.getTranslateX();
		int ty = - g.getTranslateY();
		// A sprite's y is its bottom edge. The box x..x+width by y-height..y is tested against the
		// screen area shifted by the current translation.
		for (Sprite s = spritesLayers[i].next; s != spritesLayers[i]; s = s.next) {
			if (
					toPx(s.x + s.getWidth()) >= tx && toPx(s.x) < tx+width &&
					toPx(s.y) >= ty && toPx(s.y - s.getHeight()) < ty+height
			) {
				s.paint(g);
			}
		}
	}
	public void update(int time) {
		for (int i = 0; i < spritesLayers.length; i++) {
			// The next sprite is read before each update call, so the walk does not depend on
			// links the call may change.
			for (Sprite s = spritesLayers[i].next, n = s.next; s != spritesLayers[i]; s = n, n = s.next) {
				s.update(time);
			}
			for (Sprite s = spritesLayers[i].next, n = s.next; s != spritesLayers[i]; s = n, n = s.next) {
				if (s.toRemove) {
					s.prev.next = s.next;
					s.next.prev = s.prev;
					s.onRemove();
				}
			}
		}
		// The clock advances after the pass, so sprites see the frame's starting time during
		// update.
		gameTime += time;
	}
	public void cleanupRemovedSprites() {
		for (int i = 0; i < spritesLayers.length; i++)
			for (
					Sprite s = spritesLayers[i].next, n = s.next;
					s != spritesLayers[i];
					s = n, n = s.next
					)
				if (s.toRemove) {
					s.prev.next = s.next;
					s.next.prev = s.prev;
					s.onRemove();
				}
	}
	
	public final Sprite spriteAt(int x, int y) {
		for (int i = spritesLayers.length - 1; i >= 0; i--)
			for (Sprite s = spritesLayers[i].prev; s != spritesLayers[i]; s = s.prev)
				if (
						fromPx(x) >= s.x && fromPx(x) < s.x + s.getWidth() &&
						fromPx(y) >= s.y - s.getHeight() && fromPx(y) < s.y
				)
					return s;
		return null;
	}

	public final Sprite spriteAt(int layer, int x, int y) {
		Sprite s;
		for (
				s = spritesLayers[layer].prev;
				s != spritesLayers[layer];
				s = s.prev
				)
			if (
					fromPx(x) >= s.x && fromPx(x) < s.x + s.getWidth() &&
					fromPx(y) >= s.y - s.getHeight() && fromPx(y) < s.y
			)
				return s;
		return null;
	}
	public void keyPressed(int keyCode) {
		
		
	}
	public void keyReleased(int keyCode) {

	}
	public void keyRepeated(int keyCode) {

	}
	public void pointerDragged(int x, int y) {

	}
	public void pointerPressed(int x, int y) {

	}
	public void pointerReleased(int x, int y) {
		
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public static final int PRECISION = 10;
	public final int toPx(int value) {
		return (value);
	}
	public final int fromPx(int v) {
		return (v);
	}
}
