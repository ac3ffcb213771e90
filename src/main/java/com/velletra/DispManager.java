/*
 * Runs the game's frame loop on a SurfaceView. A runner thread swaps in any pending screen object,
 * paints into an off-screen bitmap, and then advances the current screen in fixed 50 ms update
 * steps. Key and touch callbacks arrive on the UI thread and only record events in a fixed-size
 * queue. The runner drains that queue before each update step, so screens receive input in order
 * and on the loop's thread. Surface callbacks call showNotify and hideNotify, which start and stop
 * the loop through the shared stopped flag. The current screen, screen history, clip stack and
 * music player are static and reached through static methods.
 */
package com.velletra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

/**
 * Every constructor stores the new view in dm, so getManager returns the most recently constructed
 * instance.
 */
public class DispManager  extends SurfaceView implements Runnable,SurfaceHolder.Callback{
	

	
	private static DispManager dm;
	/**
	 * These are the portable key codes that translateKey returns. MKEYS_NUM, 20, equals the count
	 * of codes 0 through 19.
	 */
	public static final int MKEYS_NUM = 20,
		MKEY_NONE = 0, 

		MKEY_LEFT = 1, 

		MKEY_UP = 2, 

		MKEY_RIGHT = 3, 

		MKEY_DOWN = 4, 

		MKEY_NUM0 = 5, 

		MKEY_NUM1 = 6, 

		MKEY_NUM2 = 7, 

		MKEY_NUM3 = 8, 

		MKEY_NUM4 = 9, 

		MKEY_NUM5 = 10, 

		MKEY_NUM6 = 11, 

		MKEY_NUM7 = 12, 

		MKEY_NUM8 = 13, 

		MKEY_NUM9 = 14, 

		MKEY_LEFT_SOFT = 15, 

		MKEY_RIGHT_SOFT = 16, 

		MKEY_POUND = 17, 

		MKEY_STAR = 18, 

		MKEY_FIRE = 19; 

	public static final int KEY_REPEAT_DELAY_INIT=500;
	public static final int KEY_REPEAT_DELAY=100;
	public static int lastKey;
	/**
	 * Splash timing for paint: from 3000 ms the logo fades until LOGO_WAIT_TIME, so the fade lasts
	 * 4500-3000 = FADE_LOGO_TIME.
	 */
	public static final int LOGO_WAIT_TIME=4500;
	public static final int FADE_LOGO_TIME=1500;
	/**
	 * translateKey maps each pseudo code to the same MKEY as its hardware counterpart; the two
	 * soft keys are mapped only through these codes.
	 */
	public static final int PSEUDO_FIRE = 123456,
			PSEUDO_LEFT_SOFTKEY = 234567,
			PSEUDO_RIGHT_SOFTKEY = 345678,
			PSEUDO_UP = 901234,
			PSEUDO_DOWN = 678901,
			PSEUDO_LEFT = 456789,
			PSEUDO_RIGHT = 567890,
			PSEUDO_POUND = 890123,
			PSEUDO_STAR = 789012;


	/**
	 * disp is the screen being painted and updated; nextDisp is a pending request that the runner
	 * takes over at the start of its next pass.
	 */
	static  Disp disp,nextDisp;
	private static Disp errorDisp;
	static int keyCode;
	/**
	 * Number of filled slots in eventQueue; it is reset to 0 after each drain and after each
	 * screen swap.
	 */
	private static int eventsWaiting;

	/**
	 * Index of the next free slot in clipStack.
	 */
	private static int stackPos;
	private static final int CLIP_STACK_SIZE = 100;
	private static final int EVENT_KEY_UP = 0;
	private static final int EVENT_KEY_DOWN = 1;
	private static final int EVENT_POINTER_DOWN = 2;
	private static final int EVENT_POINTER_UP = 3;
	private static final int EVENT_POINTER_MOVED = 4;
	/**
	 * If more than 100 events arrive between drains, the extra events are dropped.
	 */
	private static final int EVENT_QUEUE_SIZE = 100;

