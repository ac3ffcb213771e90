/*
 * Builds, lays out and runs the game's menu screens on top of the sprite display base class Disp.
 * Static factory methods create a Menu, give it an id and add MenuItem rows, and that id then
 * decides how key, pointer and choose events behave. Items sit in elements in vertical order, each
 * item's y holding its bottom edge, so addItem and removeItem re-lay the rows from the change
 * point on. paint scrolls the stack inside the band between header and footer using the animated
 * offsetY/newOffsetY pair. Events go first to the focused item and then fall back to navigation,
 * the proceed hooks and onChoose, which matches item label strings and usually displays a newly
 * built Menu. The static paintBg draws the shared animated background with a tappable crocodile,
 * and text entry goes out to Main's handler as Message objects and comes back through onClick.
 */
package com.velletra;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import java.util.Vector;

/**
 * Runnable is started on a new Thread from proceedKeyReleased and onChoose; OnClickListener
 * receives clicks from the text-entry views looked up through Main.getHandle().
 */
public class Menu extends Disp implements Runnable, View.OnClickListener {
	public static final int VMARGIN 		= 3;
	/**
	 * Screen kinds stored in id; paint, proceedKeyReleased, proceedPointerReleased and onChoose
	 * switch on them.
	 */
	public static final int DO_YOU_WANT_SOUND = 1, SPLASH = 2, MAIN_MENU = 3, WALLPAPERS = 4, WALLPAPER_BUY = 5, HELP = 6, BONUS = 7, SKY_CASH = 8, TEXT_DISP = 9,
		SETTINGS = 10, TROPHIES = 11, DEMO_SCREEN = 12;
	
	/**
	 * Rows are indexed by Text.lang and columns by trophy index, matching Saver.achivments. Row 0
	 * uses the PL_ variants for its last two images and rows 1 and 2 the EN_ ones, so Text.lang
	 * must be 0, 1 or 2.
	 */
	public static Paintable[][] trophyImgs = {
		{
		Paintable.createFromResMan(RH._50k_png),
		Paintable.createFromResMan(RH.HitsInRow_png), 
		Paintable.createFromResMan(RH.ubite_france_png),
		Paintable.createFromResMan(RH.cziken_farmer_png), Paintable.createFromResMan(RH.lapka_killer_png), Paintable.createFromResMan(RH.lunch_killer_png), Paintable.createFromResMan(RH.PL_power_saver_png), Paintable.createFromResMan(RH.PL_pudlo_master_png)
		},
		{
		Paintable.createFromResMan(RH._50k_png),
		Paintable.createFromResMan(RH.HitsInRow_png), 
		Paintable.createFromResMan(RH.ubite_france_png),
		Paintable.createFromResMan(RH.cziken_farmer_png), Paintable.createFromResMan(RH.lapka_killer_png), Paintable.createFromResMan(RH.lunch_killer_png), Paintable.createFromResMan(RH.EN_power_saver_png), Paintable.createFromResMan(RH.EN_pudlo_master_png)
		},
		{
		Paintable.createFromResMan(RH._50k_png),
		Paintable.createFromResMan(RH.HitsInRow_png), 
		Paintable.createFromResMan(RH.ubite_france_png),
		Paintable.createFromResMan(RH.cziken_farmer_png), Paintable.createFromResMan(RH.lapka_killer_png), Paintable.createFromResMan(RH.lunch_killer_png), Paintable.createFromResMan(RH.EN_power_saver_png), Paintable.createFromResMan(RH.EN_pudlo_master_png)
		}
	};

	/**
	 * Six wallpaper thumbnails; a wallpaper's index here is also its wallpaperId and its index
	 * into codes, which likewise has six entries.
	 */
	private static Paintable[] wallpapers = {Paintable.createFromResMan(RH.TA0001_png), Paintable.createFromResMan(RH.TA0002_png), Paintable.createFromResMan(RH.TA0003_png),
		Paintable.createFromResMan(RH.TA0004_png), Paintable.createFromResMan(RH.TA0005_png), Paintable.createFromResMan(RH.TA0006_png)};
	/**
	 * Indexed by the style number passed to createButton, 0 to 2, with buttonFocused holding the
	 * matching highlighted image at the same index.
	 */
	private static Paintable[] buttonUnfocused = {Paintable.createFromResMan(RH.Belka_1_png), Paintable.createFromResMan(RH.Belka_2_png), Paintable.createFromResMan(RH.Belka_3_png)};
	private static Paintable[] buttonFocused = {Paintable.createFromResMan(RH.Belka_1___SELECT_png), Paintable.createFromResMan(RH.Belka_2___SELECT_png), Paintable.createFromResMan(RH.Belka_3___SELECT_png)};	

	/**
	 * Rows in display order; an index into this vector is what selectedPos and getItem use.
	 */
	private Vector elements = new Vector();
	/**
	 * Screen shown when the right soft key is released on a TEXT_DISP menu.
	 */
	Disp next;
	/**
	 * When non-null it is drawn centred instead of paintBg, and load queues it instead of the
	 * shared background images.
	 */
	protected Paintable bg;
	/**
	 * Input types sent as the "type" value in displayTextBox's message.
	 */
	final static public int TEXT_ANY = 0, TEXT_NUMERIC = 1, TEXT_EMAIL = 2, TEXT_PASSWORD = 3, TEXT_PHONE=4;
	int id;
	protected MILabel header, footer, leftNavi, rightNavi;
	/**
	 * offsetY is the scroll already applied and newOffsetY the target it animates toward; valign
	 * picks vertical placement in paint, and 16 leaves content at the top.
	 */
	protected int selectedPos, offsetY, newOffsetY, valign = 16;
	protected boolean fixedSize = false;
	/**
	 * gameTime at which the current scroll animation began; paint interpolates over SCROLL_TIME ms
	 * from here.
	 */
	protected long changeTime;
	public static final int SCROLL_TIME 	= 500;
	private Vector keyAnyPressedListeners;
	private Vector keyAnyReleasedListeners;
	/**
	 * One listener vector per translated key code, created in the constructor so the add methods
	 * can index directly.
	 */
	private Vector[] keyPressedListeners = new Vector[DispManager.MKEYS_NUM];
	private Vector[] keyReleasedListeners = new Vector[DispManager.MKEYS_NUM];
	/**
	 * Vertical translation from the last paint (alignment plus header), reused by pointer handlers
	 * to turn screen y into content y.
	 */
	private int ty=0;
	/**
	 * Set when a pointer press lands in a bottom soft-key corner, so a drag out of the corner can
	 * cancel that key.
	 */
	private boolean leftSoftKeyPressedByPointer = false, rightSoftKeyPressedByPointer = false;
	/**
	 * Sprite under the pointer during the current press or drag, or null once released.
	 */
	private Sprite selectedByPointer;
	int lastY;
	private boolean firstRun=true;
	Bitmap captcha;
	int payFor;
	int wallpaperId;

	/**
	 * Text entered for the user field, the password field and a captcha field; displayTextBox uses
	 * them as prefill and onClick stores new input.
	 */
	String in1="", in2="", in3="";
	/**
	 * Durations in milliseconds; SHOW_TIME times the crocodile's entry animation and HIT_TIME its
	 * hit animation in paintBg.
	 */
	private static final int 	BLINK_ANIM = 300, NO_CHICKEN_TIME = 3500, CHICKEN_CYCLE = 6500,
	CHICKEN_BLINK = 1000, HIT_TIME = 1250, SHOW_TIME=600, CHICKEN_SHOW=1500, CHICKEN_HIDE=500;
	
	/**
	 * 0 means the background crocodile has not been drawn yet; paintBg sets it once, at the first
	 * draw, to start the entry animation.
	 */
	static private long firstBgShow = 0;
	/**
	 * Time of the last tap on the background crocodile; while under HIT_TIME ms old, paintBg plays
	 * hitAnim.
	 */
	static private long hitBg = 0;
	static private long lastPhase = -1;
	static private int chickenSide = 0;
	static private int chickenCoord = 0;
	static private Paintable chickenNormal = new Paintable(Main.chicken1);	
	static private Paintable[] chickenBlink = {new Paintable(Main.chicken1), new Paintable(Main.chicken2)};
	static private Paintable[] hitAnim = new Paintable[16];
	static {
		// Sixteen slots with each image stored twice, so over HIT_TIME each image stays for two
		// slots; 1250 / 16 is about 78 ms per slot.
		hitAnim [0] = Paintable.createFromResMan(RH.Croc_HIT_1_png);
		hitAnim [1] = Paintable.createFromResMan(RH.Croc_HIT_1_png);
		hitAnim [2] = Paintable.createFromResMan(RH.Croc_HIT_2_png);
		hitAnim [3] = Paintable.createFromResMan(RH.Croc_HIT_2_png);
		hitAnim [4] = Paintable.createFromResMan(RH.Croc_HIT_3_png);
		hitAnim [5] = Paintable.createFromResMan(RH.Croc_HIT_3_png);
		hitAnim [6] = Paintable.createFromResMan(RH.Croc_HIT_4_png);
		hitAnim [7] = Paintable.createFromResMan(RH.Croc_HIT_4_png);
		hitAnim [8] = Paintable.createFromResMan(RH.Croc_5_png);
		hitAnim [9] = Paintable.createFromResMan(RH.Croc_5_png);
		hitAnim [10] = Paintable.createFromResMan(RH.Croc_6_png);
		hitAnim [11] = Paintable.createFromResMan(RH.Croc_6_png);
		hitAnim [12] = Paintable.createFromResMan(RH.Croc_5_png);
		hitAnim [13] = Paintable.createFromResMan(RH.Croc_5_png);
		hitAnim [14] = Paintable.createFromResMan(RH.Croc_6_png);
		hitAnim [15] = Paintable.createFromResMan(RH.Croc_6_png);
	}
	/**
	 * Indexed by wallpaperId in getSMSMessage; six entries, one per wallpaper.
	 */
	static final String[] codes = {"2", "3", "4", "5", "6", "7"};
	static String address = "7155";

