package com.velletra;

public class Sprite  {
	//class descriptors
	public static final int MI_BUTTON = 2;
	public static final int MI_LABEL = MI_BUTTON+1;
	public static final int MI_SCROLLABLE = MI_LABEL+1;
	public static final int CROCO = MI_SCROLLABLE+1;	//shared type for various crocs
	public static final int PANIC_CHICKEN = CROCO+1;
	public static final int ROCKET_FUEL = PANIC_CHICKEN+1;
	public static final int EXIT = 15;
	public static final int MENU_TIME = 1;
	
	public static final int MULTI_HIT = ROCKET_FUEL+1;	//double blast
	public static final int STRONG = MULTI_HIT+1;	//thick oar
	public static final int WEAK = STRONG+1;		//fly trap
	public static final int RANDOM = WEAK+1;		//random
	public static final int PAUSE_BG = RANDOM+1;		//background when game is paused
	public static final int SOUND = PAUSE_BG+1;	//sound on/off indicator
	public static final int VIBRA = SOUND+1;		//vibra indicator
	
	public static final int FX = -1;	//- descriptors for other like croco's fx
	public static final int LIST_GUARD = 0x80000000;	//descriptor to mark list guards
	protected boolean single;
	
	
	int liveTime;
	int moveTime;
	int moveStart;
	int startX, startY, endX, endY;
	int oldX, oldY;
	boolean physical;
	boolean toRemove;
	int x, y;	//in dips
	int vx, vy; //speed
	int typeId; //type descriptor
	Paintable img;
	Sprite next, prev;
	Disp parent;
	
	public Sprite(int x, int y, int typeId, Paintable img) {
		this.x = x;
		this.y = y;
		this.typeId = typeId;
		this.img = img;
		// A sprite starts as a one-element ring pointing at itself, so addAfter can splice it in
		// without null checks.
		next = prev = this;
	}
	
	public Sprite(int x, int y, int typeId, Paintable img, boolean single) {
		this.x = x;
		this.y = y;
		this.typeId = typeId;
		this.img = img;
		this.single = single;
		next = prev = this;
	}
	
	public Sprite() {
		// A guard node heads a circular list; its typeId marks it so walks can stop when they
		// return to it.
		typeId = LIST_GUARD;
		next = this;
		prev = this;
	}
	
	public void setPaintable(Paintable p) {
		img = p;
	}
	
	/**
	 * move sprite to new x,y in dips in time time (milliseconds)
	 * @param destX - destination x
	 * @param destY - destination y
	 * @param time - milliseconds
	 */
	public void moveTo(int destX, int destY, int time) {
		moveTime = time;
		startX = x;
		startY = y;
		endX = destX;
		endY = destY;
		// Requires parent to be set, which addAfter does, so call this only after the sprite is in
		// a list.
		moveStart = parent.gameTime;
	}
	
	public int getWidth() {
		return parent.fromPx(img.getWidth());
	}
	
	public int getHeight() {
		return parent.fromPx(img.getHeight());
	}
	
	public void paint(Graphics g) {
		img.paint(g, parent.toPx(x), parent.toPx(y), 2 | 4);
	}
	
	public final void remove() {
		toRemove = true;
	}
	
	/**
	 * Inserts this sprite into s's ring right after s and takes s's parent; the two link writes
	 * must follow setting next and prev.
	 */
	public final void addAfter(Sprite s) {
		next = s.next;
		prev = s;
		prev.next = this;
		next.prev = this;
		parent = s.parent;
	}
	
	public void onAdd() {}
	public void onRemove() {}
	public void onCollision(Sprite s) {}
	public void update(int elapsedTime) {
		oldX = x;
		oldY = y;
		// Speed is in dips per second: vx=200 over 50 ms moves 10 dips, with integer division
		// dropping the remainder.
		x += vx*elapsedTime/1000;
		y += vy*elapsedTime/1000;
		img.update(elapsedTime);
		// A timed move overrides velocity; moveTime 0 means no move, and reaching the end snaps to
		// the exact target.
		if (moveTime!=0) {
			int t=parent.gameTime-moveStart;
			if (t>=moveTime) {
				moveTime = 0;
				x = endX;
				y = endY;
			} else {
				// Linear interpolation: start 0, end 100, t=250 of 1000 gives 25.
				x = startX + (endX-startX)*t/moveTime;
				y = startY + (endY-startY)*t/moveTime;
			}
		}
		// liveTime 0 means unlimited; a single sprite is removed once its animation has finished a
		// cycle.
		if (liveTime<parent.gameTime && liveTime!=0 || single && img.getAnimationCycles()>0) {
			remove();
		}
	}
	
	public void setLiveTime(int liveTime) {
		// Stores an absolute game time, so parent must already be set.
		this.liveTime = parent.gameTime + liveTime;
	}
}
