/*
 * Represents any drawable item as one class whose type field selects how it measures, updates,
 * paints and copies itself: bitmaps, tile-set tiles, frame animations, text, plain or rounded
 * rectangles, clipped views and nested compositions. Pack resources are referenced by id through a
 * static cache that hands out UNLOADED placeholders. addToLoad marks the ids a screen needs,
 * walking into containers, and loadResources then reads those images from the pack in ascending id
 * order and fills the placeholders in place. A background run() can read only image headers first,
 * so placeholders report real sizes early. createFormatedPaintable turns marked-up text into a
 * composition of wrapped lines.
 */
package com.velletra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements Runnable so loadSizes can run the header scan in run() on a separate thread.
 */
public class Paintable implements Runnable {

	public final static String PACK_PRE = "/pack";
	public final static String PACK_POST = ".res";

	/**
	 * Number of pack resources; resources and toLoad are indexed by resource id, so every queued
	 * id must be below this.
	 */
	public final static int RES_NUM = RH.RESOURCE_NUM;

	/**
	 * Progress counters for loadResources: toLoadNum counts queued entries still UNLOADED, and
	 * loaded counts those filled so far. loading counts calls in progress, and a new call waits
	 * until it drops to zero.
	 */
	public static int loaded = 0, toLoadNum = 0,loading = 0;

	/**
	 * Cache of file-loaded images by name; createImage reads a bitmap once and later instances
	 * share it.
	 */
	private static Hashtable images = new Hashtable(30);
	/**
	 * Pending load requests: resources[id] holds the placeholder and toLoad[id] marks it. Both are
	 * cleared after each loadResources call.
	 */
	private static Object[] resources = new Object[RES_NUM];
	private static boolean[] toLoad = new boolean[RES_NUM];

	/**
	 * Cache of pack resources by Integer id. createFromResMan returns the same instance for the
	 * same id, so filling a placeholder in place updates every holder of it.
	 */
	private static Hashtable res = new Hashtable(30);

	public static boolean isLoading = false;

	public static boolean isPreloading = false;
	/**
	 * Set when run() finishes, so loadSizes does not start the header scan again after it has
	 * completed.
	 */
	private static boolean wasPreloaded = false;

	/**
	 * Type of a pack resource whose bitmap is not in memory; it measures with its stored width and
	 * height and paints nothing.
	 */
	final static int UNLOADED = -1;
	final static int WITH_START_ANIM = 5;
	final static int ANIMATION = 1;
	final static int IMAGE = 0;
	final static int TEXT = 3;
	final static int COMPOSITION = 2;
	final static int TILE_SET_IMAGE = 4;
	final static int INVISIBLE_RECT = 6;

	final static int CLIPPED = 7;

	final static int RECT = 8;
	final static int FILL_RECT = 9;
	final static int ROUND_RECT = 10;
	final static int FILL_ROUND_RECT = 11;

	public final static int CLIP_LEFT = 0;
	public final static int CLIP_UP = 1;
	public final static int CLIP_RIGHT = 2;
	public final static int CLIP_DOWN = 3;

	/**
	 * Pack index for instances made by createFromResMan; -1 marks objects not backed by the pack.
	 */
	private int resourceId = -1;

	/**
	 * obrazek
	 */
	Bitmap img;
	String imgName;
	String[] text;
	Vector elements;
	Vector pos;
	/**
	 * Full-strength blend factor for imageToOneColor, 1024, which matches its shift right by 10
	 * bits.
	 */
	public final static int MAX_SCALE = 0x400;

	/**
	 * Selects the branch in every switch below. width, height and param mean different things per
	 * type: tile id for TILE_SET_IMAGE, elapsed time and duration for ANIMATION, and colour or
	 * text alignment in param.
	 */
	int type;

	TileSet tileset;
	ImageFont font;

	private boolean mirror;

	public final boolean getMirror() {
		return mirror;
	}

	/**
	 * Stores the flag and passes it down only to ANIMATION frames and to both parts of
	 * WITH_START_ANIM; IMAGE and TILE_SET_IMAGE read it when painting. Frames are shared with
	 * copies, so those copies flip too.
	 */
	public final void setMirror(boolean newmirror) {
		mirror = newmirror;
		switch (type) {
		case TEXT:
			break;
		case IMAGE:
			break;
		case COMPOSITION:
			break;
		case TILE_SET_IMAGE:
			break;
		case ANIMATION:
			for (int i = 0; i < frames.length; i++)
				frames[i].setMirror(newmirror);
			break;
		case WITH_START_ANIM:
			start.setMirror(newmirror);
			cont.setMirror(newmirror);
			break;
		default:
			break;
		}
	}

	/**
	 * Frames of an ANIMATION; copy() shares this array rather than copying it.
	 */
	Paintable[] frames;
	int param;
	/**
	 * cont is shown once start completes its first cycle; start also holds the source of a CLIPPED
	 * view.
	 */
	Paintable cont;
	Paintable start;
	/**
	 * Used by the static factories, which set type and the fields that type needs.
	 */
	private Paintable() {
	}

	private boolean autoResize;
	/**
	 * Fixed-size composition: elements are added at offsets and the size stays w by h.
	 */
	public Paintable(int w, int h) {
		elements = new Vector();
		pos = new Vector();
		width = w;
		height = h;
		type = COMPOSITION;

		setAutoResize(false);
	}

	public Paintable(Bitmap i) {
		type = IMAGE;
		this.img = i;

		width = i.getWidth();
		height = i.getHeight();
	}

	/**
	 * The tile id is kept in width; getWidth and getHeight read the real size from the tile set's
	 * pos table.
	 */
	Paintable(TileSet t, int id) {
		tileset = t;
		width = id;
		type = TILE_SET_IMAGE;
	}