	public Menu() {
		super(1);
		// Creates the per-key vectors for every translated key code 0 to MKEYS_NUM - 1, which
		// addKeyPressedListener and addKeyReleasedListener require to exist.
		for (int i=0; i<DispManager.MKEYS_NUM; i++) {
			keyPressedListeners[i] = new Vector();
			keyReleasedListeners[i] = new Vector();
		}
	}

	public void setKeyAnyPressedListeners(Vector keyAnyPressedListeners) {
		this.keyAnyPressedListeners = keyAnyPressedListeners;
	}
	public void setKeyAnyReleasedListeners(Vector keyAnyReleasedListeners) {
		this.keyAnyReleasedListeners = keyAnyReleasedListeners;
	}
	/**
	 * key must be a translated key code below DispManager.MKEYS_NUM, or the array index fails.
	 */
	public void addKeyPressedListener(MenuItem mi, int key) {
		keyPressedListeners[key].addElement(mi);
	}
	public void addKeyReleasedListener(MenuItem mi, int key) {
		keyReleasedListeners[key].addElement(mi);
	}
	
	/**
	 * Moves offsetY to where the running animation has got to, so a new target set right after
	 * starts from the position on screen. Example: offsetY 0, newOffsetY 100, 250 ms elapsed gives
	 * offsetY 50.
	 */
	private void setOffset() {
		offsetY += (newOffsetY - offsetY) * (gameTime - changeTime) / SCROLL_TIME;
	}

	/**
	 * Starts a scroll that puts the item's vertical centre in the middle of the content band,
	 * clamped so it neither runs past the last item nor above the top.
	 */
	public void centerOn(MenuItem mi, int s) {
		setOffset();
		// Example: item bottom at 500 px with height 100 and a 300 px content band gives 450 - 150
		// = 300.
		newOffsetY = toPx(mi.y - (mi.getHeight() / 2)) - (getHeightForContent() / 2);
		// Largest useful offset: the last item's bottom minus the visible band height.
		int h = toPx(getItem(getItemsNum() - 1).y) - getHeightForContent();
		if (newOffsetY > h) newOffsetY = h;
		if (newOffsetY < 0) newOffsetY = 0;
		changeTime = gameTime;
	}
	public void setFixedSize(boolean fixedSize) {
		this.fixedSize = fixedSize;
		if (fixedSize) fitSize();
	}
	public boolean isFixedSize() {
		return fixedSize;
	}
	/**
	 * Squeezes items so the stack fits the content band. It first returns oversized items to their
	 * preferred height, then takes whatever is still missing from resizable items, never going
	 * below their minimum height.
	 */
	public void fitSize() {
		if (getItemsNum() > 0) {
			// Overflow of the stack past the band. Example: stack ending at 520 in a 480 band
			// leaves 40 to cut.
			int toCut = getItem(getItemsNum() - 1).y - getHeightForContent();
			if (toCut > 0) {
				int i;
				for (i = 0; i < getItemsNum(); i++) { //turn to preffered sizes
					MenuItem mi = getItem(i);
					if (mi.getHeight() > mi.getPreferredHeight()) {
						int s = mi.getHeight();
						mi.setHeight(mi.getPreferredHeight());
						toCut -= s - mi.getHeight();
					}
				}
				for (i = 0; i < getItemsNum(); i++) { //turn to minimal sizes
					MenuItem mi = getItem(i);
					if (mi.isResizeable) {
						int s = mi.getHeight();
						// Each resizable item absorbs as much of the remaining overflow as its
						// minimum height allows, and later items only take what is left.
						mi.setHeight(Math.max(mi.getHeight() - toCut, mi.getMinimumHeight()));
						toCut -= s - mi.getHeight();
					}
				}
				// Removing and re-adding every item makes addItem recompute each y from the new
				// heights and pick the selection again.
				selectedPos = 0;
				Vector v = new Vector();
				for (i = 0; i < getItemsNum(); i++) v.addElement(getItem(i));
				for (i = getItemsNum() - 1; i >= 0; i--) removeItem(i);
				cleanupRemovedSprites();
				for (i = 0; i < v.size(); i++) {
					MenuItem mi = (MenuItem) v.elementAt(i);
					// Cleared before addItem, which sets y again from the previous item.
					mi.y = 0;
					addItem(mi);
				}
			}
		}
	}
	public void setBg(Paintable bg) {
		this.bg = bg;
	}
	/**
	 * Gives the focused item the first chance at the key; if it consumes it, only the navi labels
	 * are refreshed.
	 */
	public void keyPressed(int keyCode) {
		int key = DispManager.translateKey(keyCode);
		if (getItem(selectedPos).keyPressed(keyCode)) {
		} else {
			int s = selectedPos;
			if (DispManager.translateKey(keyCode) == DispManager.MKEY_UP) {
				// Searches upward, wrapping round, for the previous navigable item, stopping if it
				// returns to the start.
				do {
					selectedPos = (selectedPos + getItemsNum() - 1) % getItemsNum();
				} while (selectedPos != s && !getItem(selectedPos).isNavigable);
				// A result at or below the start means the search wrapped or found nothing, so the
				// selection stays put and the view scrolls up a quarter screen. Example: items 0
				// to 2 with 0 selected, UP lands on 2, and since 0 <= 2 it keeps 0 and scrolls.
				if (s <= selectedPos) {
					setOffset();
					selectedPos = s;
					changeTime = gameTime;
					newOffsetY=Math.max(0, offsetY - height / 4);
				}
			} else if (DispManager.translateKey(keyCode) == DispManager.MKEY_DOWN) {
				do {
					// Same search downward.
					selectedPos = ++selectedPos % getItemsNum();
				} while (selectedPos != s && !getItem(selectedPos).isNavigable);
				// Wrapped or nothing found: the selection stays, and the view scrolls down a
				// quarter screen only when the content is taller than the band, clamped at the
				// last item.
				if (s >= selectedPos) {
					selectedPos = s ;
					if (getContentHeight() > getHeightForContent()) {
						setOffset();
						changeTime = gameTime;
						newOffsetY = Math.min(offsetY + height / 4,  toPx(getItem(getItemsNum() - 1).y) - getHeightForContent());
					}
				}
			} else {
				// Keys other than up and down go to the per-screen hook.
				proceedKeyPressed(DispManager.translateKey(key));
			}
			// Moves the selected flag and scrolls the newly focused item to the centre.
			if (s != selectedPos) {
				getItem(s).setIsSelected(false);
				MenuItem sel = getItem(selectedPos);
				sel.setIsSelected(true);
				centerOn(sel, selectedPos);
			}
		}
		setNaviLabelsBg();
	}
	/**
	 * Lets the focused item consume the release first; an unconsumed FIRE chooses that item.
	 */
	public void keyReleased(int keyCode) {
		int key = DispManager.translateKey(keyCode);
		if (getItem(selectedPos).keyReleased(keyCode)) {
		} else {
			// Returns straight after onChoose, because it usually shows a different screen.
			if (key == DispManager.MKEY_FIRE){
				onChoose(getItem(selectedPos).getLabel(), getItem(selectedPos));
				return;
			} else proceedKeyReleased(DispManager.translateKey(keyCode) );
		}
		setNaviLabelsBg();
	}

	public void setValign(int valign) {
		this.valign = valign;
	}

	/**
	 * Places the header in item coordinates (via fromPx), centred across the width, and makes this
	 * menu its parent.
	 */
	public void setHeader(MILabel header) {
		this.header = header;
		header.x = fromPx((width - header.getWidth()) >> 1);
		header.y = fromPx(header.getHeight());
		header.parent = this;
	}
	
	public void setFooter(MILabel footer) {
		this.footer = footer;
		// Footer and both navi labels are placed at y equal to the screen height, with the left
		// navi at x 0 and the right one against the right edge.
		footer.x = fromPx((width - footer.getWidth()) >> 1);
		footer.y = fromPx(getHeight());
		footer.parent = this;
	}
	
	public void setLeftNavi(MILabel leftNavi) {
		this.leftNavi = leftNavi;
		leftNavi.x = 0;
		leftNavi.y = fromPx(getHeight());
		leftNavi.parent = this;
	}