	private static boolean sagem;
	private static boolean samsung;
	public static Random random=new Random(System.currentTimeMillis());
	/**
	 * While this is above zero, paint shows the wait screen and procesInputEvents discards queued
	 * input.
	 */
	public static int pleaseWait=0;
	/**
	 * Logical width of the back buffer. When the view has a different width, the drawing is
	 * rotated and touch coordinates are swapped to match.
	 */
	static int DESIRED_WIDTH=480;
	/**
	 * Starts as true so that the first showNotify starts the loop.
	 */
	public static boolean stopped=true;
	/**
	 * History of shown screens; the last element is the current screen.
	 */
	static Vector dispStack=new Vector();
	private static boolean cleanDispStack=false;
	private static boolean previousDisp=false;
	private static Context context;
	private static Vibrator v;
	private static Throwable ex;
	static String message;
	/**
	 * Each row is {event type, key code or x, y}.
	 */
	private static int[][]eventQueue=new int[EVENT_QUEUE_SIZE][];
	static Bitmap bufferImg;
	static Graphics bufferGfx;
	static Thread runner;
	public Point pressPoint, releasePoint,currentPoint;
	boolean isPressed=false;
	static SoundPool fx=new SoundPool(5,AudioManager.STREAM_MUSIC,0);
	static int soundCroco, soundMenu, soundMiss,soundPerk,soundArmored;
	static MediaPlayer mp;
	static boolean pointerDown=false;
	static boolean usesPointer=true;
	/**
	 * Maps keyed by pointer id for press points, release points and live positions; each map is
	 * locked on itself while written.
	 */
	static HashMap<Integer,Point> pressed=new HashMap<Integer,Point>(),released=new HashMap<Integer,Point>(),
			current=new HashMap<Integer,Point>();
	static final int UPDATE_STEP=50;
	/**
	 * Each entry holds clip x, y, width and height, allowing up to 100 nested saves.
	 */
	private static int[][]clipStack=new int[CLIP_STACK_SIZE][4];
	static String musicFileName="";
	private static int supportsVolumeControl=0;
	/**
	 * Indexed by the sound level from Saver.getSound(), 0 through 10, to give the MediaPlayer
	 * volume.
	 */
	static final float []volumeTable=new float[]{0.0f,0.25f,0.3f,0.36f,0.42f,0.48f,0.55f,0.6f,0.7f,0.8f,1.0f};
	private static SurfaceHolder holder;
	/**
	 * Counts the runner threads started; a runner whose id is no longer maxId-1 leaves its loop.
	 */
	int maxId=0;
	private Bitmap logo;
	long pressTime;
	long releaseTime;
	int fps;
	int lastFps;
	static {
		// Every slot is preallocated, so queuing an event only writes ints.
		for(int i=0;i<EVENT_QUEUE_SIZE;i++){
			eventQueue[i]=new int[3];
		}
	}
	