	public final int getType() {
		return type;
	}

	/**
	 * Single-line text; param holds the horizontal alignment passed to font.write, here 4.
	 */
	Paintable(String text, ImageFont i) {
		this.text = new String[] { text };
		this.font = i;

		this.param = 4;

		width = i.getStringWidth(text);
		height = width;
		type = TEXT;
	}

	/**
	 * Wraps text into lines no wider than width using the font; an empty result becomes one empty
	 * line.
	 */
	Paintable(String text, ImageFont i, int halign, int width) {
		this.text = i.wrap(text, width);
		this.font = i;
		this.param = halign;

		this.width = width;

		if (this.text.length > 0) {
			height = i.getStringWidth(this.text[0]);

			for (int j = 1; j < this.text.length; j++)
				height = Math.max(height, i.getStringWidth(this.text[j]));
		} else {
			this.text = new String[] { "" };
			height = 0;
		}
		type = TEXT;
	}

	/**
	 * Returns the cached object for id, or creates, caches and returns a 2 by 2 UNLOADED
	 * placeholder. A non-Paintable stored under the id gives null.
	 */
	public static Paintable createFromResMan(int id) {
		Object p = res.get(new Integer(id));
		if (p != null) {
			if (p instanceof Paintable)
				p = (Paintable) p;
			else
				p = null;
		} else {
			Paintable i = new Paintable();
			i.type = UNLOADED;
			i.resourceId = id;

			// Placeholder size until run() reads the header or loadResources fills in the image.
			i.width = 2;
			i.height = 2;

			res.put(new Integer(id), i);

			p = i;
		}
		return (Paintable) p;
	}

	public int getRgb() {
		return param;
	}

	public void setRgb(int i) {
		param = i;
	}

	public int getRound() {
		return round;
	}

	int width;
	int height;
	int round;
	int align;

	/**
	 * Each call returns a new IMAGE instance, so mirror is per instance. The first call for a name
	 * loads the bitmap through getImage and caches that instance; later calls reuse its bitmap.
	 */
	public static Paintable createImage(String name) {
		Object p;
		if (images.get(name) == null) {
			Paintable i = new Paintable();
			i.type = IMAGE;
			i.imgName = name;
			i.width = i.getImage().getWidth();
			i.height = i.getImage().getHeight();
			images.put(name, i);
			p = i;
		} else {
			Paintable i = new Paintable();
			i.type = IMAGE;
			i.img = ((Paintable) images.get(name)).getImage();
			i.imgName = name;
			i.width = i.getImage().getWidth();
			i.height = i.getImage().getHeight();
			p = i;
		}

		return (Paintable) p;
	}

	private int[] clipBounds;

	/**
	 * Shows start with left, up, right and down pixels cut from its edges; the view's size is
	 * derived from start's current size.
	 */
	static Paintable createClippedPaintable(Paintable start, int left, int up,
			int right, int down) {
		Paintable p = new Paintable();

		p.clipBounds = new int[4];
		p.clipBounds[0] = left;
		p.clipBounds[1] = up;
		p.clipBounds[2] = right;
		p.clipBounds[3] = down;
		p.type = CLIPPED;

		p.start = start;
		return p;
	}

	static Paintable createInvisibleRect(int width, int height) {
		Paintable p = new Paintable();
		p.width = width;
		p.height = height;
		p.type = INVISIBLE_RECT;
		return p;
	}

	static Paintable createRect(int width, int height, int rgb) {
		Paintable p = new Paintable();
		p.width = width;
		p.height = height;
		p.param = rgb;
		p.type = RECT;
		return p;
	}

	static Paintable createRoundRect(int width, int height, int rgb, int round) {
		Paintable p = new Paintable();
		p.width = width;
		p.height = height;
		p.param = rgb;
		p.round = round;
		p.type = ROUND_RECT;
		return p;
	}

	static Paintable createFilledRoundRect(int width, int height, int rgb,
			int round) {
		Paintable p = new Paintable();
		p.width = width;
		p.height = height;
		p.param = rgb;
		p.round = round;
		p.type = FILL_ROUND_RECT;
		return p;
	}

	static Paintable createFilledRect(int width, int height, int rgb) {
		Paintable p = new Paintable();
		p.width = width;
		p.height = height;
		p.param = rgb;
		p.type = FILL_RECT;
		return p;
	}

	final static Paintable createPaintableWithStartAnim(Paintable start,
			Paintable cont) {
		Paintable p = new Paintable();
		p.type = WITH_START_ANIM;
		p.start = start;
		p.cont = cont;
		return p;
	}

	/**
	 * The duration goes into height, and width starts at 0 as the elapsed time; see
	 * getAnimationTime.
	 */
	final static Paintable createAnim(Paintable[] frames, int animDuration) {
		Paintable p = new Paintable();
		p.frames = frames;
		p.width = 0;
		p.height = animDuration;
		p.type = ANIMATION;
		return p;
	}

	/**
	 * Wraps each tile id in a TILE_SET_IMAGE frame that shares frameSet.
	 */
	final static Paintable createAnimWithTileSet(TileSet frameSet,
			int[] frames, int animDuration) {
		Paintable p = new Paintable();
		p.frames = new Paintable[frames.length];
		for (int i = 0; i < frames.length; i++)
			p.frames[i] = new Paintable(frameSet, frames[i]);
		p.width = 0;
		p.height = animDuration;
		p.type = ANIMATION;
		return p;
	}

	/**
	 * Composition that grows to fit its elements, starting at 0 by 0.
	 */
	public final static Paintable createCompositionWithAutoResize() {
		Paintable p = new Paintable();
		p.elements = new Vector();
		p.pos = new Vector();
		p.type = COMPOSITION;

		p.setAutoResize(true);

		return p;
	}