	public void setRightNavi(MILabel rightNavi) {
		this.rightNavi = rightNavi;
		rightNavi.x = fromPx(width - rightNavi.getWidth());
		rightNavi.y = fromPx(getHeight());
		rightNavi.parent = this;
	}
	/**
	 * Height left for scrolling items: the screen minus header and the footer band.
	 */
	public int getHeightForContent() {
		return getHeight() - (header != null ? header.getHeight() : 0) - getFooterHeight();
	}
	/**
	 * The footer band is as tall as the tallest of footer, left navi and right navi, or 0 when
	 * none is set.
	 */
	public int getFooterHeight() {
		int foot = 0;
		if (footer != null) foot = Math.max(footer.getHeight(), foot);
		if (leftNavi != null) foot = Math.max(leftNavi.getHeight(), foot);
		if (rightNavi != null) foot = Math.max(rightNavi.getHeight(), foot);
		return foot;
	}
	/**
	 * The last item's bottom edge gives the stack's total height, or 0 for an empty menu.
	 */
	public int getContentHeight() {
		return getItemsNum() != 0 ? getItem(getItemsNum() - 1).y : 0;
	}
	
	public void paint(Graphics g) {
		// Without a custom bg the shared background is drawn, with the crocodile left out on the
		// splash and the sound question screens.
		if (bg != null) {
			bg.paint(g, width >> 1, height >> 1, 96);
		} else {
			paintBg(g, id != SPLASH && id != DO_YOU_WANT_SOUND);
		}

		if (getItemsNum() > 0) {
			ty = 0;
			// Content shorter than the band is shifted down: valign 32 centres it, valign 2 pushes
			// it to the bottom. Example: 400 px band, stack ending at 300 and valign 32 gives ty
			// 50.
			if (getItem(getItemsNum() - 1).y < getHeightForContent()) {				
				if (valign == 32) ty = (getHeightForContent() - getItem(getItemsNum() - 1).y) >> 1;				
				if (valign == 2) ty = getHeightForContent() - getItem(getItemsNum() - 1).y;				
			}
			if (header != null) ty += getHeaderHeight();
			g.translate(0, ty);
			int t;
			// Once SCROLL_TIME has passed, the animation ends and offsetY snaps to the target;
			// before that an interpolated value is drawn without changing offsetY.
			if (gameTime - changeTime >= SCROLL_TIME) {
				offsetY = newOffsetY;
				t = offsetY;
			} else {
				t = (int) (offsetY + (newOffsetY - offsetY) * (gameTime - changeTime) / SCROLL_TIME);
			}

			// Items are clipped to the content band and drawn shifted up by the scroll; the clip
			// and translations are then undone in reverse order.
			DispManager.saveClip(g);
			g.setClip(0, 0, width, getHeightForContent());
			g.translate(0, -t);
			super.paint(g);
			g.translate(0, t);
			DispManager.loadClip(g);
			g.translate(0, -ty);
			// Footer, navi labels and header are drawn after the translation is undone, so they do
			// not scroll.
			if (footer != null) footer.paint(g);
			if (leftNavi != null) leftNavi.paint(g);
			if (rightNavi != null) rightNavi.paint(g);
			if (header != null) header.paint(g);
			// The scrollbar appears only when the stack is taller than the band, its thumb placed
			// from offsetY within the scrollable range.
			if (getContentHeight() > getHeightForContent()) {
				MIScrollable.paintScroll(g, getWidth() - Paintable.createFromResMan(RH.suwak_point_png).getWidth(), getHeaderHeight(), getHeightForContent(), offsetY, getItem(getItemsNum() - 1).y - getHeightForContent(),
					Paintable.createInvisibleRect(0, 0), Paintable.createInvisibleRect(0, 0), Paintable.createFromResMan(RH.scroll_png), Paintable.createFromResMan(RH.suwak_point_png));
			}
			if (id == SPLASH){
				Main.fonts[0].write(g, "\u00a9 Example Games", getWidth() / 2, getHeight(), 66);
			}
		}
	}

	public void update(int time) {
		super.update(time);
	}

	/**
	 * Inserts the row, registers it as a sprite and centres it horizontally. Its y becomes its
	 * bottom edge: the previous row's bottom plus its own height plus the margin.
	 */
	public void addItem(MenuItem mi, int index) {
		elements.insertElementAt(mi, index);
		addSprite(0, mi);
		mi.x = Paintable.halign(width, 64, toPx(mi.getWidth()));
		if (index > 0) {
			MenuItem prevItem = getItem(index - 1);
			mi.y = prevItem.y + mi.getHeight() + fromPx(VMARGIN);
		} else {
			mi.y = mi.getHeight() + VMARGIN;
			if (mi.isNavigable) {
				// The first row is selected when it can take focus.
				selectedPos = index;
				mi.setIsSelected(true);
			}
		}
		// Every later row is re-laid below the inserted one so the stack stays gapless.
		int y = mi.y + fromPx(VMARGIN);
		for (int j = index + 1; j < elements.size(); j++) {
			mi = getItem(j);
			mi.y = mi.getHeight() + y;
			y += mi.getHeight() + fromPx(VMARGIN);
		}
		// mi is now the last re-laid row, or the new one when it was appended; a navigable one
		// takes focus from a non-navigable selection.
		if (!getItem(selectedPos).isNavigable && mi.isNavigable) {
			selectedPos = index;
			getItem(selectedPos).setIsSelected(true);
		}
	}

	public void addItem(MenuItem mi) {
		addItem(mi, elements.size());
	}

	public void addItemWithCoordinate(MenuItem mi, int x) {
		mi.x = x;
		addItem(mi, elements.size());
	}

	public MenuItem getItem(int i) {
		return (MenuItem) elements.elementAt(i);
	}

	public int getItemsNum() {
		return elements.size();
	}

	public void removeItem(MenuItem mi) {
		for (int j = 0; j < elements.size(); j++) {
			if (mi == getItem(j)) {
				removeItem(j);
			}
		}
	}

	/**
	 * Unregisters the row and re-lays every later row from the removed row's top edge, so the gap
	 * closes.
	 */
	public void removeItem(int i) {
		int j;
		MenuItem mi = getItem(i);
		mi.remove();
		int y = mi.y - mi.getHeight();
		elements.removeElementAt(i);
		for (j = i; j < elements.size(); j++) {
			mi = getItem(j);
			mi.y = mi.getHeight() + y;
			y += mi.getHeight() + fromPx(VMARGIN);
		}
	}
	
	/**
	 * Expects y already in content coordinates. When the sprite under the pointer changes, focus
	 * moves to it and selectedPos follows its index.
	 */
	private void proceedWithPointerPosition(int x, int y) {
		Sprite s = spriteAt(x, y);
		if (s != selectedByPointer) {
			if (selectedByPointer instanceof MenuItem) {
				((MenuItem) selectedByPointer).setIsSelected(false);
			}
			if (s instanceof MenuItem) {
				for (int i = 0; i < elements.size(); i++) {
					if (s == getItem(i)) {
						if(getItem(selectedPos).isSelected) getItem(selectedPos).setIsSelected(false);
						selectedPos = i;
						getItem(selectedPos).setIsSelected(true);
						// A press counts as an immediate action only when the pointer has moved
						// less than 2 px since pressPoint; y is turned back into screen
						// coordinates to compare. The item must also not consume the pseudo key
						// code PSEUDO_FIRE.
						if (getItem(selectedPos) instanceof MenuItem && Math.abs(x - pressPoint.x) < 2 && Math.abs(y + ty - offsetY - pressPoint.y) < 2 && !getItem(selectedPos).keyPressed(DispManager.PSEUDO_FIRE)) {							
							getItem(selectedPos).makePointerPressedAction();
						}
					}
				}
			}
			// Remembered so the next call only reacts to a real change and pointerReleased knows
			// what was touched.
			selectedByPointer = s;
		}
	}
	
	public int getHeaderHeight() {
		return header != null ? header.getHeight() : 0;
	}

	/**
	 * Soft-key corners are the size of the bottom navi bar image.
	 */
	static int getSoftHeight() {
		return Paintable.createFromResMan(RH.Belka_down_png).getHeight();
	}

	static int getSoftWidth() {
		return Paintable.createFromResMan(RH.Belka_down_png).getWidth();
	}