	/**
	 * Each load returns a SoundPool id that is kept for playback. If a load throws, that id and
	 * the ones after it keep their previous values.
	 */
	static void initSound(){
		try {
			soundMenu = fx.load(Main.getHandle(),R.raw.menuwac,  1);
			soundCroco = fx.load(Main.getHandle(),R.raw.crock2,  1);
			soundArmored = fx.load(Main.getHandle(),R.raw.helmet,  1);
			soundMiss = fx.load(Main.getHandle(),R.raw.miss,  1);
			soundPerk = fx.load(Main.getHandle(),R.raw.perk,  1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public DispManager(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context=context;
		getHolder().addCallback(this);
		dm=this;
	}
	

	public DispManager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		getHolder().addCallback(this);
		dm=this;
	}
	public DispManager(Context context) {
		super(context);
		this.context=context;
		getHolder().addCallback(this);
		dm=this;
	}

	/**
	 * On the first call the back buffer is created (if missing) at logical size and the holder is
	 * published. Later calls swap the holder while locked on the old one, so a frame in progress
	 * finishes first.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		System.out.println("SurfaceChanged " + holder+" "+DispManager.holder+" "+bufferImg+" "+bufferGfx);
		if(DispManager.holder==null){
			if(DispManager.bufferImg==null){
				DispManager.bufferImg=Bitmap.createBitmap(getScreenWidth(), getScreenHeight(), Bitmap.Config.ARGB_8888);
				DispManager.bufferGfx=new Graphics(bufferImg);
			}
			DispManager.holder=holder;
			System.out.println("holder==null "+bufferImg+" "+bufferGfx);
		} else{ 
			synchronized(DispManager.holder){
				DispManager.holder=holder;
			}
		}
		showNotify();
		System.out.println("/SurfaceChanged "+DispManager.holder+" "+bufferImg+" "+bufferGfx);

	}

	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("SurfaceCreated");
		
	}

	/**
	 * The loop is stopped first. The holder is then cleared under its lock, so repaint skips
	 * drawing once it reads null.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("SurfaceDestroyed");
		hideNotify();
		if(DispManager.holder!=null)
		synchronized(DispManager.holder){
			DispManager.holder=null;
		}
	}
	public static void reportError(Throwable e) {
		
	}
	/**
	 * Draws each frame into bufferGfx and then copies the buffer onto the real canvas g, rotated
	 * when needed.
	 */
	protected void paint(Graphics g){
		Graphics gcopy=g;
		if(bufferGfx==null){
			bufferImg=Bitmap.createBitmap(DESIRED_WIDTH,super.getWidth(), Bitmap.Config.ARGB_8888);
			bufferGfx=new Graphics(bufferImg);
		}
		g=bufferGfx;
		// The buffer's Graphics lives across frames, so any translation and clip left by the
		// previous frame are undone here.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, getScreenWidth(), getScreenHeight());
		
		// The splash shows only while no screen is set and within 6000 ms of Main.startTime, which
		// run resets.
		if(disp==null&&(int)(System.currentTimeMillis()-Main.startTime)<6000){
			if(logo==null){
				
					try {
						logo = Main.loadImage("/logo_fazzi.png");
					} catch (Exception e) {
					
					}
				
			}
			// Timeline: before 3000 ms the logo sits on white; from 3000 to 4500 ms it fades;
			// after that a flat colour shows until a screen appears.
			int tt=(int)(System.currentTimeMillis()-Main.startTime);
			int er=255-50,eg=255-103,eb=255-87;
			int cr=50, cg=103, cb=87;
			if(tt>3000){
				if(tt<LOGO_WAIT_TIME){
					// tt becomes the remaining fade time. At tt=3750 it is 750, and red is
					// 50+205*750/1500 = 152, halfway from white to the final colour.
					tt=LOGO_WAIT_TIME-tt;
					g.setColor(cr+er*tt/(FADE_LOGO_TIME), cg+eg*tt/(FADE_LOGO_TIME), cb+eb*tt/(FADE_LOGO_TIME));
					g.fillRect(0,0,getScreenWidth() , getScreenHeight());
					// tt becomes the elapsed fade time, 0 to 1500, scaled to 0 to 1024 for
					// imageToOneColor; 750 gives 512.
					tt=FADE_LOGO_TIME-tt;
					Bitmap img=Paintable.imageToOneColor(g, logo, 1024*tt/(FADE_LOGO_TIME),cr,cg,cb, null,0,
						 0,  logo.getWidth(),logo.getHeight());
					g.drawImage(img, getScreenWidth()>>1, getScreenHeight()>>1, 0x40|0x20);
					
				}
				else {
					g.setColor(cr,cg,cb);
					g.fillRect(0,0,getScreenWidth() , getScreenHeight());
					
				}
				
			} else {
				g.setColor(0xFFFFFF);
				g.fillRect(0,0,getScreenWidth(),getScreenHeight());
				g.drawImage(logo, getScreenWidth()>>1, getScreenHeight()>>1, 0x40|0x20);
			}
	
			
		} else{
			logo=null;
			if(Paintable.isLoading||pleaseWait>0){
					
					g.setColor(Game.BG_COLOR);
					g.fillRect(0, 0, getScreenWidth(), getScreenHeight());
		
					int T=925;
					long t=System.currentTimeMillis();
					// Gives a triangle pulse with a 925 ms period: c rises from 0 to 255 and is
					// inverted on even periods. t%925=462 gives 127.
					int c=(int)(t%T*255/T);
					if( (t/T)%2==0){
						c=255-c;
					}
					g.setColor(c, c, c);
					// The three images are centred as a row; every 250 ms the next one in turn is
					// drawn with the alternate image.
					int n=3,x=(getScreenWidth()-Main.chicken1.getWidth()*n)/2;
					for(int i=0;i<n;i++){
						g.drawImage(  ((System.currentTimeMillis()/250)%n==i?Main.chicken2:Main.chicken1)
							  ,
							  x+Main.chicken1.getWidth()*i, getScreenHeight()>>1, 36);
					}
			
					Main.fonts[1].write(g, Text.getText(Text.PLEASE_WAIT),getScreenWidth()>>1,(getScreenHeight()+Main.chicken1.getHeight())>>1,80 );
			
				
			}
			else if(disp!=null){
				try {
					// Resetting the clip stack every frame keeps unbalanced saves from one frame
					// out of the next.
					resetClipStack();
					disp.paint(g);
				} catch (Throwable e) {
					e.printStackTrace();
					reportError(e);
				}
			}
		}
		// the buffer is drawn rotated when the surface is not DESIRED_WIDTH wide
		if(super.getWidth()!=DESIRED_WIDTH){
			// A 270-degree rotation followed by a shift of 480 maps buffer point (x, y) to view
			// point (y, 480-x), the inverse of the touch mapping in pointerPressed.
			Matrix m=new Matrix();
			m.setRotate(270);
			m.postTranslate(0, getScreenWidth());
			gcopy.getCanvas().drawBitmap(bufferImg, m, gcopy.getPaint());
		}
		else gcopy.drawImage(bufferImg, 0, 0, 0x10|4);
	}

	protected void hideNotify() {
		// Pausing happens only once; music pauses and a running Game enters its pause state.
		if(stopped==false){
			stopped=true;
			 if(mp!=null) mp.pause();
			 if(disp!=null&&disp instanceof Game){
				 ((Game)disp).startPause();
			 }
		}
	}

	protected void showNotify() {
		// Resuming resumes music, Saver.init and a new runner thread; the older thread ends on its
		// own through the id check in run.
		if(stopped==true){
			stopped=false;
			 playMusic( );
			 Saver.init();

			 runner=new Thread(this);
			 runner.start();
		}
	}
    public static DispManager getManager(){
    	return dm;
    }
	/**
	 * Runs on the runner thread before each update step. It hands queued events to disp in arrival
	 * order and tracks the press, current and release points. A release reaches disp only if a
	 * press was seen after the last screen swap.
	 */
	private void procesInputEvents() {
		try {
			if (pleaseWait > 0) 
				eventsWaiting=0;
			for(int i=0;i<eventsWaiting;i++){
			// The loop stops here; the events left over are cleared at the end.
			if(disp==null)
				break;
			switch (eventQueue[i][0]) {
			
			case EVENT_KEY_DOWN:
				disp.keyPressed(eventQueue[i][1]);
				break;
			case EVENT_KEY_UP:
				disp.keyReleased(eventQueue[i][1]);
				break;
			
			case EVENT_POINTER_DOWN:
				pressPoint = new Point(eventQueue[i][1],
							eventQueue[i][2]);
				currentPoint = new Point(pressPoint);
				releasePoint = null;
				isPressed = true;
				disp.pointerPressed(eventQueue[i][1], eventQueue[i][2]);
				break;
			case EVENT_POINTER_UP:
				releasePoint = new Point(eventQueue[i][1],
							eventQueue[i][2]);
				currentPoint = null;
				if (isPressed) {
					disp.pointerReleased(eventQueue[i][1], eventQueue[i][2]);
				} 
				
				break;
			case EVENT_POINTER_MOVED:
				disp.pointerDragged(eventQueue[i][1], eventQueue[i][2]);
				currentPoint = new Point(eventQueue[i][1],
							eventQueue[i][2]);
				break;
			}
			
			
		}
		}catch (Exception e) {e.printStackTrace();}
		// The count is reset even after an exception, so the failing event and everything after it
		// are dropped.
		eventsWaiting = 0;
		
		
		
	}
	/**
	 * Each runner takes a new id, and only the newest one keeps looping.
	 */
	public void run(){
		int id=maxId++;
		System.out.println("run id="+id+" maxId="+maxId);
		runner=Thread.currentThread();
		long prev=System.currentTimeMillis(),actual=prev;
		int acc=0;
		// Restarting the clock makes the splash timing in paint count from the loop's start.
		Main.startTime=System.currentTimeMillis();
		while(!stopped){
			// While loading, screen swaps and updates are skipped, and only the repaint below
			// runs.
			if(!Paintable.isLoading)
	   		try {
	    		
	    		// Swap order: hide the old screen, show the new one, clear input, adjust the
	    		// history, load, then push the new screen.
	    		if(nextDisp!=null){
	    			if(disp!=null){
	    				disp.onHide();
	    			}
	    			keyCode=0;
	    			try{
	    				nextDisp.onShow();
	    			} catch (Throwable e) {
	    				e.printStackTrace();
	    				reportError(new Exception(e.toString()+"\nonShow "+nextDisp));
	    			}
	    			disp=nextDisp;
	    			nextDisp=null;
	    			eventsWaiting=0;
	    			isPressed = false;
	    			if(cleanDispStack){
	    				dispStack.removeAllElements();
	    			}
	    			// Going back removes the current screen and the target, then the target is
	    			// pushed again. For example, [A,B,C] becomes [A] and then [A,B].
	    			if(previousDisp){
	    				dispStack.removeElementAt(dispStack.size()-1);
	    				dispStack.removeElementAt(dispStack.size()-1);
	    			}
	    			disp.load();
	    			dispStack.addElement(disp);
	    			
	    		}
	    		if(!Paintable.isLoading&&disp!=null){
	    			// When a second boundary falls between the last two frames, lastFps keeps the
	    			// previous second's count.
	    			if(prev/1000l!=actual/1000l){
	    				lastFps=fps;
    					fps=0;
	    				
	    			}
	    			fps++;
	    			repaint();
	    			prev=actual;
	    			actual=System.currentTimeMillis();
	    			// Capping frame time at 100 ms means a long stall adds at most 100 ms, so at
	    			// most two 50 ms steps run in one pass. For example, 50 left over plus 100
	    			// gives two steps with 50 left.
	    			int d=Math.min((int)(actual-prev), 100);
    				acc+=d;
    				if(stopped){
    					acc=0;
    				}
    				// The strict comparison leaves exactly 50 ms for the next pass, and input is
    				// drained once per step.
    				while(acc>UPDATE_STEP){
	    				procesInputEvents();
	    				disp.update(UPDATE_STEP);
	    				acc-=UPDATE_STEP;
	    			
	    				
	    			}
	    			
	    		} 
			} catch (Throwable e) {
				e.printStackTrace();
				reportError(new Exception(e.toString()+"\nrun"));
			}
			if(Paintable.isLoading||disp==null){
				repaint();
			}
			if(id!=maxId-1){
				System.out.println("close runner ");
				break;
			}
    	}
    }
	/**
	 * Holding the holder's lock makes surface swaps wait for this frame. lockCanvas can return
	 * null, and then the frame is skipped.
	 */
	public void repaint(){
		SurfaceHolder holder=DispManager.holder;
		if(holder!=null)
		synchronized(holder){
			Canvas c = holder.lockCanvas();
			if (c != null) {
				paint(new Graphics(c));
				holder.unlockCanvasAndPost(c);
			}
		
		}
	}


	public static Disp getDisp() {
		return disp;
	}

	/**
	 * This does nothing with fewer than two screens, and it takes effect on the runner's next
	 * pass.
	 */
	public static void setPreviousDisp(){
		if(dispStack.size()>1){
			nextDisp= (Disp)dispStack.elementAt(dispStack.size()-2);
			cleanDispStack=false;
			previousDisp=true;
		}
	}
	
	/**
	 * The request takes effect on the runner's next pass. With cleanDispStack set, the history is
	 * emptied, so the new screen becomes its only entry.
	 */
	public static void setDisp(Disp disp,boolean cleanDispStack) {
		nextDisp = disp;
		DispManager.cleanDispStack=cleanDispStack;
		previousDisp=false;
	}

	/**
	 * Reduces a random int to its remainder by n; n must be nonzero, because 0 throws
	 * ArithmeticException.
	 */
	public static int nextRandInt(int n){
		int r=random.nextInt();
		return Math.abs(r)%n;
	}

	public void keyPressed(int l) {
		pressTime=System.currentTimeMillis();
		// Shifts the history left 8 bits and ORs in the key XORed with the old top byte. From 0,
		// key 21 gives 21, and then key 22 gives 22|5376 = 5398.
		lastKey=((lastKey>>24)^l)|lastKey<<8;
		if(eventsWaiting<EVENT_QUEUE_SIZE){
		eventQueue[eventsWaiting][0] = EVENT_KEY_DOWN;
		eventQueue[eventsWaiting][1] = l;
		eventsWaiting++;
		}
		keyCode = l;
		
		// When Main's flag is set, a soft-key press also queues its release, so both events reach
		// the screen in the same drain.
		if(Main.samsung&&(translateKey(l)==MKEY_LEFT_SOFT||translateKey(l)==MKEY_RIGHT_SOFT)){
			keyReleased(l);
		} 
	}

	public void keyReleased(int l) {
		releaseTime=System.currentTimeMillis();
			if(eventsWaiting<EVENT_QUEUE_SIZE){
		eventQueue[eventsWaiting][0] = EVENT_KEY_UP;
		eventQueue[eventsWaiting][1] = l;
		eventsWaiting++;
			}
		keyCode = 0;
	}
	/**
	 * On a view that is not 480 wide, touch (X, Y) becomes logical (480-Y, X). For example, (100,
	 * 300) becomes (180, 100).
	 */
	public void pointerDragged(int x, int y) {

		if(eventsWaiting<EVENT_QUEUE_SIZE){
		eventQueue[eventsWaiting][0] = EVENT_POINTER_MOVED;
		if(super.getWidth()!=DESIRED_WIDTH){
			eventQueue[eventsWaiting][1] = getScreenWidth()-y;
			eventQueue[eventsWaiting][2] = x;
		}else {
		eventQueue[eventsWaiting][1] = x;
		eventQueue[eventsWaiting][2] = y;
		}
		eventsWaiting++;
		}
	}

	public void pointerPressed(int x, int y) {
	System.out.println("_press "+x+" "+y);
		if(eventsWaiting<EVENT_QUEUE_SIZE){
			eventQueue[eventsWaiting][0] = EVENT_POINTER_DOWN;
			if(super.getWidth()!=DESIRED_WIDTH){
				eventQueue[eventsWaiting][1] = getScreenWidth()-y;
				eventQueue[eventsWaiting][2] = x;
			}else {
				eventQueue[eventsWaiting][1] = x;
				eventQueue[eventsWaiting][2] = y;
			}
			eventsWaiting++;
			}
			pointerDown = false;
			usesPointer = true;
	}

	public void pointerReleased(int x, int y) {
		if(eventsWaiting<EVENT_QUEUE_SIZE){
			eventQueue[eventsWaiting][0] = EVENT_POINTER_UP;
			if(super.getWidth()!=DESIRED_WIDTH){
				eventQueue[eventsWaiting][1] = getScreenWidth()-y;
				eventQueue[eventsWaiting][2] = x;
			} else {
				eventQueue[eventsWaiting][1] = x;
				eventQueue[eventsWaiting][2] = y;
			}
			eventsWaiting++;
			}
			pointerDown = true;
	}
	 /**
	  * Hardware codes and their pseudo aliases map to the same MKEY, and any other code gives
	  * MKEY_NONE.
	  */
	 static public int translateKey(int keyCode) {
		int k;
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_STAR:
		case PSEUDO_STAR:
			k = MKEY_STAR;
			break;
		case KeyEvent.KEYCODE_POUND:
		case PSEUDO_POUND:
			k = MKEY_POUND;
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
		case PSEUDO_LEFT:
			k = MKEY_LEFT;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case PSEUDO_RIGHT:
			k = MKEY_RIGHT;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
		case PSEUDO_UP:
			k = MKEY_UP;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case PSEUDO_DOWN:
			k = MKEY_DOWN;
			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:
		case PSEUDO_FIRE:
			k = MKEY_FIRE;
			break;

		case KeyEvent.KEYCODE_0:
			k = MKEY_NUM0;
			break;
		case KeyEvent.KEYCODE_1:
			k = MKEY_NUM1;
			break;
		case KeyEvent.KEYCODE_2:
			k = MKEY_NUM2;
			break;
		case KeyEvent.KEYCODE_3:
			k = MKEY_NUM3;
			break;
		case KeyEvent.KEYCODE_4:
			k = MKEY_NUM4;
			break;
		case KeyEvent.KEYCODE_5:
			k = MKEY_NUM5;
			break;
		case KeyEvent.KEYCODE_6:
			k = MKEY_NUM6;
			break;
		case KeyEvent.KEYCODE_7:
			k = MKEY_NUM7;
			break;
		case KeyEvent.KEYCODE_8:
			k = MKEY_NUM8;
			break;
		case KeyEvent.KEYCODE_9:
			k = MKEY_NUM9;
			break;

		case PSEUDO_LEFT_SOFTKEY:
			k = MKEY_LEFT_SOFT;
			break;
		case PSEUDO_RIGHT_SOFTKEY:
			k = MKEY_RIGHT_SOFT;
			break;
			
		default:
			k = MKEY_NONE;
		}

		return k;
	}
	
		/**
		 * Returning true consumes every key, including those translateKey ignores.
		 */
		public boolean onKeyDown(int keyCode,KeyEvent event){
			keyPressed(keyCode);
			return true;
		}public boolean onKeyUp(int keyCode,KeyEvent event){
			keyReleased(keyCode);
			return true;
		}
		

	    /**
	     * getAction is compared unmasked, so each combined action code must be listed as its own
	     * case.
	     */
	    public boolean onTouchEvent(MotionEvent event){
	    	
	    	int id;
	    	switch(event.getAction()){
	    	case MotionEvent.ACTION_DOWN:
	    	case MotionEvent.ACTION_POINTER_1_DOWN:
	    	case MotionEvent.ACTION_POINTER_2_DOWN:
	    	case MotionEvent.ACTION_POINTER_3_DOWN:
	    	case 773:
	    	case 1029:
	    		// the pointer index is taken from the action code
	    		id=0;
	    		if(event.getAction()==MotionEvent.ACTION_POINTER_1_DOWN)
	    			id=0;
	    		else if(event.getAction()==MotionEvent.ACTION_POINTER_2_DOWN)
	    			id=1;
	    		else if(event.getAction()==MotionEvent.ACTION_POINTER_3_DOWN)
	    			id=2;
	    		else if(event.getAction()==773)
	    			id=3;
	    		else if(event.getAction()==1029) 
	    			id=4; 
	    		// The press is recorded in both maps by id before it is queued in logical
	    		// coordinates.
	    		synchronized(pressed){
	    			pressed.put(id,new Point((int)event.getX(id),(int)event.getY(id)));
	    		}
	    		synchronized(current){
	    			current.put(id,new Point((int)event.getX(id),(int)event.getY(id)));
	    		}
	    		pointerPressed((int)event.getX(id),
						(int)event.getY(id));
	    		break;
	    	case MotionEvent.ACTION_UP:
	    	case MotionEvent.ACTION_POINTER_1_UP:
	    	case MotionEvent.ACTION_POINTER_2_UP:
	    	case MotionEvent.ACTION_POINTER_3_UP:
	    	case 774:
	    	case 1030:
	    		// For ACTION_UP the id starts as the first pointer's id, and the later branches
	    		// replace it for the indexed pointer-up codes. The coordinates are read at the
	    		// index of the pointer that went up.
	    		id=event.getPointerId(0);
	    		if(event.getAction()==MotionEvent.ACTION_POINTER_1_UP)
	    			id=0;
	    		else if(event.getAction()==MotionEvent.ACTION_POINTER_2_UP)
	    			id=1;
	    		else if(event.getAction()==MotionEvent.ACTION_POINTER_3_UP)
	    			id=2;
	    		else if(event.getAction()==774)
	    			id=3;
	    		else if(event.getAction()==1030)
	    			id=4;
	    		synchronized(released){
	    			released.put(id,new Point((int)event.getX(event.getActionIndex()),(int)event.getY(event.getActionIndex())));
	    		} 
	    		synchronized(current){
	    			current.remove(id);
	    		}
	    		synchronized(pressed){
	    			pressed.remove(id);
	    		}
	    		pointerReleased((int)event.getX(event.getActionIndex()),
						(int)event.getY(event.getActionIndex()));
	    		break;
	    	case MotionEvent.ACTION_MOVE:
	    		for(int i=0;i<event.getPointerCount();i++){
	    		id = event.getPointerId(i);
	    		synchronized(current){
	    			// The map is keyed by pointer id; the coordinates are read at its index.
	    			current.put(event.getPointerId(i),new Point((int)event.getX(i),(int)event.getY(i)));
	    		}
	    		}
	    		// Only the first pointer's position is queued as a drag; the other pointers are
	    		// visible only through current.
	    		pointerDragged((int)event.getX(0),
						(int)event.getY(0));
	    			break;
	    	}
	    	return true;
	    	
	    }
	 /**
	  * saveClip pushes the current clip, loadClip pops it, and peekClip reapplies the top entry
	  * without popping it.
	  */
	 public static void saveClip(Graphics g){
		 clipStack[stackPos][0]=g.getClipX();
		 clipStack[stackPos][1]=g.getClipY();
		 clipStack[stackPos][2]=g.getClipWidth();
		 clipStack[stackPos][3]=g.getClipHeight();
		 stackPos++;
	 }
	 public static void loadClip(Graphics g){
		 stackPos--;
		 // Popping an empty stack keeps stackPos at 0 and sets an effectively unlimited clip.
		 if(stackPos<0){
			 stackPos=0;
			 g.setClip(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
		 } else {
		 g.setClip(clipStack[stackPos][0], clipStack[stackPos][1],
				 clipStack[stackPos][2], clipStack[stackPos][3]);
		 }
	 }
	 /**
	  * At least one clip must have been saved, because stackPos of 0 makes index -1 throw.
	  */
	 public static void peekClip(Graphics g){
		
		 g.setClip(clipStack[stackPos-1][0], clipStack[stackPos-1][1],
				 clipStack[stackPos-1][2], clipStack[stackPos-1][3]);
	
	 }
	 public static void resetClipStack(){
		 stackPos=0;
	 }
	/**
	 * Nothing plays at sound level 0 or with an empty name. Asking again for the current file only
	 * resumes playback. Otherwise the old player is released and a new one is created, looping
	 * unless once is set. If creation fails, the error is reported and nothing new plays.
	 */
	public static void play(String fileName,boolean once) {
		if(Saver.getSound()==0||fileName.equals("")){
			System.out.println("Saver.sound==0");
			return;
		}
		if(fileName.equals(musicFileName)&&mp!=null){
			System.out.println("fileName.equals(musicFileName) && mp!=null");
			playMusic();
			return;
		}
		System.out.println("play "+fileName);
		try{
		stopMusic();
		
		mp=MediaPlayer.create(Main.getHandle(), Main.getResourceId(fileName));
		mp.setLooping(once==false);
		musicFileName=fileName;
		System.out.println("playing "+fileName);
		} catch(Throwable  t){
			t.printStackTrace();
			reportError(new Exception(t.toString()+"\n"+t.getMessage()+"\nplayMusic"));
		}
		playMusic();
	}
	public static boolean supportsVolumeControl(){
		return true;
	}
	/**
	 * The volume is read from the table on each start, so a changed sound level applies the next
	 * time the music starts.
	 */
	public static void playMusic(){
		try{
		if(mp!=null&&!mp.isPlaying()){
				mp.setVolume(volumeTable[Saver.getSound()], volumeTable[Saver.getSound()]);
		mp.start();
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Releasing the player and setting mp to null makes the next play create a fresh player.
	 */
	public static void stopMusic(){
		try{
		if(mp!=null){
			mp.stop();
			mp.release();
			mp=null;
		}
		} catch( Throwable t){ 
			reportError(t);
		}
	}
	/**
	 * The Vibrator service is fetched once and cached; each call vibrates for 500 ms.
	 */
	public static void vibra(){
		if(Saver.getVibra()==false)
			return;
		try {
			if(v==null) 
				v=(Vibrator)Main.getHandle().getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(500);
		} catch(Throwable t){
			t.printStackTrace();
		}
	}
	/**
	 * Letters, digits and : . / & = ? , | _ are copied as they are. The seven special letters
	 * become two-letter forms. Other characters become % plus their unpadded hex code, so a space
	 * becomes %20 and '-' becomes %2d.
	 */
	public static String convertToUrlForm(String str){
		String special= "\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00df";
		String res="";
		char c;
		for(int i=0;i<str.length();i++){
			c=str.charAt(i);
			if(c>='0'&&c<='9'||c>='a'&&c<='z'||c>='A'&&c<='Z'||c==':'||c=='.'||c=='/'||c=='&'||c=='='
				||c=='?'||c==','||c=='|'||c=='_'){
				res+=c;
			}else if(special.indexOf(c)!=-1){
				if(c=='\u00df') res+="ss";
				else if(c=='\u00fc') res+="ue";
				else if(c=='\u00dc') res+="Ue";
				else if(c=='\u00f6') res+="oe";
				else if(c=='\u00d6') res+="Oe";
				else if(c=='\u00e4') res+="ae";
				else if(c=='\u00c4') res+="Ae";
			}else {
				res+='%'+Integer.toHexString(c);
			}
		}
		return res;
	}
    public static final int sgn(int A)   { return  (A > 0 ? 1 : (A < 0 ? -1 : 0)); }
    /**
     * Both parts are shown only when nonzero. 125 with "s" and "min" gives "2 min 5 s", 120 gives
     * "2 min", and 0 gives an empty string.
     */
    public static String timeToString(int time,String sec,String m){
    	String t="";
    	if(time/60>0)
    		t+=time/60+" "+m;
    	if(time%60>0){
    		if(t.equals("")==false)
    			t+=" ";
    		t+=time%60+" "+sec;
    	}
    
    	return t;
    }
	public final int getScreenWidth(){
		return DESIRED_WIDTH;
	}
	/**
	 * A view that is not 480 wide is treated as rotated, so an 800 by 480 view gives a logical
	 * height of 800.
	 */
	public int getScreenHeight(){
		
		if(super.getWidth()!=DESIRED_WIDTH){
			return super.getWidth();
		}else 
			return super.getHeight();
	}
	/**
	 * This is true only when the logical width, 480, exceeds the logical height, as with an
	 * unrotated 480-wide view that is 320 high.
	 */
	public boolean needsRotate(){
		return getScreenWidth()>getScreenHeight();
	}
}