	public int getTileId() {
		return width;
	}

	public int getWidth() {
		switch (type) {
		case UNLOADED:
			return width;
		case INVISIBLE_RECT:
			return width;
		case WITH_START_ANIM:
			// Before start completes a cycle, the start part's size is reported; afterwards cont's
			// size is reported.
			return start.getAnimationCycles() == 0 ? start.getWidth() : cont
					.getWidth();
		case FILL_ROUND_RECT:
			return width;
		case FILL_RECT:
			return width;
		case RECT:
			return width;
		case ROUND_RECT:
			return width;
		case IMAGE:
			return width;
		case ANIMATION:
			// An animation takes the size of its current frame, so its size can change from frame
			// to frame.
			return getActualFrame().getWidth();
		case TEXT:
			return width;
		case COMPOSITION:
			return width;
		case TILE_SET_IMAGE:
			return tileset.pos[width][2];
		case CLIPPED:
			// Example: a start 100 wide with left 10 and right 20 gives 70.
			return start.getWidth() - clipBounds[0] - clipBounds[2];
		}
		return 0;
	}

	public int getHeight() {
		switch (type) {
		case UNLOADED:
			return height;
		case WITH_START_ANIM:
			return start.getAnimationCycles() == 0 ? start.getHeight() : cont
					.getHeight();
		case INVISIBLE_RECT:
			return height;
		case FILL_ROUND_RECT:
			return height;
		case RECT:
			return height;
		case ROUND_RECT:
			return height;
		case FILL_RECT:
			return height;
		case IMAGE:
			return height;
		case ANIMATION:
			return getActualFrame().getHeight();
		case TEXT:
			// Text height ignores the height field and is line count times font height; for
			// example, 3 lines of a 12-pixel font give 36.
			return text.length * font.getHeight();
		case COMPOSITION:
			return height;
		case TILE_SET_IMAGE:
			return tileset.pos[width][3];
		case CLIPPED:
			return start.getHeight() - clipBounds[1] - clipBounds[3];
		}
		return 0;
	}

	public void setWidth(int w) {
		width = w;
	}

	public void setHeight(int h) {
		height = h;
	}

	/**
	 * pos and elements are parallel vectors, so index i of one belongs to index i of the other.
	 * With auto-resize the size only grows: at width 40, an element 30 wide added at x 20 makes it
	 * 50.
	 */
	public void addElement(int x, int y, Paintable el) {
		elements.addElement(el);
		pos.addElement(new Point(x, y));

		if (getAutoResize()) {
			if (el.getWidth() + x > getWidth())
				width = el.getWidth() + x;
			if (el.getHeight() + y > getHeight())
				height = el.getHeight() + y;
		}
	}

	/**
	 * Converts an anchored point into the element's stored top-left offset before adding it.
	 */
	public void addElement(int x, int y, Paintable el, int anchor) {
		addElement(TileSet.transformX(x, el.getWidth(), anchor), TileSet
				.transformY(y, el.getHeight(), anchor), el);
	}

	/**
	 * Returns completed cycles of an ANIMATION, which is elapsed time divided by duration. Other
	 * non-composite types report Integer.MAX_VALUE, so a WITH_START_ANIM whose start is static
	 * switches to cont at once.
	 */
	public int getAnimationCycles() {
		switch (type) {
		case WITH_START_ANIM:
			return start.getAnimationCycles() == 0 ? 0 : cont
					.getAnimationCycles();
		case ANIMATION:
			return getAnimationTime() / getAnimationDuration();
		default:
			return Integer.MAX_VALUE;
		}

	}

	/**
	 * Animations add delta to their elapsed time. Containers forward it only to the part currently
	 * shown, or to every element of a composition.
	 */
	public void update(int delta) {
		switch (type) {
		case WITH_START_ANIM:
			if (start.getAnimationCycles() == 0)
				start.update(delta);
			else
				cont.update(delta);
			break;
		case ANIMATION:
			setAnimationTime(getAnimationTime() + delta);
			break;
		case COMPOSITION:
			for (int i = 0; i < elements.size(); i++)
				((Paintable) elements.elementAt(i)).update(delta);
			break;
		case CLIPPED:
			start.update(delta);
			break;
		default:
		}
	}

	/**
	 * Copies share frames, start, cont, tile set, text and font; only compositions copy their
	 * elements recursively. A pack-backed image or placeholder returns the cached instance itself.
	 * An ANIMATION copy keeps the current elapsed time but then advances it separately.
	 */
	public Paintable copy() {
		Paintable p;
		switch (type) {
		case WITH_START_ANIM:
			p = createPaintableWithStartAnim(start, cont);
			break;
		case IMAGE:
		case UNLOADED:
			p = resourceId != -1 ? createFromResMan(resourceId)
					: createImage(imgName);
			break;
		case CLIPPED:
			p = createClippedPaintable(start, clipBounds[0], clipBounds[1],
					clipBounds[2], clipBounds[3]);
			break;
		case INVISIBLE_RECT:
			p = createInvisibleRect(getWidth(), getHeight());
			break;
		case RECT:
			p = createRect(getWidth(), getHeight(), getRgb());
			break;
		case FILL_RECT:
			p = createFilledRect(getWidth(), getHeight(), getRgb());
			break;
		case ROUND_RECT:
			p = createRoundRect(getWidth(), getHeight(), getRgb(), getRound());
			break;
		case FILL_ROUND_RECT:
			p = createFilledRoundRect(getWidth(), getHeight(), getRgb(),
					getRound());
			break;
		case ANIMATION:
			p = new Paintable();
			p.type = type;
			p.frames = frames;
			p.width = width;
			p.height = height;
			break;
		case TILE_SET_IMAGE:
			p = new Paintable(tileset, width);
			break;
		case TEXT:
			p = new Paintable();
			p.type = type;
			p.text = text;
			p.font = font;
			p.width = width;
			p.height = height;
			p.param = param;
			break;
		case COMPOSITION:
			p = new Paintable(width, height);
			p.setAutoResize(getAutoResize());
			for (int i = 0; i < elements.size(); i++) {
				Point po = (Point) pos.elementAt(i);
				Paintable pa = ((Paintable) elements.elementAt(i));
				p.addElement(po.x, po.y, pa.copy());
			}
			break;
		default:
			p = null;
		}
		return p;
	}