	public void pointerPressed(int x, int y) {
		// The bottom corners of the screen, each the size of a soft-key image, act as soft keys.
		// They are forwarded as the pseudo left and right soft key codes. The
		// flags record the press so a drag can cancel it.
		if (x <= getSoftWidth() && y >= getHeight() - getSoftHeight()) {
			DispManager.getManager().keyPressed(DispManager.PSEUDO_LEFT_SOFTKEY);
			leftSoftKeyPressedByPointer = true;
		}
		if (x >= getWidth() - getSoftWidth() && y >= getHeight() - getSoftHeight()) {
			DispManager.getManager().keyPressed(DispManager.PSEUDO_RIGHT_SOFTKEY);
			rightSoftKeyPressedByPointer = true;
		}
		// pressPoint stays in screen coordinates for tap-distance checks; actualPoint tracks the
		// latest pointer position for drags.
		actualPoint = pressPoint = new Point(x, y);
		// Converts screen y to content y by removing the paint translation and adding the scroll.
		// Example: ty 40, offsetY 100, screen y 200 gives 260.
		y -= ty - offsetY;
 		proceedWithPointerPosition(x, y);
		Sprite s = spriteAt(x, y);
		if (s instanceof MenuItem) {
			MenuItem mi = (MenuItem) s;
			mi.pointerPressed(x, y);
		}
		proceedPointerPressed(x, y);
		setNaviLabelsBg();
		// Only a press that hit no item tests the background crocodile, using raw screen
		// coordinates.
		if (selectedByPointer == null)
			checkCrocoHit(pressPoint.x, pressPoint.y);		
	}
	
	/**
	 * Screen positions of the current gesture; pointerReleased sets pressPoint and actualPoint
	 * back to null.
	 */
	Point pressPoint, releasePoint, actualPoint;
	
	public void pointerDragged(int x, int y) {
		// Backdating changeTime ends any scroll animation, so paint uses offsetY at once.
		changeTime = gameTime - SCROLL_TIME;
		lastY = actualPoint.y;
		// Scrolls by how far the pointer moved since the last event, clamped to 0 and the last
		// item's bottom minus the band. Example: moving from y 300 to 280 adds 20.
		this.offsetY = Math.max( 0, Math.min(getItem(getItemsNum() - 1).y - getHeightForContent(), this.offsetY + actualPoint.y - y) );
		newOffsetY = this.offsetY;
		actualPoint = new Point(x, y);
		// After the scroll change, y is converted to content coordinates with the new offset.
		y -= ty - this.offsetY;
		proceedWithPointerPosition(x, y);
		Sprite s = spriteAt(x, y);
		if (s instanceof MenuItem) {
			MenuItem mi = (MenuItem) s;
			if (s != selectedByPointer) {
				mi.pointerEntered(x, y);
				if (selectedByPointer instanceof MenuItem) {
					MenuItem pointedItem = (MenuItem) selectedByPointer;
					pointedItem.pointerLeft(x, y);
				}
			}
			mi.pointerMoved(x, y);
		}
		// The previously pointed item hears pointerLeft whenever the pointer is no longer over it.
		if (selectedByPointer instanceof MenuItem && s != selectedByPointer) {
			MenuItem pointedItem = (MenuItem) selectedByPointer;
			pointedItem.pointerLeft(x, y);
		}
		// Leaving the soft-key corner cancels the pointer soft-key press. The shared key code is
		// cleared only if it still maps to that soft key.
		if ((x > getSoftWidth() || y < getHeight() - getSoftHeight()) && leftSoftKeyPressedByPointer) {
			if (DispManager.translateKey(DispManager.keyCode) == DispManager.MKEY_LEFT_SOFT)
				DispManager.keyCode = 0;
			leftSoftKeyPressedByPointer = false;
		}
		if ((x < getWidth() - getSoftWidth() || y < getHeight() - getSoftHeight()) && rightSoftKeyPressedByPointer) {
			if (DispManager.translateKey(DispManager.keyCode) == DispManager.MKEY_RIGHT_SOFT)
				DispManager.keyCode = 0;
			rightSoftKeyPressedByPointer = false;
		}
		
		setNaviLabelsBg();
	}
	
	public void pointerReleased(int x, int y) {
		// The key code shared by DispManager is cleared first, so setNaviLabelsBg stops
		// highlighting a soft key once the pointer is up.
		DispManager.keyCode = 0;
		if (x <= getSoftWidth() && y >= getHeight() - getSoftHeight()) {
			DispManager.getManager().keyReleased(DispManager.PSEUDO_LEFT_SOFTKEY);
			leftSoftKeyPressedByPointer = false;
		}
		if (x >= getWidth() - getSoftWidth() && y >= getHeight() - getSoftHeight()) {
			DispManager.getManager().keyReleased(DispManager.PSEUDO_RIGHT_SOFTKEY);
			rightSoftKeyPressedByPointer = false;
		}
		// releasePoint stays in screen coordinates so it can be compared with pressPoint.
		releasePoint = new Point(x,y);
		y -= (ty - offsetY);
		Sprite s = spriteAt(x, y);
		boolean playSound = false;
		if (s instanceof MenuItem) {
			MenuItem mi = (MenuItem) s;
			mi.pointerReleased(x, y);
			playSound = true;
		}	
		if (selectedByPointer instanceof MenuItem) {
			MenuItem mi = (MenuItem) selectedByPointer;
			// A release within 8 px of the press counts as a tap on the item touched, unless the
			// item consumes the pseudo FIRE key.
			if (Math.abs(releasePoint.x - pressPoint.x) < 8 && Math.abs(releasePoint.y - pressPoint.y) < 8){
				if (!mi.keyReleased(DispManager.PSEUDO_FIRE)) {
					onChoose(mi.getLabel(), mi);
					((MenuItem) selectedByPointer).makePointerReleasedAction();
				}
				playSound = true;
			}
			// The touched item's highlight is cleared on every release, tap or not.
			mi.setIsSelected(false);
		}
		
		// Played at the stored sound level, looked up in DispManager.volumeTable, for each release
		// over an item or tap.
		if (playSound)DispManager.fx.play(DispManager.soundMenu, DispManager.volumeTable [Saver.getSound()], DispManager.volumeTable [Saver.getSound()], 0, 0, 1.0f);
		selectedByPointer = null;
		setNaviLabelsBg();
		proceedPointerReleased(x, y);
		pressPoint = null;
		actualPoint = null;
		System.out.println("release");
	}

	/**
	 * Queues every resource this screen draws, then loads them in one Paintable.loadResources
	 * call.
	 */
	public void load() {
		for (int i = 0; i < getItemsNum(); i++) {
			getItem(i).load();
		}
		if (header != null) header.load();
		if (footer != null) footer.load();
		if (leftNavi != null) leftNavi.load();
		if (rightNavi != null) rightNavi.load();
		// A custom background replaces the shared background set, so only one of them is queued.
		if (bg != null) {
			bg.addToLoad();					
		} else { 
			loadBgImages();
		}

		Paintable.loadResources(false);

		if (firstRun) {
			firstRun=false;
		}
	}

	/**
	 * Sound question shown with Yes on the left soft key and No on the right; proceedKeyReleased
	 * stores the answer.
	 */
	public static final Menu createDoYouWantSound() {
		Menu m = new Menu();
		m.setValign(32);
		m.id = DO_YOU_WANT_SOUND;
		m.addItem(createLabel(Text.getText(Text.DO_YOU_WANT_SOUND)));
		m.setLeftNavi(createNaviLabel(Text.getText(Text.YES)));
		m.setRightNavi(createNaviLabel(Text.getText(Text.NO)));		
		return m;
	}
	
