package com.velletra;

import android.graphics.Point;

import java.util.Vector;

/**
 * Base for menu entries; width and height keep the original size so resizing can start from it.
 */
public abstract class MenuItem extends Sprite {
	/* the type of item, used to help the menu know how to paint it */
	protected int itemType;

	/* used for resizing to make sure that the original size is known */
	protected int width, height;

	/* the paddings */
	protected int padH, padV;

	/* a cached view of the item when formated */
	Paintable formated;

	/* the event associated with pointerPressed */
	private Vector pointerPressedEvent;

	/* the event associated with pointerReleased */
	private Vector pointerReleasedEvent;

	/* describes if the component should respond to pointer or key events */
	protected boolean isNavigable;

	/* describes if the component should be changed in height, width or position */
	protected boolean isResizeable;

	protected boolean isSelected;

	/**
	 * The sprite starts with a 0 by 0 invisible rectangle; the real look is set later with
	 * setFormated.
	 */
	public MenuItem(int type, String label) {
		super(0, 0, type, Paintable.createInvisibleRect(0, 0));
		this.label = label;
	}

	/* returns the item's label */
	public String getLabel() {
		return label;
	}

	public void setFormated(Paintable p) {
		formated = p;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/* returns true if the action executed in response of the event
	 * requires the menu to repaint itself
	 * */
	public boolean keyPressed(int keys) {
		// Both key handlers only translate the key and always return false, so by default a key
		// never asks the menu to repaint.
		DispManager.translateKey(keys);
		return false;
	}

	/* returns true if the action executed in response of the event
	 * requires the menu to repaint itself
	 * */
	public boolean keyReleased(int keys) {
		DispManager.translateKey(keys);
		return false;
	}

	/* this method is used instead of keyPressed/keyReleased
	 * for an action created specially for the mouseMode */
	public void setPointerPressedEvent(Vector event) {
		pointerPressedEvent = event;
	}

	/* this method is used instead of keyPressed/keyReleased
	 * for an action created specially for the mouseMode */
	public void setPointerReleasedEvent(Vector event) {
		pointerReleasedEvent = event;
	}

	/* this method should be used to make the action associated
	 * with pointerPressed event even if it happens with
	 * a grey mask around
	 * */
	public void makePointerPressedAction() {
	}

	/* this method should be used to make the action associated
	 * with pointerReleased event even if it happens with
	 * a grey mask around
	 * */
	public void makePointerReleasedAction() {
	}

	/* called when the item is added; only the first call marks it as added */
	private boolean wasAdded = false;
	/**
	 * Only the first call changes wasAdded; later calls do nothing.
	 */
	public void onAdd() {
		if (!wasAdded) {
			wasAdded = true;
		}
	}

	/* returns the minimum height that the action requires */
	public int getMinimumHeight() {
		return getHeight();
	}

	/* returns the preferred height that should be used by the menu */
	public int getPreferredHeight() {
		return getHeight();
	}

	/* returns the maximum height that the action needs */
	public int getMaximumHeight() {
		return getHeight();
	}

	/* orders the action item to resize itself */
	public void setHeight(int height) {
	}

	public abstract MenuItem copy();

	/**
	 * Only queues the cached look for loading; nothing is loaded when no look has been set.
	 */
	public void load() {
		if (formated != null)
			formated.addToLoad();
	}

	/* as the action does not know if he is selected or not
	 * this variable should be used to tell him that
	 * */
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setPaddingHorizontal(String padH) {
		// A null keeps the previous numeric padding but still clears the string form. A
		// non-numeric string throws NumberFormatException before the string is stored.
		if (padH != null)
			this.padH = Integer.parseInt(padH);
		this.paddingHorizontal = padH;
	}

	public void setPaddingVertical(String padV) {
		if (padV != null)
			this.padV = Integer.parseInt(padV);
		this.paddingVertical = padV;
	}

	public String getPaddingHorizontal() {
		return paddingHorizontal;
	}

	public String getPaddingVertical() {
		return paddingVertical;
	}

	/* a key which is pressed */
	private Object[] keyPressedEvents = new Object[20];

	/* a key which is released */
	private Object[] keyReleasedEvents = new Object[20];

	/* a key which is pressed */
	private Object[] keyPressedGloballyEvents = new Object[20];

	/* a key which is released */
	private Object[] keyReleasedGloballyEvents = new Object[20];

	String widthPercent = null;
	String widthPx = null;
	String heightPercent = null;
	String heightPx = null;
	String formatedS = null;

	public void pointerEntered(int x, int y) {
	};
	public void pointerLeft(int x, int y) {
	};
	public void pointerPressed(int x, int y) {
	};
	public void pointerReleased(int x, int y) {
	};
	public void pointerMoved(int x, int y) {
	};

	protected String paddingVertical = null;
	protected String paddingHorizontal = null;

	/* a label to be used for different identification techniques.
	 * it can be any string */
	private String label;

	public abstract void paint(Graphics g);
	public abstract void update(int delta);

	/**
	 * Copies layout settings only; label, selection state, events and the cached look are not
	 * copied.
	 */
	protected void copySizeParams(MenuItem b) {
		b.isNavigable = this.isNavigable;
		b.isResizeable = this.isResizeable;
		b.widthPercent = this.widthPercent;
		b.widthPx = this.widthPx;
		b.heightPercent = this.heightPercent;
		b.heightPx = this.heightPx;
		b.formatedS = this.formatedS;
		b.paddingVertical = this.paddingVertical;
		b.paddingHorizontal = this.paddingHorizontal;
		b.padH = this.padH;
		b.padV = this.padV;
	}

	/**
	 * The look grows to at least maxW by maxH and to the largest unloaded, image or composition
	 * element, so it never shrinks below an element.
	 */
	static Paintable rescaleLook(int maxW, int maxH, Paintable look) {
		int w = maxW;
		int h = maxH;
		for(int i=0;i<look.elements.size();i++) {
			Paintable element = (Paintable)look.elements.elementAt(i);
			switch(element.getType()) {
			case Paintable.UNLOADED:
			case Paintable.IMAGE:
			case Paintable.COMPOSITION:
				w = Math.max(w, element.getWidth());
				h = Math.max(h, element.getHeight());
				break;
			}
		}
		look.setWidth(w);
		look.setHeight(h);
		for(int i=0;i<look.elements.size();i++) {
			Paintable element = (Paintable)look.elements.elementAt(i);
			switch(element.getType()) {
			case Paintable.COMPOSITION:
				{
					Point p = (Point)look.pos.elementAt(i);
					int align = look.align;
					// An alignment of 0 is treated as 96.
					if (align == 0)
						align = 96;
					// The vertical mode defaults to 64; bit 0x10 gives 4 and bit 2 gives 8, but
					// bit 0x20 wins back 64 because it is checked last.
					int halign = 64;
					if ((align & 0x10) != 0)
						halign = 4;
					if ((align & 2) != 0)
						halign = 8;
					if ((align & 0x20) != 0)
						halign = 64;
					p.x = Paintable.halign(w, align, element.getWidth());
					p.y = Paintable.halign(h, halign, element.getHeight());
				}
				break;

			case Paintable.RECT:
			case Paintable.FILL_RECT:
			case Paintable.ROUND_RECT:
			case Paintable.FILL_ROUND_RECT:
				// Rectangles are stretched to the full look size.
				element.setWidth(w);
				element.setHeight(h);
				break;
			}
		}
		return look;
	}
}