	/**
	 * Most cases resolve the anchored point to a corner with TileSet.transformX and transformY.
	 * Unmirrored IMAGE, ANIMATION, TEXT, TILE_SET_IMAGE and WITH_START_ANIM pass the anchor on
	 * instead. UNLOADED and INVISIBLE_RECT draw nothing.
	 */
	public void paint(Graphics g, int x, int y, int anchor) {
		switch (type) {
		case WITH_START_ANIM:
			if (start.getAnimationCycles() == 0)
				start.paint(g, x, y, anchor);
			else
				cont.paint(g, x, y, anchor);
			break;
		case INVISIBLE_RECT:
			break;
		case FILL_ROUND_RECT:
			int left = TileSet.transformX(x, getWidth(), anchor);
			int up = TileSet.transformY(y, getHeight(), anchor);
			g.setColor(getRgb());
			g.fillRoundRect(left, up, getWidth(), getHeight(), getRound(),
					getRound());
			break;
		case ROUND_RECT:
			left = TileSet.transformX(x, getWidth(), anchor);
			up = TileSet.transformY(y, getHeight(), anchor);
			g.setColor(getRgb());
			g.drawRoundRect(left, up, getWidth(), getHeight(), getRound(),
					getRound());
			break;
		case FILL_RECT:
			left = TileSet.transformX(x, getWidth(), anchor);
			up = TileSet.transformY(y, getHeight(), anchor);
			g.setColor(getRgb());
			g.fillRect(left, up, getWidth(), getHeight());
			break;
		case CLIPPED:
			int sx = TileSet.transformX(x, getWidth(), anchor);
			int sy = TileSet.transformY(y, getHeight(), anchor);
			// The clip is saved and restored around the child so the narrower clip does not affect
			// later drawing. start is shifted by the left and up insets so only its inner part
			// falls inside the clip.
			DispManager.saveClip(g);
			g.clipRect(sx, sy, getWidth(), getHeight());
			start.paint(g, sx - clipBounds[0], sy - clipBounds[1],
					0x10 | 4);
			DispManager.loadClip(g);
			break;
		case RECT:
			int lx = TileSet.transformX(x, getWidth(), anchor);
			int ly = TileSet.transformY(y, getHeight(), anchor);
			g.setColor(getRgb());
			g.drawRect(lx, ly, getWidth(), getHeight());
			break;
		case IMAGE:
			if (mirror) {
				int px0 = TileSet.transformX(x, width, anchor);
				int py0 = TileSet.transformY(y, height, anchor);
				// Scaling x by -1 and then shifting by width + px0 maps source column 0 to px0 +
				// width and column width to px0. For example, width 10 at px0 50 lands the flipped
				// image on 50 to 60.
				Matrix m = new Matrix();
				m.setScale(-1, 1);
				m.postTranslate(width + px0, py0);
				g.getCanvas().drawBitmap(img, m, g.getPaint());
			} else
				g.drawImage(getImage(), x, y, anchor);
			break;
		case ANIMATION:
			getActualFrame().paint(g, x, y, anchor);
			break;
		case TEXT:
			font.write(g, text, x, y, anchor, 0, text.length, param, width);
			break;
		case COMPOSITION:
			// The anchor is resolved once for the whole composition. Elements are drawn at their
			// stored offsets with the fixed anchor 0x10|4, the same one CLIPPED uses for an
			// already resolved corner.
			int px = TileSet.transformX(x, width, anchor);
			int py = TileSet.transformY(y, height, anchor);

			for (int i = 0; i < elements.size(); i++)
				((Paintable) elements.elementAt(i)).paint(g, px
						+ ((Point) pos.elementAt(i)).x,
						((Point) pos.elementAt(i)).y + py, 0x10 | 4);
			break;
		case TILE_SET_IMAGE:
			tileset.paint(g, x, y, width, anchor, mirror);
			break;
		}

	}

	/**
	 * Loads the named PNG on first use; on failure it prints the name and img stays null.
	 */
	private Bitmap getImage() {
		if (img == null) {
			try (InputStream is = Main.getResourceAsStream("/" + imgName + ".png")) {
				img = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				System.out
						.println("blad w czasie wczytywania obrazka: " + imgName);
			}
		}
		return img;
	}

	/**
	 * Maps elapsed time to a frame index. With 4 frames and duration 1000, time 250 gives
	 * 250*4/1000 = 1, and time 1250 gives 5 % 4 = 1 again. Duration 0 always shows frame 0.
	 */
	public final int getActualFrameNum() {
		return getAnimationDuration() == 0 ? 0 : (getAnimationTime()
				* frames.length / getAnimationDuration())
				% frames.length;
	}

	public Paintable getActualFrame() {
		return frames[getActualFrameNum()];
	}

	/**
	 * For ANIMATION the width field stores elapsed time and the height field stores duration.
	 */
	public final void setAnimationTime(int t) {
		width = t;
	}

	public final int getAnimationTime() {
		return width;
	}

	public final void setAnimationDuration(int d) {
		height = d;
	}