	/**
	 * The text label gets an invisible image its own size, so it has a body without a visible
	 * frame.
	 */
	public static final Menu createDemoScreen() {
		Menu m = new Menu();
		m.id = DEMO_SCREEN;
		MILabel l = createLabel(Text.getText(Text.DEMO_TEXT));
		l.setImg(Paintable.createInvisibleRect(l.formated.getWidth(), l.formated.getHeight()));
		m.addItem(l);
		m.setLeftNavi(createNaviLabel(Text.getText(Text.PAY)));
		m.setRightNavi(createNaviLabel(Text.getText(Text.BACK)));
		m.setValign(32);

		return m;
	}
	/**
	 * Splash made of the crocodile with the language's logo placed partly below it; any release
	 * goes on to the main menu.
	 */
	public static final Menu createSplash() {
		Menu m = new Menu();
		m.setValign(32);
		m.id = SPLASH;
		Paintable p = Paintable.createCompositionWithAutoResize();
		p.addElement( Paintable.createFromResMan((Text.lang == Text.PL ? RH.PL_LOGO_png : RH.EN_LOGO_png) ).getWidth(),0, Paintable.createFromResMan(RH.Croc_5_png), 24);
		p.addElement(0, Paintable.createFromResMan(RH.Croc_4_png).getHeight()*3/5, Paintable.createFromResMan(Text.lang == Text.PL ? RH.PL_LOGO_png : RH.EN_LOGO_png));
		MILabel l = new MILabel(null);
		l.setImg(p);
		m.addItem(l);
		return m;
	}
	public static final Menu createMainMenu() {
		// In reduced mode all resource memory is released before the menu is built.
		if(Main.reduced)
			Paintable.releaseAllResourceMemory();
		Menu m = new Menu();
		m.setValign(16);
		m.id = MAIN_MENU;	
		
		MILabel l = new MILabel(null);
		l.setImg(Paintable.createFromResMan(Text.lang == Text.PL ? RH.PL_LOGO_png : RH.EN_LOGO_png));
		m.addItem(l);
		// Second argument is the label onChoose matches and the third the button style index into
		// the button image arrays.
		m.addItem(createButton(Text.getText(Text.PLAY), "graj", 0));	
		m.addItem(createButton(Text.getText(Text.TROPHY), "trofea", 0));	
		m.addItem(createButton(Text.getText(Text.SETTINGS), "ustawienia", 2));
		m.addItem(createButton(Text.getText(Text.ABOUT), "o grze", 0));
		m.addItem(createButton('#' + "1" + Text.getText(Text.EXIT), "wyjście", 1));
			
		return m;
	}
	/**
	 * Statistics and trophies screen: one auto-resizing composition in a scrollable item, with
	 * BACK as the only soft key.
	 */
	public static final Menu createTrophies() {
		int w = DispManager.getManager().getScreenWidth();
		Menu m = new Menu();
		m.setValign(16);
		m.id = TROPHIES;	
		m.setRightNavi(createNaviLabel(Text.getText(Text.BACK)));
		Paintable p = Paintable.createCompositionWithAutoResize();
		p.setWidth(w * 9 / 10);
		// Using the composition's current height as y appends each element below what is already
		// there.
		p.addElement(p.getWidth() / 2, p.getHeight(), Paintable.createFromResMan(RH.Belka_1_png), 80);
		p.addElement(p.getWidth() / 2, p.getHeight() - Paintable.createFromResMan(RH.Belka_1_png).getHeight() * 2 / 3, Paintable.createFormatedPaintable(Text.getText(Text.YOUR_SCORE), Main.fonts, null, p.getWidth(), 64, true), 96);
		p.addElement(p.getWidth() / 2, p.getHeight() , Paintable.createFormatedPaintable(Text.getText(Text.BEST_RESULT), Main.fonts, new String[] {Saver.bestResult + ""}, p.getWidth(), 64, true), 80);
		p.addElement(p.getWidth() / 2, p.getHeight() , Paintable.createFormatedPaintable(Text.getText(Text.HITS_IN_ROW), Main.fonts, new String[] {Saver.hitsInRow + ""}, p.getWidth(), 64, true), 80);
		p.addElement(p.getWidth() / 2, p.getHeight() , Paintable.createFormatedPaintable(Text.getText(Text.CROCO_KILLED), Main.fonts, new String[] {Saver.crocoKilled + ""}, p.getWidth(), 64, true), 80);
		p.addElement(p.getWidth() / 2, p.getHeight(), Paintable.createFromResMan(RH.Belka_1_png), 80);
		p.addElement(p.getWidth() / 2, p.getHeight() - Paintable.createFromResMan(RH.Belka_1_png).getHeight() * 2 / 3, Paintable.createFormatedPaintable(Text.getText(Text.TROPHY), Main.fonts, null, p.getWidth(), 64, true), 96);
		// Shows eight trophies per language. Unearned trophies are drawn from a grayscale copy,
		// and the shared image is never changed. Each title and description come from text ids
		// ACH_POINTS+i and ACH_POINTS_TEXT+i.
		for (int i = 0; i < Saver.ACH_NUM; i++) {
			Paintable t = trophyImgs[Text.lang][i];
			if (!Saver.achivments[i]) {  
				t = new Paintable(Paintable.imageToGrayScale(t.img));
			}
			p.addElement(0, p.getHeight(), t, 20);
			p.addElement(t.getWidth(), p.getHeight() - t.getHeight(), Paintable.createFormatedPaintable(Text.getText(Text.ACH_POINTS + i) + "\n" + Text.getText(Text.ACH_POINTS_TEXT + i), Main.fonts, null, p.getWidth() - t.getWidth(), 4, true), 20);
		}
		
		
		
		MIScrollable s = new MIScrollable(null);
		// The viewport is the composition's width and as tall as the content band allows, so
		// taller content scrolls.
		s.setUnFocused(new Paintable(p.getWidth(), Math.min(m.getHeightForContent(), p.getHeight())));
		s.setFormated(p);
		m.addItem(s);
		// Fixed size fits the stack to the band with fitSize.
		m.setFixedSize(true);

		return m;
	}
	
	/**
	 * Scrollable text screen on tiled board images, with an optional header image; the right soft
	 * key displays next.
	 */
	public static final Menu createTextDisplayerMenu(String text, Disp next, Paintable header) {
		Menu m = new Menu();
		m.setValign(16);
		m.next = next;
		m.id = TEXT_DISP;
		
		if (header != null) {
			MILabel l = new MILabel(null);			
			l.setFormated(header);
			m.setHeader(l);
		}
		m.setRightNavi(createNaviLabel(Text.getText(Text.BACK)));
		MIScrollable l = new MIScrollable(null);
		Paintable deska = Paintable.createFromResMan(RH.deska_png);
		Paintable pText = Paintable.createFormatedPaintable(text, Main.fonts, null,deska.getWidth() * 9 / 10,  64, true );
		// Backdrop as tall as the space above the bottom decoration, cut down to the text height
		// when the text is shorter.
		Paintable tdBg = new Paintable(deska.getWidth(), m.getHeightForContent() + m.getFooterHeight() - Paintable.createFromResMan(RH.down_png).getHeight());
		tdBg.setHeight(Math.min(tdBg.getHeight(), pText.getHeight()));
		// Rounds the tile count up. Example: height 250 with tiles of 100 needs 3.
		for (int i = 0; i < (tdBg.getHeight() + deska.getHeight() - 1) / deska.getHeight(); i++) {
			Paintable t = new Paintable(deska.img);
			// Mirrors tiles in an irregular pattern: i 0, 2 and 3 are mirrored, i 1 is not.
			t.setMirror((i * 3 + i % 4 + i % 3) % 2 == 0);
			tdBg.addElement(0, deska.getHeight() * i, t);
		}
		l.setUnFocused(tdBg);
		if(l.unFocused.getHeight() > pText.getHeight())m.setValign(32);
		l.setFormated(pText);
		
		m.addItem(l);
		m.setValign(32);
		return m;
	}
	
	/**
	 * Bonus screen with one image and text in a scrollable item; the left soft key opens a web
	 * page.
	 */
	public static final Menu createBonusMenu() {
		int w = DispManager.getManager().getScreenWidth();
		Menu m = new Menu();
		m.setValign(16);
		m.id = BONUS;
		m.setHeader(createLabel(Text.getText(Text.BONUS)));
		m.setRightNavi(createNaviLabel(Text.getText(Text.BACK)));
		m.setLeftNavi(createNaviLabel(Text.getText(Text.DOWNLOAD)));

		Paintable p = Paintable.createCompositionWithAutoResize();
		p.setWidth(w * 9 / 10);
		p.addElement(p.getWidth() / 2, p.getHeight(), Paintable.createFromResMan(RH.Bombergeddon_png), 80);
		p.addElement(p.getWidth() / 2, p.getHeight(), Paintable.createFormatedPaintable(Text.getText(Text.BONUS_TEXT), Main.fonts, null, w * 9 / 10, 64, true), 80);
		MIScrollable s = new MIScrollable(null);
		s.setUnFocused(Paintable.createInvisibleRect(p.getWidth(), p.getHeight()));
		s.setFormated(p);
		m.addItem(s);

		return m;
	}

	public static final Menu createSettingsMenu() {
		Menu m = new Menu();
		m.setValign(32);
		m.id = SETTINGS;
		m.setHeader(createLabel(Text.getText(Text.SETTINGS)));
		m.setRightNavi(createNaviLabel(Text.getText(Text.BACK)));
		// These label strings are what setSettingsButtonImg and onChoose look for.
		MIButton b = new MIButton("dźwięk");
		b.setUnFocused(Game.createButtonBg());
		b.setFormated(Paintable.createFromResMan(RH.sound_off___Kopia_png));
		m.addItem(b);
		MIButton b1 = new MIButton("wibracje");
		b1.setUnFocused(Game.createButtonBg());
		b1.setFormated(Paintable.createFromResMan(RH.vibra_off___Kopia_png));
		m.addItem(b1);
		// Replaces the placeholder images with ones that match the stored settings and the focus.
		m.setSettingsButtonImg();
		return m;
	}

	/**
	 * Finds the sound and vibration buttons by label. Reduced mode shows text in a bold font when
	 * focused; otherwise separate focused and unfocused images for on and off are used.
	 */
	private void setSettingsButtonImg() {
		for (int i = 0; i < getItemsNum(); i++) {
			if (getItem(i).getLabel() != null && getItem(i).getLabel().equals("dźwięk")) {
				MIButton b = (MIButton) getItem(i);
				if (Main.reduced) {
					ImageFont font = Main.fonts[i == selectedPos ? Game.bolded : Game.notbolded];
					b.setFormated(new Paintable(Text.getText(Text.SOUND) + " " + Text.getText(Saver.getSound() > 0 ? Text.ON : Text.OFF), font));
				} else {
					if (i == selectedPos) b.setFormated(Paintable.createFromResMan (Saver.getSound()==0?RH.sound_off___Kopia_png :RH.sound_on___Kopia_png));
					else b.setFormated(Paintable.createFromResMan(Saver.getSound() == 0 ? RH.sound_off_png : RH.sound_on_png));
				}
			}
			if (getItem(i).getLabel() != null && getItem(i).getLabel().equals("wibracje")) {
				MIButton b = (MIButton) getItem(i);
				if (Main.reduced) {
					ImageFont font = Main.fonts[i == selectedPos ? Game.bolded : Game.notbolded];
					b.setFormated(new Paintable(Text.getText(Text.VIBRA) + " " + Text.getText(Saver.getVibra() ? Text.ON : Text.OFF), font));
				} else {
					if (i == selectedPos) b.setFormated(Paintable.createFromResMan (Saver.getVibra() ? RH.vibra_on___Kopia_png :RH.vibra_off___Kopia_png) );
					else b.setFormated(Paintable.createFromResMan(Saver.getVibra() ? RH.vibra_on_png : RH.vibra_off_png));
				}
			}
		}
	}

	/**
	 * One framed thumbnail per wallpaper, in wallpapers order, so an item's index equals its
	 * wallpaperId.
	 */
	public static final Menu createWallpapersMenu() {
		Menu m = new Menu();
		m.setValign(16);
		m.id = WALLPAPERS;
		m.setHeader(createLabel(Text.getText(Text.WALLPAPERS)));
		m.setRightNavi(createNaviLabel(Text.getText(Text.BACK)));
		m.setLeftNavi(createNaviLabel(Text.getText(Text.BUY)));
		
		for ( int i = 0; i < wallpapers.length; i++ ) {
			MIButton b = new MIButton(null);
			b.setFormated(wallpapers[i]);
			int r = 2;
			// A 2 px frame: black around the unfocused thumbnail, white around the focused one,
			// filled with the game background colour.
			Paintable bg = new Paintable(wallpapers[i].getWidth() + 2 * r, wallpapers[i].getHeight() + 2 * r);
			bg.addElement(0, 0, Paintable.createFilledRect(bg.getWidth(), bg.getHeight(), 0x000000));
			bg.addElement(r, r, Paintable.createFilledRect(bg.getWidth() - 2 * r, bg.getHeight() - 2 * r, Game.BG_COLOR));
			b.setUnFocused(bg);
			r = 2;
			Paintable focusedBg = new Paintable(wallpapers[i].getWidth() + 2 * r, wallpapers[i].getHeight() + 2 * r);
			focusedBg.addElement(0, 0, Paintable.createFilledRect(focusedBg.getWidth(), focusedBg.getHeight(), 0xffffff));
			focusedBg.addElement(r, r, Paintable.createFilledRect(focusedBg.getWidth() - 2 * r, focusedBg.getHeight() - 2 * r, Game.BG_COLOR));
			b.setFocused(focusedBg);
			m.addItem(b);
		}
		return m;
	}

	/**
	 * Login screen whose items are image, label, user field, label and password field at indexes 0
	 * to 4, which displayTextBox relies on when it picks prefill by selectedPos.
	 */
	public static final Menu createSkyCashMenu(int wallpaperId) {
		int w = DispManager.getManager().getScreenWidth();
		Menu m = new Menu();
		m.wallpaperId = wallpaperId;
		m.setValign(32);
		m.id = SKY_CASH;
		m.setRightNavi(createNaviLabel(Text.getText(Text.BACK)));
		m.setLeftNavi(createNaviLabel(Text.getText(Text.BUY)));

		MILabel label = new MILabel(null);
		label.setFormated( Paintable.createFromResMan(RH.SkyCash_png) );
		m.addItem(label);
		
		MILabel label1 = new MILabel(null);
		label1.setFormated(Paintable.createFormatedPaintable(Text.getText(Text.ENTER_LOGIN), Main.fonts, null, w * 9 / 10, 64, true));
		m.addItem(label1);
		m.addItem(createInputButton(Saver.skyCashUser, "input user"));
		
		MILabel label2 = new MILabel(null);
		label2.setFormated(Paintable.createFormatedPaintable(Text.getText(Text.ENTER_PASSWORD), Main.fonts, null, w  * 9 / 10, 64, true));
		m.addItem(label2);
		m.addItem(createInputButton(Saver.skyCashUser, "input passwd"));

		// Stored credentials seed in1 and in2, so the buy action is allowed without typing them
		// again.
		m.in1 = Saver.skyCashUser;
		m.in2 = Saver.skyCashPassword;
		return m;
	}

	/**
	 * Enlarged view of one wallpaper; wallpaperId must be 0 to 5 to index wallpapers and codes.
	 */
	public static final Menu createWallpapersBuyMenu(int wallpaperId) {
		int w = DispManager.getManager().getScreenWidth();
		Menu m = new Menu();
		m.wallpaperId = wallpaperId;
		m.setValign(16);
		m.id = WALLPAPER_BUY;
		m.setHeader(createLabel(Text.getText(Text.WALLPAPER)));
		m.setRightNavi(createNaviLabel(Text.getText(Text.BACK)));

		MILabel l = new MILabel(null);
		l.setFormated(wallpapers[wallpaperId]);
		int r = 2;
		Paintable bg = new Paintable(wallpapers[wallpaperId].getWidth() + 2 * r, wallpapers[wallpaperId].getHeight() + 2 * r);
		bg.addElement(0, 0, Paintable.createFilledRect(bg.getWidth(), bg.getHeight(), 0xffffff));
		bg.addElement(r, r, Paintable.createFilledRect(bg.getWidth() - 2 * r, bg.getHeight() - 2 * r, Game.BG_COLOR));
		l.setImg(bg);
		m.addItem(l);	
		MILabel l1 = new MILabel(null);
		l1.setFormated(Paintable.createFormatedPaintable(Text.getText(Text.WALLPAPERS_BUY_TEXT), Main.fonts, null, w * 9 / 10, 64, true));
		m.addItem(l1);
		// The "sms" label makes onChoose start this menu's worker thread.
		m.addItem(createButton(Text.getText(Text.PAY), "sms", 2));
		return m;
	}
	
	public void proceedPointerPressed(int x, int y) {
	}

	/**
	 * Pointer release on the splash moves on to the main menu.
	 */
	public void proceedPointerReleased(int x, int y) {
		switch (id) {
			case SPLASH:
				createMainMenu().display();
				break;
		}
	}

	/**
	 * Settings buttons are redrawn after each key press because focus may have moved.
	 */
	public void proceedKeyPressed(int key) {
		if (id == SETTINGS) setSettingsButtonImg();
	}