	public final int getAnimationDuration() {
		return height;
	}

	public final void setAutoResize(boolean b) {
		autoResize = b;
	}

	public final boolean getAutoResize() {
		return autoResize;
	}

	/**
	 * Left offset of content compWidth wide inside width: bit 0x40 centres it, bit 8 aligns it
	 * right, otherwise the offset is 0. Width 100 and compWidth 40 give 30 centred and 60
	 * right-aligned.
	 */
	public static final int halign(int width, int halign, int compWidth) {
		return (halign & 0x40) != 0 ? (width - compWidth) >> 1
				: (halign & 8) != 0 ? width - compWidth : 0;
	}

	public int getResourceId() {
		return resourceId;
	}

	/**
	 * Queues a pack placeholder for the next loadResources by its id. Container types recurse into
	 * every part that may hold pack images, including a tile set's image; other leaf types are
	 * ignored.
	 */
	public static final void addToLoad(Paintable p) {
		if (p != null) {
			if (p.resourceId != -1) {
				resources[p.resourceId] = p;
				toLoad[p.resourceId] = true;
			} else
				switch (p.type) {
				case WITH_START_ANIM:
					addToLoad(p.start);
					addToLoad(p.cont);
					break;
				case CLIPPED:
					addToLoad(p.start);
					break;
				case TILE_SET_IMAGE:
					addToLoad(p.tileset.img);
					break;
				case ANIMATION:
					for (int i = 0; i < p.frames.length; i++)
						addToLoad(p.frames[i]);
					break;
				case COMPOSITION:
					for (int i = 0; i < p.elements.size(); i++)
						addToLoad((Paintable) p.elements.elementAt(i));
					break;
				}
		}
	}

	/**
	 * Fetches or creates the placeholder for resourceId, queues it and returns it.
	 */
	public final static Paintable addToLoad(int resourceId) {
		Paintable r = Paintable.createFromResMan(resourceId);
		addToLoad(r);
		return r;
	}

	/**
	 * Drops bitmaps of pack images not queued for the coming load and turns them back into
	 * placeholders. Their width and height stay, so layouts still measure correctly.
	 */
	public static void releaseResourceMemory() {
		Enumeration en = res.elements();
		while (en.hasMoreElements()) {
			Object obj = en.nextElement();
			if (obj instanceof Paintable) {
				Paintable p = (Paintable) obj;

				if (!toLoad[p.resourceId])
					if (p.getType() == IMAGE) {
						p.img = null;
						p.type = UNLOADED;
					}
			}
		}
	}

	/**
	 * Same as releaseResourceMemory, but applies to every cached pack image regardless of the
	 * queue.
	 */
	public static void releaseAllResourceMemory() {
		Enumeration en = res.elements();
		while (en.hasMoreElements()) {
			Object obj = en.nextElement();
			if (obj instanceof Paintable) {
				Paintable p = (Paintable) obj;

				if (p.getType() == IMAGE) {
					p.img = null;
					p.type = UNLOADED;
				}
			}
		}
	}

	/**
	 * Expects the needed resources to be queued through addToLoad first. It waits in 30 ms steps
	 * while another call runs, then reads each queued placeholder from the pack in one forward
	 * pass.
	 */
	public static void loadResources(boolean reloadResource) {
		try {
			while (loading > 0)
				Thread.sleep(30);
		} catch (Exception e) {
			e.printStackTrace();
		}
		loading++;
		if (reloadResource)
			releaseResourceMemory();

		// maxIndex ends as the highest queued id still UNLOADED, so the pass can stop there.
		int maxIndex = 0;

		loaded = 0;
		toLoadNum = 0;
		for (int i = 0; i < RES_NUM; i++)
			if (toLoad[i]) {
				Paintable p = (Paintable) resources[i];
				if (p.type == UNLOADED) {
					toLoadNum++;
					maxIndex = i;
				}
			}
		isLoading = true;

		// With nothing to read, the queue is cleared by replacing both arrays and the method
		// returns.
		if (toLoadNum == 0) {
			resources = new Object[RES_NUM];
			toLoad = new boolean[RES_NUM];

			isLoading = false;
			loading--;
			return;
		}
		try {

			PartialInputStream pis = new PartialInputStream(PACK_PRE,
					PACK_POST, 200000);
			ResManParser rmp = new ResManParser(pis);
			Paintable p;
			Bitmap img;
			int lastLoaded = 0;
			for (int i = 0; i <= maxIndex; i++) {

				if (toLoad[i]) {
					p = (Paintable) resources[i];
					// The parser moves forward by the gap from the last visited id, for example 4
					// entries when going from id 3 to id 7; the loop visits ids in ascending
					// order.
					rmp.skip(i - lastLoaded);
					lastLoaded = i;
					switch (rmp.getActualType()) {
					case ResManParser.TYPE_IMAGE:
						// Entries already loaded are left as they are, but they still count as
						// visited for the next skip.
						if (p.type == UNLOADED) {

							img = rmp.getImage();

							p.type = IMAGE;
							p.img = img;
							// p.getImage() returns the bitmap just set, because img is no longer
							// null.
							p.width = p.getImage().getWidth();
							p.height = p.getImage().getHeight();

							loaded++;
						}
						break;
					default:
						System.err
								.println("Zażądano wczytania zasobu nieznanego typu.");
						break;
					}
				}
			}
			rmp.close();
			System.gc();
		} catch (Throwable e) {
			e.printStackTrace();
			DispManager.reportError(new Exception(e + "\n" + "loadResources"));
		}
		// The queue is cleared whether or not reading succeeded, so a failed entry stays UNLOADED
		// until it is queued again.
		for (int i = 0; i < resources.length; i++) {
			resources[i] = null;
			toLoad[i] = false;
		}

		isLoading = false;
		loading--;
	}

	/**
	 * Scans every pack entry once, reading only image headers. It copies their sizes into the
	 * placeholders from createFromResMan, so layout can use real sizes before bitmaps are loaded.
	 */
	public void run() {
		loaded = 0;
		try {
			PartialInputStream aIs = new PartialInputStream(PACK_PRE, PACK_POST,
					200000);
			ResManParser rmp = new ResManParser(aIs);

			Paintable p;
			for (int i = 0; i < RES_NUM; i++) {
				if (rmp.getActualType() == ResManParser.TYPE_IMAGE) {
					rmp.parseImageHeader();
					p = createFromResMan(i);
					p.width = rmp.width;
					p.height = rmp.height;
					// skip the rest of the resource after its 6-byte header
					rmp.dis.skip(rmp.getResSize(i) -
					6);
					rmp.hasBeenLoaded = true;
					rmp.parsed = true;
					rmp.next();
				} else {
					rmp.next();
				}
			}
			rmp.close();
		} catch (Exception e) {
			DispManager.reportError(new Exception(e.toString() + "\n"
					+ "loadSizes"));
		}

		isPreloading = false;
		wasPreloaded = true;
	}

	/**
	 * Starts the header scan on a new thread; isPreloading stays true until run() ends.
	 */
	public static void loadSizes() {
		if (!wasPreloaded) {
			isPreloading = true;

			new Thread(new Paintable()).start();
		}
	}

	/**
	 * Instance form of addToLoad(Paintable) that returns this for chaining.
	 */
	public Paintable addToLoad() {
		addToLoad(this);
		return this;
	}

	/**
	 * Fills each run of non-transparent pixels in one row with a single 1-pixel-high rectangle, a
	 * run reaching the row's right edge included.
	 */
	public static void paintInOneColor(Graphics g, Bitmap img,int gx,
			int gy,int gw,int gh , int iX, int iY, int color) {
		// gw is both the row stride and the width read, so data holds the region row by row. Any
		// pixel with a nonzero alpha byte counts as filled; a row with alpha at x 2 to 4 yields
		// one fillRect of width 3 at iX + 2.
		int[] data = new int[gw*gh];
		img.getPixels(data, 0, gw, gx, gy, gw, gh);
		g.setColor(color);

		for (int sy = 0; sy < gh; sy++) {
			int ofs = sy * gw;
			int ax = -1;
			for (int x = 0; x < gw; x++) {
				int pixel = data[ofs + x];

				if ((pixel & 0xff000000) != 0) {
					if (ax == -1) {
						ax = x;
					}
				} else if (ax != -1) {
					g.fillRect(iX + ax, iY + sy, x - ax, 1);
					ax = -1;
				}
			}
			if (ax != -1)
				g.fillRect(iX + ax, iY + sy, gw - ax, 1);
		}
	}

	/**
	 * Metoda, która miesza kolory pikseli obrazka z podanym kolorem.
	 * 
	 * @param img obrazek który będzie przerabiany
	 * @param scale współczynnik mieszania;
	 * @param tr red do którego dąży piksel
	 * @param tg green do którego dąży piksel
	 * @param tb blue do którego dąży piksel
	 * @return nowy obrazek
	 */
	public static Bitmap imageToOneColor(Graphics g, Bitmap img, int scale,
			int tr, int tg, int tb, int[] data, int x, int y, int w, int h) {

		// A caller may pass a buffer to reuse; it needs at least w*h entries.
		if (data == null)
			data = new int[w * h];
		img.getPixels(data, 0, w, x, y, w, h);
		for (int i = 0; i < data.length; i++) {
			int ca = data[i] >> 24;
			int cr = (data[i] >> 16) & ((1 << 8) - 1);
			int cg = (data[i] >> 8) & ((1 << 8) - 1);
			int cb = (data[i]) & ((1 << 8) - 1);

			// Each channel moves toward the target in proportion scale/1024; for example, red 200
			// toward 0 with scale 256 gives 200*768/1024 = 150. Alpha is kept, because shifting
			// left by 24 drops the sign bits from the arithmetic shift.
			data[i] = ca << 24 | (cr * (MAX_SCALE - scale) + tr * scale >> 10) << 16
					| (cg * (MAX_SCALE - scale) + tg * scale >> 10) << 8
					| (cb * (MAX_SCALE - scale) + tb * scale >> 10);

		}
		Bitmap im = Bitmap.createBitmap(data, w, h, Bitmap.Config.ARGB_8888);

		return im;
	}

	/**
	 * Metoda, która ze zwykłego obrazka zrobi obrazek w skali szarości.
	 * 
	 * @param img obrazek który będzie przerabiany
	 * @return obrazek w skali szarości
	 */
	public static Bitmap imageToGrayScale(Bitmap img) {
		int[] data = new int[img.getWidth() * img.getHeight()];

		img.getPixels(data, 0, img.getWidth(), 0, 0, img.getWidth(), img
				.getHeight());
		for (int i = 0; i < data.length; i++) {
			int ca = data[i] >> 24;
			int cr = (data[i] >> 16) & ((1 << 8) - 1);
			int cg = (data[i] >> 8) & ((1 << 8) - 1);
			int cb = (data[i]) & ((1 << 8) - 1);

			// Plain average of the three channels; for example, 90, 120 and 150 give 120.
			int g = (cr + cg + cb) / 3;
			data[i] = ca << 24 | g << 16 | g << 8 | g;

		}

		Bitmap im = Bitmap.createBitmap(data, img.getWidth(), img.getHeight(),
				Bitmap.Config.ARGB_8888);
		return im;
	}