	/**
	 * First switch handles the back and forward moves between screens.
	 */
	public void proceedKeyReleased(int key) {		
		switch (id) {
			case DO_YOU_WANT_SOUND:
				// The left soft key enables sound, at the stored level or 10 if none is stored, and
				// starts the theme. The right soft key stores 0. Either way the splash follows.
				if (key == DispManager.MKEY_LEFT_SOFT || key == DispManager.MKEY_RIGHT_SOFT) {
					int sound = Saver.getSound();
					if (sound == 0) sound = 10;
					DispManager.musicFileName = "theme.ogg";
					if(key == DispManager.MKEY_LEFT_SOFT) DispManager.play("theme.ogg", false);
					Saver.setSound(key == DispManager.MKEY_LEFT_SOFT ? sound : 0);
					createSplash().display();
				}
				break;
			case SPLASH:
				createMainMenu().display();
				break;
			// Wallpaper screens and the demo screen go back to a rebuilt screen, while HELP to
			// TROPHIES return to the previous display.
			case WALLPAPERS:
				if (key == DispManager.MKEY_RIGHT_SOFT) {
					createMainMenu().display();
				}
				break;
			case WALLPAPER_BUY:
				if (key == DispManager.MKEY_RIGHT_SOFT) {
					createWallpapersMenu().display();
				}
				break;
			case DEMO_SCREEN:
				if (key == DispManager.MKEY_RIGHT_SOFT) {
					createMainMenu().display();
				}
				break;
			case HELP:
			case BONUS:
			case SKY_CASH: 	
			case SETTINGS:
			case TROPHIES:
				if (key == DispManager.MKEY_RIGHT_SOFT) {
					DispManager.getManager().setPreviousDisp();
				}
				break;
			case TEXT_DISP:
				if (key == DispManager.MKEY_RIGHT_SOFT) {
					next.display();
				}
				break;
		}
		
		
		// Second switch handles the left soft key action of each screen.
		switch (id) {
			case WALLPAPERS:
				if (key == DispManager.MKEY_LEFT_SOFT) onChoose(getItem(selectedPos).getLabel(), getItem(selectedPos));
				break;
			case SKY_CASH: 
				// The worker starts only when both user and password are non-empty.
				if (key == DispManager.MKEY_LEFT_SOFT
						&& in1 != null && in1.length() > 0
						&& in2 != null && in2.length() > 0) {
					new Thread(this).start();
				}
				break;
			case DEMO_SCREEN:
				if (key == DispManager.MKEY_LEFT_SOFT) {
					new Thread(this).start();
				}
				break;
			case BONUS:
				if (key == DispManager.MKEY_LEFT_SOFT) {
					try {
						// Opens the page in a viewer activity; any failure is only printed.
						Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://m.promo.example"));
						Main.getHandle().startActivity(browserIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				break;
		}
		if (id == SETTINGS) setSettingsButtonImg();
	}

	/**
	 * Checks the label against each known string in turn, then runs screen-specific steps whatever
	 * the label was.
	 */
	public void onChoose(String label, MenuItem im) {
		if (label!=null) {
			if (label.equals("graj"))
				DispManager.setDisp(new Game(), true);
			if (label.equals("ustawienia"))
				createSettingsMenu().display();
			if (label.equals("sms"))
				new Thread(this).start();
			if (label.equals("wyjście")) {
				System.exit(0);
			}
			if (label.equals("tapety")) {				
				createWallpapersMenu().display();
			}
			if (label.equals("bonus")) {
				createBonusMenu().display();
			}
			if (label.equals("trofea")) {
				createTrophies().display();
			}
			if (label.equals("skycash")) {
				createSkyCashMenu(wallpaperId).display();
			}
			
			// Text-entry labels ask for the dialog with a matching input type.
			if (label.equals("input user")) {
				displayTextBox(TEXT_NUMERIC);
			}
			
			if (label.equals("input passwd")) {
				displayTextBox(TEXT_PASSWORD);
			}
			if (label.equals("input captcha")) {
				displayTextBox(TEXT_ANY);
			}
			if (label.equals("wibracje")) {
				Saver.setVibra(!Saver.getVibra());
			}
			if (label.equals("dźwięk")) {
				// Toggles sound between off (0) and level 10.
				Saver.setSound(Saver.getSound() == 0 ? 10 : 0);
			}
			if (label.equals("o grze")) {
				// The about screen returns to this menu when closed.
				Menu m = createTextDisplayerMenu(Text.getText(Text.ABOUT_TEXT), this, null);
				m.setHeader(createLabel(Text.getText(Text.ABOUT)));
				m.display();
			}
		}
		// On the wallpapers screen the chosen row index selects the wallpaper to view.
		if (id == WALLPAPERS) createWallpapersBuyMenu(selectedPos).display();
		if (id == SETTINGS) setSettingsButtonImg();
		if (id == SPLASH) createMainMenu().display();
	}

	/**
	 * Resets both navi bars to the normal image, then highlights one whose corner holds the
	 * pointer or whose soft key is the current key code.
	 */
	public void setNaviLabelsBg() {
		if (leftNavi != null) leftNavi.setImg(Paintable.createFromResMan(RH.Belka_down_png));
		if (rightNavi != null) rightNavi.setImg(Paintable.createFromResMan(RH.Belka_down_png));
		if (leftNavi != null && (actualPoint != null && actualPoint.x < getSoftWidth() && actualPoint.y > getHeight() - getSoftHeight() || DispManager.translateKey(DispManager.keyCode) == DispManager.MKEY_LEFT_SOFT)) leftNavi.setImg(Paintable.createFromResMan(RH.Belka_down_select_png));
		if (rightNavi != null && (actualPoint != null && actualPoint.x > getWidth() - getSoftWidth() && actualPoint.y > getHeight() - getSoftHeight() || DispManager.translateKey(DispManager.keyCode) == DispManager.MKEY_RIGHT_SOFT)) rightNavi.setImg(Paintable.createFromResMan(RH.Belka_down_select_png));		
	}

	/**
	 * Navi label on the bottom bar image; how much of the bar the text gets depends on
	 * DESIRED_WIDTH.
	 */
	public static MILabel createNaviLabel(String text) {
		MILabel label = new MILabel(null);
		label.setImg(Paintable.createFromResMan(RH.Belka_down_png));
		label.setFormated(Paintable.createFormatedPaintable(text, Main.fonts, null , DispManager.getManager().getScreenWidth(), 64, true));
		if (DispManager.DESIRED_WIDTH == 360 || DispManager.DESIRED_WIDTH == 480)
			label.formated.setHeight(label.img.getHeight() * 2 / 3); 
		else label.formated.setHeight(label.img.getHeight() * 5 / 4);
		return label;
	}

	/**
	 * Title label on the first button image, its text given two thirds of the image height.
	 */
	public static MILabel createLabel(String text) {
		MILabel label = new MILabel(null);
		label.setImg(Paintable.createFromResMan(RH.Belka_1_png));
		label.setFormated(Paintable.createFormatedPaintable(text, Main.fonts, null , DispManager.getManager().getScreenWidth(), 64, true ));
		label.formated.setHeight(label.img.getHeight() * 2 / 3);
		return label;
	}

	/**
	 * num must be 0, 1 or 2 to index the button image arrays; at width 480 only style 0 gets a
	 * reduced text height.
	 */
	public static MIButton createButton(String text, String label, int num) {
		MIButton b = new MIButton(label);
		b.setUnFocused(buttonUnfocused[num]);
		b.setFocused(buttonFocused[num]);
		b.setFormated(Paintable.createFormatedPaintable(text, Main.fonts, null , DispManager.getManager().getScreenWidth(), 64, true));
		if (DispManager.DESIRED_WIDTH == 480) {
			if (num == 0) b.formated.setHeight(b.img.getHeight() * 2 / 3);	
		} else if (DispManager.DESIRED_WIDTH == 320) {
			b.formated.setHeight(b.img.getHeight() * 4 / 5);
		}  else {
			b.formated.setHeight(b.img.getHeight() * 2 / 3);
		}
		return b;
	}	
	
	/**
	 * Field 90% of the screen wide and two font lines tall, framed in black, with a yellow fill
	 * when focused; its text uses the swapped fonts.
	 */
	public static MIButton createInputButton(String text, String label) {
		MIButton b = new MIButton(label);
		int r = 2;
		Paintable bg = new Paintable((DispManager.getManager().getScreenWidth() ) * 9 / 10, Main.fonts[1].getHeight() * 2 + r);
		bg.addElement(0, 0, Paintable.createFilledRect(bg.getWidth(), bg.getHeight(), 0x000000));
		bg.addElement(r, r, Paintable.createFilledRect(bg.getWidth() - 2 * r, bg.getHeight() - 2 * r, Game.BG_COLOR));
		b.setUnFocused(bg );
		Paintable bg1 = new Paintable((DispManager.getManager().getScreenWidth()) * 9 / 10, Main.fonts[1].getHeight() * 2 + r);
		bg1.addElement(0, 0, Paintable.createFilledRect(bg1.getWidth(), bg1.getHeight(), 0x000000));
		bg1.addElement(r, r, Paintable.createFilledRect(bg1.getWidth() - 2 * r, bg1.getHeight() - 2 * r, 0xffff00));
		b.setFocused(bg1);
		
		b.setFormated(Paintable.createFormatedPaintable(text, Main.fontsSwapped, null , DispManager.getManager().getScreenWidth(), 64, true));
		return b;
	}	

	/**
	 * Queues everything paintBg and the standard items draw; reduced mode skips the crocodile,
	 * vine and settings images.
	 */
	public static void loadBgImages() {
		int i;
		for (i=0;i<clouds.length;i++){
			clouds[i].addToLoad();
		}
		Paintable.addToLoad(RH.down_png);
		if (!Main.reduced) {
			Paintable.addToLoad(RH.liany_left_png);
			Paintable.addToLoad(RH.liany_right_png);
			Paintable.addToLoad(RH.Croc_HIT_1_png);
			Paintable.addToLoad(RH.Croc_HIT_2_png);
			Paintable.addToLoad(RH.Croc_HIT_3_png);
			Paintable.addToLoad(RH.Croc_HIT_4_png);
			
			Paintable.addToLoad(RH.Croc_1_png);
			Paintable.addToLoad(RH.Croc_2_png);
			Paintable.addToLoad(RH.Croc_3_png);
			Paintable.addToLoad(RH.Croc_4_png);
			Paintable.addToLoad(RH.Croc_5_png);
			Paintable.addToLoad(RH.Croc_6_png);
		}
		Paintable.addToLoad(RH.Belka_down_png);
		Paintable.addToLoad(RH.Belka_down_select_png);
		Paintable.addToLoad(RH.deska_png);
		// Both button arrays have the same length, so one loop queues both.
		for( i = 0; i < buttonFocused.length;i++){
			buttonFocused[i].addToLoad();
			buttonUnfocused[i].addToLoad();
		}
		Paintable.addToLoad(RH.scroll_png);
		Paintable.addToLoad(RH.suwak_point_png);
		if (!Main.reduced) {
			Paintable.createFromResMan(RH.vibra_off___Kopia_png).addToLoad();
			Paintable.createFromResMan(RH.vibra_off_png).addToLoad();
			Paintable.createFromResMan(RH.vibra_on___Kopia_png).addToLoad();
			Paintable.createFromResMan(RH.vibra_on_png).addToLoad();
			
			Paintable.createFromResMan(RH.sound_off___Kopia_png).addToLoad();
			Paintable.createFromResMan(RH.sound_off_png).addToLoad();
			Paintable.createFromResMan(RH.sound_on___Kopia_png).addToLoad();
			Paintable.createFromResMan(RH.sound_on_png).addToLoad();
		}
		
		// Only the current language's trophy row is queued.
		for( i = 0; i < trophyImgs[Text.lang].length;i++){
			trophyImgs[Text.lang][i].addToLoad();
		}
	}
	
	static Paintable[] clouds ={
		Paintable.createFromResMan(RH.chmurka_1_png),
		Paintable.createFromResMan(RH.chmurka_2_png),
		Paintable.createFromResMan(RH.chmurka_3_png)
		};
	/**
	 * Paints the shared background: fill colour, drifting clouds, bottom decoration, vines unless
	 * reduced, and optionally the crocodile.
	 */
	public static void paintBg(Graphics g, boolean drawCroco) {
		int w = DispManager.getManager().getScreenWidth();
		int h = DispManager.getManager().getScreenHeight();
		g.setColor(Game.BG_COLOR);
		g.fillRect(0, 0, w, h);
		// Clouds are drawn only down to half the bottom image above the screen bottom.
		int dy =
			h
				- Paintable.createFromResMan(RH.down_png).getHeight()
					/ 2;
		int i;
		// Each outer pass draws only cloud n == i, so higher-indexed clouds go down first and
		// lower ones end up on top.
		for (i = clouds.length - 1; i >= 0; i--) {
			// Rows step by the row's cloud height times 5/8 to 11/8, depending on y % 7, so
			// spacing varies.
			for (int y=clouds[0].getHeight()*2/3; y<dy;y+=(clouds[y%13%clouds.length].getHeight()*(y%7+5))/8){
				int n=y%13%clouds.length;
				if(n==i){
				// Each row starts at its own offset and drifts right; cloud n moves (length + 2 -
				// n) screen widths per minute, so cloud 0 covers 5 widths and cloud 2 covers 3.
				long x =y%23 * w / 23 + System.currentTimeMillis() * w * (clouds.length + 2 - n) / 60000l;
				// Wrapping over screen width plus cloud width, then drawing at x minus that width,
				// lets a cloud leave fully on the right before it comes back in from the left.
				x%=clouds[n].getWidth()+w;
					
				clouds[n].paint(g,(int)(x)-clouds[n].getWidth(), y, 6);
				}
			}
		}
		Paintable.createFromResMan(RH.down_png).paint(
			g,
			0,
			h,
			6);
		if(!Main.reduced) {
			Paintable.createFromResMan(RH.liany_left_png).paint(g, 0, 0, 20);
			Paintable.createFromResMan(RH.liany_right_png).paint(g, w, 0, 24);
		}
		
		if (drawCroco) {		
			// The first crocodile draw records the start time for the entry animation and picks
			// the chicken position.
			if(firstBgShow == 0) {
				firstBgShow = System.currentTimeMillis();
				randChicken();
			} 
			int x = getBgCrocoX();
			Paintable crocoImg;
			// At rest the crocodile switches between two frames every 250 ms.
			if (System.currentTimeMillis() / 250 % 2 == 0) {
				crocoImg = Paintable.createFromResMan(RH.Croc_3_png);
			} else {
				crocoImg = Paintable.createFromResMan(RH.Croc_4_png);
			}
			// During the first SHOW_TIME ms the entry animation frame is picked from elapsed time.
			if (System.currentTimeMillis()  - firstBgShow < SHOW_TIME) {
				int tt = (int) (((System.currentTimeMillis() - firstBgShow)
				 * Croco.showAnimNormal.frames.length)/SHOW_TIME);
				crocoImg = Croco.showAnimNormal.frames[Math.max(0, Math.min(tt, Croco.showAnimNormal.frames.length))];
			}
			
			// A recent tap overrides both: the frame is elapsed time scaled to hitAnim's 16 slots.
			// Example: 625 ms after the tap gives slot 8.
			if (System.currentTimeMillis() - hitBg < HIT_TIME) { //show hit animation
				crocoImg =  hitAnim[(int) ((System.currentTimeMillis() - hitBg) * hitAnim.length / HIT_TIME)];
			} 
			crocoImg.paint(g, x + crocoImg.getWidth() / 2, getBgCrocoY(), 66);	
		} 
	}
	
	/**
	 * chickenSide % 2 decides whether the coordinate ranges over screen height or screen width,
	 * minus the chicken image width.
	 */
	private static void randChicken() {
		chickenSide = DispManager.nextRandInt(3);
		if(chickenSide % 2 == 0) 
			chickenCoord = DispManager.nextRandInt(DispManager.getManager().getScreenHeight() - chickenNormal.getWidth());
		else 
			chickenCoord = DispManager.nextRandInt(DispManager.getManager().getScreenWidth() - chickenNormal.getWidth());
	}
	
	/**
	 * The crocodile is drawn with its right edge 10 px from the screen's right side.
	 */
	private static int getBgCrocoX() {
		return DispManager.getManager().getScreenWidth() - 10 - Paintable.createFromResMan(RH.Croc_3_png).getWidth();
	}
	
	private static int getBgCrocoY() {
		return DispManager.getManager().getScreenHeight() - Paintable.createFromResMan(RH.Belka_1_png).getHeight();
	}
	
	/**
	 * A hit is a press inside the crocodile image's rectangle, whose bottom is getBgCrocoY; it
	 * restarts the hit animation.
	 */
	private static void checkCrocoHit(int x, int y) {
		if (x > getBgCrocoX() && x < getBgCrocoX() + Paintable.createFromResMan(RH.Croc_3_png).getWidth() && y <= getBgCrocoY() && y > getBgCrocoY() - Paintable.createFromResMan(RH.Croc_3_png).getHeight()) {
			hitBg = System.currentTimeMillis();
		}
	}

		public void run() {			
			System.out.println("run a " +DispManager.getDisp());
			// Acts only when no wait is pending and this menu is still the current display.
			if (DispManager.pleaseWait <= 0 && this == DispManager.getDisp()) {
				System.out.println("run b " +DispManager.getDisp());
				// Clears the current display and keeps pleaseWait raised for the duration.
				DispManager.disp = null;
				DispManager.pleaseWait++;
				System.out.println(id+" "+( id == Menu.WALLPAPER_BUY));
				if (id == Menu.SKY_CASH || id == Menu.WALLPAPER_BUY || id != Menu.DEMO_SCREEN) {}
							
				// Setting id to -1000 makes this menu match none of the screen constants, so its
				// id-based handlers no longer act.
				id = -1000;
				DispManager.pleaseWait--;
			}
		}
		
		private String getSMSMessage() {
			
			// Appends the wallpaper's code from codes, so wallpaperId must be 0 to 5.
			return "FZDFDA" + codes[wallpaperId];
		}
		
		public void onShow() {
			DispManager.play(DispManager.musicFileName, false);
		}
	
	/**
	 * Handles the entry dialog's OK button by storing the text under the focused field's label;
	 * the handler message is sent for any clicked view.
	 */
	public void onClick(View view) {
		if (view == Main.getHandle().findViewById(R.id.enter_ok)) {
			EditText tv = ((EditText) Main.getHandle().findViewById(R.id.enter_entry));
			String s = tv.getText().toString();
			if(this.getItem(selectedPos).getLabel().startsWith("input user")) in1 = s;
			// The password goes into in2, but the field shows one asterisk per character.
			if(this.getItem(selectedPos).getLabel().startsWith("input passwd")) {
				in2 = s;
				s = "";
				for(int i=0;i<in2.length();i++)
					s+="*";
			}
			
			// Both credentials are saved on every OK, whichever field was edited.
			Saver.setSkyCash(in1, in2);
			
			if(this.getItem(selectedPos).getLabel().startsWith("input captcha")) in3 = s;
			// The focused field is redrawn with the entered text, or the masked text for the
			// password.
			this.getItem(selectedPos).setFormated( Paintable.createFormatedPaintable(s, Main.fontsSwapped, null , toPx(getItem(selectedPos).getWidth()), 64, true));
		}

		// Sends action 1 to Main's handler after the click.
		Message msg = Message.obtain();
        Bundle b = new Bundle();
        b.putInt("action", 1);
        msg.setData(b);
        Main.getHandle().handler.sendMessage(msg);
	}
	/**
	 * Asks Main's handler (action 0) for a text dialog with the given input type and localized OK
	 * and Cancel labels.
	 */
	private void displayTextBox(int type){
		String s = "";
		// The prefill is chosen by row index: 2 is the user field and 4 the password field on the
		// login screen, and 7 the captcha field.
		if(this.selectedPos == 2)s = in1;
		else if(this.selectedPos == 4)s = in2;
		else if(this.selectedPos == 7)s = in3;
		Message msg = Message.obtain();
        Bundle b = new Bundle();
        b.putInt("action", 0);
        b.putInt("type", type);
        b.putString("OK_text", Text.getText(Text.OK));
        b.putString("Cancel_text", Text.getText(Text.CANCEL));
        b.putString("type_text", "");
        b.putString("text", s);
        msg.setData(b);
        Main.getHandle().handler.sendMessage(msg);
	}
}