	public static Paintable createFormatedPaintable(String s,
			ImageFont[] fonts, String[] inputs, int width, int halign,
			boolean fitContent) {

		Paintable p = createCompositionWithAutoResize();
		// The invisible rect forces the auto-resize composition to the full width before lines are
		// added, so centred and right-aligned positions fall inside it; it is removed at the end.
		p.addElement(0, 0, createInvisibleRect(width, 0));

		for (int i = 0; i < s.length() - 1; i++) {
			if (s.charAt(i) == '%') {
				if (s.charAt(i + 1) == '%') {
					s = s.substring(0, i) + s.substring(i + 1, s.length());
				} else {
					int[] t = loadInt(s, i + 1);
					s = s.substring(0, i) + inputs[t[1]]
							+ s.substring(t[0], s.length());
					// Skips the inserted text so it is not parsed again. For "a%0b" with inputs[0]
					// "XY", i moves to 2 and the loop resumes at 'b'.
					i = i + inputs[t[1]].length() - 1;
				}
			} else if (s.charAt(i) == '\\') {
				if (s.charAt(i + 1) == '\\') {
					s = s.substring(0, i) + s.substring(i + 1, s.length());
				}

				else if (s.charAt(i + 1) == 'n') {
					s = s.substring(0, i) + '\n' + s.substring(i + 2, s.length());
				}
			}
		}

		ImageFont font = fonts[0], startFont = fonts[0];
		// lineStart and startFont mark where the current line begins and which font is active
		// there, because createLine replays the text from that point.
		int lineWidth = 0, lineHeight = 0, lineStart = 0;
		// chars counts the non-whitespace characters of the current word and is used to find where
		// the word began.
		int chars = 0;

		int valign = 32;

		boolean addLine = false;

		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '#' && i != s.length() - 1
					&& s.charAt(i + 1) != '#') {
				chars = 0;
				int[] t = loadInt(s, i + 1);
				font = fonts[t[1]];
				i = t[0] - 1;
				continue;
			}

			if (s.charAt(i) == '$' && i != s.length() - 1
					&& s.charAt(i + 1) != '$' && i < s.length() - 1
					&& s.charAt(i + 1) >= '0' && s.charAt(i + 1) <= '9') {
				chars = 0;
				int[] t = loadInt(s, i + 1);
				Paintable paintable = createFromResMan(t[1]);

				// An inline resource that does not fit closes the current line, and the next line
				// starts with the resource's width.
				if (paintable.getWidth() + lineWidth >= width) {
					if (4 == halign)
						p.addElement(0, p.getHeight(), createLine(lineHeight,
								s, lineStart, i, startFont, fonts, valign,
								false, addLine));
					else if (64 == halign)
						p.addElement(
								width >> 1,
								p.getHeight(),
								createLine(lineHeight, s, lineStart, i,
										startFont, fonts, valign, false,
										addLine),
								80);
					else
						p.addElement(
								width,
								p.getHeight(),
								createLine(lineHeight, s, lineStart, i,
										startFont, fonts, valign, false,
										addLine),
								24);

					lineWidth = paintable.getWidth();
					startFont = font;
					lineStart = i;
					i--;
					lineHeight = 0;
				} else {
					lineWidth = lineWidth + paintable.getWidth();
				}
				lineHeight = Math.max(paintable.getHeight(), lineHeight);
				i = t[0] - 1;
				continue;
			}

			if (s.charAt(i) == '@' && i != s.length() - 1
					&& s.charAt(i + 1) != '@') {
				chars = 0;
				switch (s.charAt(i + 1)) {
				case 'C':
					valign = 32;
					break;
				case 'T':
					valign = 16;
					break;
				case 'B':
					valign = 2;
					break;
				}
				i++;
				continue;
			}

			lineHeight = Math.max(font.getHeight(), lineHeight);

			if ((s.charAt(i) == '$' || s.charAt(i) == '#' || s.charAt(i) == '@')
					&& i < s.length() - 1 && s.charAt(i) == s.charAt(i + 1))
				i++;

			char c = s.charAt(i);
			// A line breaks on an explicit newline, or when the next character would reach width.
			if (font.getCharWidth(c) + lineWidth >= width || c == '\n') {
				boolean add = false;

				if (c == '\n')
					addLine = true;

				int startChars = i - chars;

				startChars = Math.max(0, startChars);

				// If the word did not start the line, i backs up to the word's start so the whole
				// word moves to the next line. A single word longer than the line is cut instead,
				// backing up until a hyphen fits, and add tells createLine to take one more
				// character.
				if (c != '\n')
					if (startChars != lineStart)
						while (i > startChars && i > 0 && i > lineStart) {
							lineWidth = lineWidth - font.getCharWidth(s.charAt(i));
							i--;
						}
					else {
						add = true;
						// leave room for the hyphen of a broken word
						while (i > startChars
								&& font.getCharWidth('-') + lineWidth > width) {
							lineWidth = lineWidth - font.getCharWidth(s.charAt(i));
							i--;
						}
					}

				// Each line is placed below the previous ones, at the composition's current
				// height.
				if (4 == halign)
					p.addElement(0, p.getHeight(), createLine(lineHeight, s,
									lineStart, i, startFont, fonts, valign, add,
									addLine));
				else if (64 == halign)
					p.addElement(
							width >> 1,
							p.getHeight(),
							createLine(lineHeight, s, lineStart, i, startFont, fonts, valign, add, addLine),
							80);
				else
					p.addElement(
							width,
							p.getHeight(),
							createLine(lineHeight, s, lineStart, i, startFont, fonts, valign, add, addLine),
							24);
				lineWidth = 0;
				startFont = font;

				if (c == '\n') {
					// After a newline the next line starts past it. After a wrap it starts at the
					// break, with leading whitespace skipped.
					lineStart = i + 1;
				} else {
					lineStart = i;
					while (lineStart < s.length()
							&& isWhiteChar(s.charAt(lineStart))) {
						lineStart++;
					}
					lineWidth = lineWidth + font.getCharWidth(s.charAt(i));
				}

				lineHeight = 0;
				chars = 1;
				addLine = false;
			} else {
				if (!isWhiteChar(s.charAt(i)))
					chars++;
				else
					chars = 0;
				lineWidth = lineWidth + font.getCharWidth(s.charAt(i));
			}
		}

		// The remaining text from lineStart to the end forms the last line.
		if (4 == halign)
			p.addElement(
							0,
							p.getHeight(),
							createLine(lineHeight, s, lineStart, s.length(),
									startFont, fonts, valign, false, addLine));
		else if (64 == halign)
			p.addElement(
							width >> 1,
							p.getHeight(),
							createLine(lineHeight, s, lineStart, s.length(),
									startFont, fonts, valign, false, addLine),
							80);
		else
			p.addElement(
							width,
							p.getHeight(),
							createLine(lineHeight, s, lineStart, s.length(),
									startFont, fonts, valign, false, addLine),
							24);

		// Removes the width-setting rect; the composition keeps the width that rect gave it.
		p.elements.removeElementAt(0);
		p.pos.removeElementAt(0);

		// With fitContent and a single line, the result shrinks to that line and moves it to the
		// origin.
		if (fitContent && p.elements.size() == 1) {
			Paintable pa = (Paintable) p.elements.elementAt(0);
			p.setWidth(pa.getWidth());
			p.setHeight(pa.getHeight());

			Point po = (Point) p.pos.elementAt(0);

			po.x = 0;
			po.y = 0;
		}

		return p;
	}

	private final static boolean isWhiteChar(char c) {
		return c == ' ' || c == '\n' || c == '\r' || c == '\t';
	}

	/**
	 * Builds one line as an auto-resize composition by replaying s from spos to epos, starting
	 * with the given font. Pieces are appended at the current right edge, at y 0, half the line
	 * height, or the full line height for valign 16, 32 or 2. Inline resources are queued for
	 * loading. A line with no pieces and no newline becomes a 0 by 0 rect, so it adds no height.
	 */
	private static Paintable createLine(int height, String s, int spos,
			int epos, ImageFont font, ImageFont[] fonts, int valign,
			boolean add, boolean addLine) {

		Paintable p = createCompositionWithAutoResize();
		// The invisible rect gives the line its height, so p.getHeight() equals the line height
		// when pieces are placed.
		p.addElement(0, 0, createInvisibleRect(0, height));

		if (add) {
			if (epos == s.length())
				epos += 45;
			epos++;
		}

		for (int i = spos; i < epos; i++) {
			if (s.charAt(i) == '#' && i < s.length() - 1 && s.charAt(i + 1) != '#') {
				i++;
				int[] t = loadInt(s, i);
				font = fonts[t[1]];
				i = t[0] - 1;
				continue;
			}

			// Alignment was already resolved by the caller, so here only the marker letter is
			// skipped.
			if (s.charAt(i) == '@' && i < s.length() - 1 && s.charAt(i + 1) != '@') {
				i++;
				continue;
			}

			if (s.charAt(i) == '$' && i < s.length() - 1 && s.charAt(i + 1) != '$') {
				i++;
				int[] t = loadInt(s, i);

				Paintable paintable = createFromResMan(t[1]).addToLoad();
				switch (valign) {
				case 16:
					p.addElement(p.getWidth(), 0, paintable, 20);
					break;
				case 32:
					p.addElement(p.getWidth(), p.getHeight() / 2, paintable, 36);
					break;
				case 2:
					p.addElement(p.getWidth(), p.getHeight(), paintable, 6);
					break;
				}

				i = t[0] - 1;
				continue;
			}

			String str = "";
			// Collects a text run up to the next single $ or # marker, turning a doubled marker
			// into one character.
			for (; i < epos && !(s.charAt(i) == '$' && i + 1 < s.length() && s.charAt(i + 1) != '$')
					&& !(s.charAt(i) == '#' && i + 1 < s.length() && s.charAt(i + 1) != '#'); i++) {
				if ((s.charAt(i) == '$' || s.charAt(i) == '#') && i + 1 < s.length() && s.charAt(i) == s.charAt(i + 1))
					i++;
				str += s.charAt(i);
			}

			// Steps back so the loop's increment lands on the marker that ended the run.
			if (i + 1 < epos && (s.charAt(i) == '$' && s.charAt(i + 1) != '$' || s.charAt(i) == '#' && s.charAt(i + 1) != '#'))
				i--;

			switch (valign) {
			case 16:
				p.addElement(p.getWidth(), 0, new Paintable(str, font), 20);
				break;
			case 32:
				p.addElement(p.getWidth(), p.getHeight() / 2, new Paintable(str, font), 36);
				break;
			case 2:
				p.addElement(p.getWidth(), p.getHeight(), new Paintable(str, font), 6);
				break;
			}
			addLine = true;
		}
		if (!addLine) {
			p = createInvisibleRect(0, 0);
		}

		return p;
	}

	/**
	 * Reads decimal digits from pos and returns the index after them together with their value.
	 * "#12x" from pos 1 gives {3, 12}; no digits give {pos, 0}.
	 */
	private static int[] loadInt(String s, int pos) {
		int n = 0;
		while (pos < s.length() && s.charAt(pos) >= '0') {
			char c = s.charAt(pos);
			if (c > '9')
				break;
			n = n * 10 + c - '0';
			pos++;
		}

		int res[] = { pos, n };

		return res;
	}
}
