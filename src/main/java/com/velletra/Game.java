/*
 * Runs one round of a tap-or-key game on a screen split into nine sprite layers: sprites appear at
 * six spots, hitting live Croco sprites builds a streak and points, and bonus sprites grant timed
 * effects, hp or stored panic chickens. load starts a thread that runs loadImages and then clears
 * isLoading; until then paint draws nothing and update returns at once. Each paint calls paintBg,
 * which recomputes crocosPos, and update spawns into free slots of isPosOccupied on a timer that
 * tightens as spawns accumulate. Taps and keys pass through the achievement popup, tutorial, quit
 * prompt and pause menu first, and reach hitSprite or miss only when none of them consumes the
 * input. Timed effects share one scheme: a start time compared with gameTime, initialised to minus
 * the duration so each begins inactive. hitPlayer ends the round once hp reaches zero, and input
 * after a one-second wait returns to the main menu.
 */
package com.velletra;

import android.graphics.Point;

/**
 * Game screen; the Runnable side is the loading thread started by load, and run must finish before
 * paint and update do any work.
 */
public class Game extends Disp implements Runnable {

	/**
	 * Length of the hit overlay after hitPlayer, which paint splits evenly over the three rana
	 * frames, 250 ms each; it is also the minimum wall-clock time an achievement popup stays
	 * before input can dismiss it.
	 */
	public static final int HIT_ANIM_TIME	= 750;
	/**
	 * Phase offset between spots for the multi-hit paddle animation, whose frames advance every
	 * SPLASH_FRAME_TIME + 20 ms; activateMultiHit also sizes its splash animation as wiosla.length
	 * times this value.
	 */
	public static final int SPLASH_FRAME_TIME	= 130;

	/**
	 * Random jitter range for effect sprites: each gets nextRandInt(FX_DISPERSE) minus half of it
	 * added to x and to y.
	 */
	public static final int FX_DISPERSE = 16;

	/**
	 * Milliseconds between spawn batches at the start; update lowers it by 1% on every fourth
	 * batch, down to 733.
	 */
	public static final int START_SPAWN_DELAY = 2200;
	/**
	 * Cumulative thresholds against the nextRandInt(100) draw in update: below 10 spawns a panic
	 * chicken, each of the values 10 to 14 maps to exactly one other bonus, and 15 or more spawns
	 * a Croco.
	 */
	public static final int PANIC_CHICKEN_CHANCE = 10;
	public static final int ROCKET_FUEL_CHANCE = 11;
	public static final int ROCKET_FUEL_BONUS = 2;
	public static final int MULTI_HIT_CHANCE = 12;
	public static final int WEAK_CHANCE = 13;
	public static final int STRONG_CHANCE = 14;
	public static final int RANDOM_CHANCE = 15;

	/**
	 * How long each timed effect lasts after its start field is set: the pressed look of the panic
	 * chicken button, the weak and strong hit strengths, and the multi-hit window.
	 */
	public static final int PANIC_CHICKEN_BUTTON_TIME = 500;
	public static final int WEAK_TIME = 8000;
	public static final int STRONG_TIME = 8000;
	public static final int MULTI_HIT_TIME = 2000;
    
	/**
	 * Counts loadImages calls still running: raised at the start and lowered after
	 * Paintable.loadResources returns.
	 */
	static int loadsInProgress = 0;

	/**
	 * Read by checkAchievements and saved through Saver.addCrocoKilled when the round is lost;
	 * this class never increments it.
	 */
	int crocoKilled;
	
	/**
	 * DispManager.DESIRED_WIDTH picks the HUD offset and hp bar origin: 320 and 240 have their own
	 * values and every other width gets the last set. These fields are static, so the most
	 * recently constructed Game decides them.
	 */
	public Game() {
		super(LAYER_NUM);
		
		if(DispManager.DESIRED_WIDTH == 320) {
			HUD_YOFFSET = 20;
			BAR_X = 10;
			BAR_Y = 7;
		} else if(DispManager.DESIRED_WIDTH == 240) {
			HUD_YOFFSET = 15;
			BAR_X = 10;
			BAR_Y = 8;
		} else {
			HUD_YOFFSET = 12;
			BAR_X = 13;
			BAR_Y = 11;
		}
		System.out.println("Game()------------- " + DispManager.DESIRED_WIDTH + " " + BAR_Y);
		// Bumps the stored register by one for each new Game, but only when loadRegister does not
		// report -1.
		if(Saver.loadRegister() != -1) Saver.setRegister(Saver.loadRegister() + 1);
	}
    
	static Paintable cameraLeft	= Paintable.createFromResMan(RH.camera_lewa_png);
	static Paintable cameraRight	= Paintable.createFromResMan(RH.camera_prawa_png);
	static Paintable cameraCenter	= Paintable.createFromResMan(RH.camera_srodek_png);

	static Paintable lose	= Paintable.createFromResMan(RH.Loose_png);
	static Paintable lose2	= Paintable.createFromResMan(RH.Loose_2_png);
	static Paintable rec	= Paintable.createFromResMan(RH.pause_png);
	static Paintable recDot	= Paintable.createFromResMan(RH.pause_sign_png);
	static Paintable recPause	= Paintable.createFromResMan(RH.play_png);
	static Paintable recPauseDot	= Paintable.createFromResMan(RH.play_sign_png);
	static Paintable hpBar	= Paintable.createFromResMan(RH.pasek_png);
	
	/**
	 * Rows indexed by Text.lang; entries 1 and 2 load the same EN_ resources.
	 */
	static Paintable[] miss	= {Paintable.createFromResMan(RH.PL_pudlo_png),
							   Paintable.createFromResMan(RH.EN_pudlo_png),
							   Paintable.createFromResMan(RH.EN_pudlo_png)};
	static Paintable hudUp	= Paintable.createFromResMan(RH.Up_hud_png);
	static Paintable hudRight = Paintable.createFromResMan(RH.Right_png);
	static Paintable hudLeft	= Paintable.createFromResMan(RH.Left_png);
	static Paintable borderLeftUp	= Paintable.createFromResMan(RH.brzeg_3_png);
	static Paintable borderLeftDown	= Paintable.createFromResMan(RH.brzeg_1_png);
	static Paintable borderRightUp	= Paintable.createFromResMan(RH.brzeg_4_png);
	static Paintable borderRightDown	= Paintable.createFromResMan(RH.brzeg_2_png);
	static Paintable borderRight	= Paintable.createFromResMan(RH.brzeg_5_png);

	static Paintable kloda	= Paintable.createFromResMan(RH.kloda_png);
	static Paintable plask	= Paintable.createFromResMan(RH.PLASK_png);

	static Paintable panicChickenButton = Paintable.createFromResMan(RH.Panic_cziken_png);
	static Paintable panicChickenButtonPressed = Paintable.createFromResMan(RH.Panic_cziken__select_png);
	static Paintable panicChicken = new Paintable(Main.chicken1);

	static Paintable rocketFuel[] =	{Paintable.createFromResMan(RH.PL_rakiet_fjuel_png),
									 Paintable.createFromResMan(RH.EN_rakiet_fjuel_png),
									 Paintable.createFromResMan(RH.EN_rakiet_fjuel_png)};
	
	static Paintable out[] =	{Paintable.createFromResMan(RH.PL_out_png),
									 Paintable.createFromResMan(RH.EN_out_png),
									 Paintable.createFromResMan(RH.EN_out_png)};
	
	static Paintable outHigh[] =	{Paintable.createFromResMan(RH.PL_out___Kopia_png),
									 Paintable.createFromResMan(RH.EN_out___Kopia_png),
									 Paintable.createFromResMan(RH.EN_out___Kopia_png)};

	static Paintable multiHit = Paintable.createFromResMan(RH.Dabl_blasta_png);
	static Paintable strong = Paintable.createFromResMan(RH.Opancerzone_wios_o_png);	
	static Paintable weak = Paintable.createFromResMan(RH.Lapka_na_muchy_png);
	static Paintable random = Paintable.createFromResMan(RH.random_perk_png);
	static Paintable weakIcon = Paintable.createFromResMan(RH.lapka_unactive_png);
	static Paintable weakIconActive = Paintable.createFromResMan(RH.lapka_active_png);
	static Paintable strongIcon = Paintable.createFromResMan(RH.stalowe_wioslo__unactive_png);
	static Paintable strongIconActive = Paintable.createFromResMan(RH.stalowe_wioslol_active_png);

	static Paintable pekniecie = Paintable.createFromResMan(RH.broken_glass_png);
	/**
	 * Streak bonus images, one row per Text.lang; column i matches pointsVals[i] and
	 * pointsBonus[i], so the last column is the 5-point bonus paid at a streak of 10.
	 */
	static Paintable[][] pointsImg = {
		{
		 Paintable.createFromResMan(RH.PL_1000pt_png),
		 Paintable.createFromResMan(RH.PL_500pt_png),
		 Paintable.createFromResMan(RH.PL_100pt_png),
		 Paintable.createFromResMan(RH.PL_50pt_png),
		 Paintable.createFromResMan(RH.PL_20pt_png),
		 Paintable.createFromResMan(RH.PL_5pt_png)
		},
		{
		 Paintable.createFromResMan(RH.EN_1000pt_png),
		 Paintable.createFromResMan(RH.EN_500pt_png),
		 Paintable.createFromResMan(RH.EN_100pt_png),
		 Paintable.createFromResMan(RH.EN_50pt_png),
		 Paintable.createFromResMan(RH.EN_20pt_png),
		 Paintable.createFromResMan(RH.EN_5pt_png)
		},
		{
		 Paintable.createFromResMan(RH.EN_1000pt_png),
		 Paintable.createFromResMan(RH.EN_500pt_png),
		 Paintable.createFromResMan(RH.EN_100pt_png),
		 Paintable.createFromResMan(RH.EN_50pt_png),
		 Paintable.createFromResMan(RH.EN_20pt_png),
		 Paintable.createFromResMan(RH.EN_5pt_png)
		},
		};

	/**
	 * pointsVals holds the streak lengths that pay and pointsBonus the points paid, matched by
	 * index: hitSprite compares entries 1 to 5 with the exact streak and entry 0 by modulo, so a
	 * streak of 10 pays 5 and a streak of 50 pays 50.
	 */
	public static final int[] pointsVals = {1000, 500, 100, 50, 20, 10};
	public static final int[] pointsBonus = {1000, 500, 100, 50, 20, 5};

	static Paintable wiosla[] =	{
		Paintable.createFromResMan(RH.Wioslo_1_png),
		Paintable.createFromResMan(RH.Wioslo_2_png),
		Paintable.createFromResMan(RH.Wioslo_3_png),
		};
	
	/**
	 * Tests two rectangles measured up from their bottom edge (each spans y - h to y) for overlap,
	 * using strict comparisons so rectangles that only share an edge do not count: x 0 width 5
	 * against x 5 width 5 fails because 5 < 5 is false. paintBg uses it to keep decorations off
	 * the spots.
	 */
	public static boolean overlaps(final int x1, final int y1, final int w1, final int h1,
				final int x2, final int y2, final int w2, final int h2) {
			return x1 < x2 + w2 && x2 < x1 + w1 && y1 > y2 - h2 && y2 > y1 - h1;
		}
	
	/**
	 * Thresholds checkAchievements compares with live counters; ACH_UBITE_FRANCE is compared with
	 * saved plus current kills, and its hundredth, 100, is the kill count the power-saver
	 * achievement needs.
	 */
	public static final int ACH_LUNCH_BREAKER = 20; 
	public static final int ACH_HITS_IN_ROW = 200;
	public static final int ACH_CZIKEN_FARMER = 20;
	public static final int ACH_POWER_SAVER = 100;
	public static final int ACH_PUDLO_MASTER = 100;
	public static final int ACH_POINTS = 20000;
	public static final int ACH_UBITE_FRANCE = 10000;
	public static final int ACH_LAPKA_KILLER = 20;

	/**
	 * Layer 0 takes the multi-hit splashes and layers 1 to 6 hold the sprites of spots 0 to 5
	 * (spot i on layer i + 1). ON_LAYER holds the points and miss popups drawn after the paddles,
	 * and MENU_LAYER holds the pause panel and buttons.
	 */
	public static final int BG_LAYER = 0;
	public static final int ON_LAYER = 7;
	public static final int MENU_LAYER = 8;
	public static final int CROCO_LAYER = 1;
	public static final int LAYER_NUM = 9;
	
	public static final int PIANA_NUM = 6;
	public static final int GLON_NUM = 6;
	public static final int LILIA_NUM = 6;
	
	/**
	 * hp starts here; the hp bar width, the crack thresholds and the rocket fuel cap are all
	 * scaled against it.
	 */
	public static final int MAX_HP = 10;

	public static final int BG_COLOR = 0x326757;
	
	/**
	 * Set in the constructor from DispManager.DESIRED_WIDTH: BAR_X and BAR_Y place the hp bar, and
	 * HUD_YOFFSET moves the side HUD pieces and the first spot row down.
	 */
	public static int BAR_X;
	public static int BAR_Y;
	
	public static int HUD_YOFFSET;
	
	/**
	 * Screen point of each of the six spots, used as the base from which hit points are measured
	 * upward. paintBg allocates and fills a new array on every paint and is the only code that
	 * assigns it, so spawning and key input need one paint to have happened first.
	 */
	Point[] crocosPos;
	/**
	 * Sprite currently at each spot, indexed like crocosPos; null marks a free spot for the spawn
	 * picker in update, and keyPressed sends hits to the stored sprite. Allocated in loadImages.
	 */
	Sprite[] isPosOccupied;
	/**
	 * gameTime when hp first reached zero; 0 means the round is still running, which gates
	 * spawning and the input branches.
	 */
	private int loseTime;
	
	/**
	 * Highlighted pause button under key input, using the option indices VIBRA, SOUND and EXIT; -1
	 * under pointer input, so nothing is highlighted.
	 */
	private int pauseOption;

	Paintable bg;
	
	static Paintable[] glon = {
		Paintable.createFromResMan(RH.glony_1_png),
		Paintable.createFromResMan(RH.glony_2_png),
		};
	
	static Paintable[] piana = {
		Paintable.createFromResMan(RH.piana_1_png),
		Paintable.createFromResMan(RH.piana_2_png),
		};
	
	static Paintable lilia[] = {
		Paintable.createFromResMan(RH.lilia_1_png),
		Paintable.createFromResMan(RH.lilia_2_png),
		Paintable.createFromResMan(RH.lilia_3_png),
		};
	
	static Paintable rana[] = {
		Paintable.createFromResMan(RH.scrath_1_png),
		Paintable.createFromResMan(RH.scrath_2_png),
		Paintable.createFromResMan(RH.scrath_3_png),
		};

	// translated key codes for the six croco positions
	int crocoKeys[] =	{DispManager.MKEY_NUM1, DispManager.MKEY_NUM3, DispManager.MKEY_NUM4, DispManager.MKEY_NUM6, DispManager.MKEY_NUM7, DispManager.MKEY_NUM9};
	/**
	 * Keys for the rotated layout, where spots 0 to 2 form the top row and 3 to 5 the bottom row,
	 * so keys 1 to 6 map in reading order. The unrotated list above pairs keys 1, 4 and 7 with the
	 * left column (spots 0, 2, 4) and 3, 6 and 9 with the right column.
	 */
	int crocoKeysRotated[] =	{DispManager.MKEY_NUM1, DispManager.MKEY_NUM2, DispManager.MKEY_NUM3, DispManager.MKEY_NUM4, DispManager.MKEY_NUM5, DispManager.MKEY_NUM6};
	
	/**
	 * One row of eight tutorial screens per Text.lang. isTutorialActive counts screens against the
	 * row length, and the three text arrays below must keep the same length and order.
	 */
	Paintable tutorialImgs[][] = {
		{
		  Paintable.createFromResMan(RH.Croc_3_png), // croco 1
		  rocketFuel[0],
		  weak,
		  strong,
		  multiHit,
		  panicChicken,
		  random,
		  Paintable.createFromResMan(RH.all_png),
		}, {
		  Paintable.createFromResMan(RH.Croc_3_png), // croco 1
		  rocketFuel[1],
		  weak,
		  strong,
		  multiHit,
		  panicChicken,
		  random,
		  Paintable.createFromResMan(RH.all_png),
		}, {
		  Paintable.createFromResMan(RH.Croc_3_png), // croco 1
		  rocketFuel[1],
		  weak,
		  strong,
		  multiHit,
		  panicChicken,
		  random,
		  Paintable.createFromResMan(RH.all_png),
		},
	};

	/**
	 * Text ids per screen for keypad input. paintTutorial picks the touch list when
	 * DispManager.usesPointer, else the rotated list when the manager needsRotate; only the first
	 * entry differs between the three lists.
	 */
	int[] tutorialTexts =
		{Text.TUTORIAL_CROCO, Text.TUTORIAL_ROCKET_FUEL, Text.TUTORIAL_WEAK, Text.TUTORIAL_STRONG, Text.TUTORIAL_MULTI, Text.TUTORIAL_PANIC_CHICKEN, Text.TUTORIAL_RANDOM, Text.COLLECT_ALL_ACHIEVEMNTS};
	
	int[] tutorialTextsRotated =
		{Text.TUTORIAL_CROCO_ROTATED, Text.TUTORIAL_ROCKET_FUEL, Text.TUTORIAL_WEAK, Text.TUTORIAL_STRONG, Text.TUTORIAL_MULTI, Text.TUTORIAL_PANIC_CHICKEN, Text.TUTORIAL_RANDOM, Text.COLLECT_ALL_ACHIEVEMNTS};
	
	int[] tutorialTextsTouch =
		{Text.TUTORIAL_CROCO_TOUCH, Text.TUTORIAL_ROCKET_FUEL, Text.TUTORIAL_WEAK, Text.TUTORIAL_STRONG, Text.TUTORIAL_MULTI, Text.TUTORIAL_PANIC_CHICKEN, Text.TUTORIAL_RANDOM, Text.COLLECT_ALL_ACHIEVEMNTS};
	
	/**
	 * Index of the tutorial screen shown; the tutorial is active while this is below the row
	 * length, and skipping jumps past the end.
	 */
	int tutorialScreen = 0;
	
	/**
	 * Set by hitPlayer and never cleared in this class, so the power-saver achievement needs 100
	 * kills in a round without taking a single hit.
	 */
	boolean wasHit = false;
	
	int misses = 0;
	/**
	 * Spawn pacing: update spawns a batch each time gameTime passes lastSpawn + spawnDelay, then
	 * advances lastSpawn by spawnDelay rather than setting it to gameTime, so a long frame catches
	 * up with several batches.
	 */
	int spawnDelay = START_SPAWN_DELAY;
	
	int lapkaKills = 0;
	int eatKills = 0;
	
	int lastSpawn = 0;

	int points = 0;
	/**
	 * Current hit streak, raised by each hit on a live Croco and reset to 0 by miss and hitPlayer.
	 */
	int mult = 0;
	/**
	 * Start-time fields begin at minus their duration, so at gameTime 0 the difference equals the
	 * duration, fails the strict less-than test and leaves the effect off.
	 */
	int hitTime = -HIT_ANIM_TIME;
	int hp = MAX_HP;
	/**
	 * Lowered by 0.5% on every fourth batch with a floor of 341, e.g. 1024 * 995 / 1000 = 1018;
	 * this class only updates it.
	 */
	int showTimeModifier = 1024;
	int spawnNum = 0;
	/**
	 * Thresholds for draws out of 10000: a new Croco gets its constructor flag when a draw is at
	 * least normalProbability, and a batch spawns twice when another draw exceeds
	 * doubleProbability. Both values shrink over time, so both cases grow more likely.
	 */
	int normalProbability = 9000;
	int doubleProbability = 9000;
	int panicChickens = 0;
	/**
	 * Effect start times; getHitStrength, isMultiHitActive and paint compare gameTime against
	 * them.
	 */
	int weakStart = -WEAK_TIME;
	int strongStart = -STRONG_TIME;
	int panicChickenStart = -PANIC_CHICKEN_BUTTON_TIME;
	int multiHitStart = -MULTI_HIT_TIME;
	boolean doYouWantToQuit = false;
	
	/**
	 * Index of the achievement whose popup is showing, or -1; while it is set, update does
	 * nothing. achievementTime is wall-clock time from System.currentTimeMillis, not gameTime.
	 */
	int achievementUnlocked = -1;
	long achievementTime = 0;
	
	/**
	 * Vertical offset for borderRight, chosen on the first paintBg and kept for the round; -1
	 * means not chosen yet.
	 */
	int bgRand = -1;
	
    private boolean isPauseActive = false;
    /**
     * Pause buttons indexed by VIBRA, SOUND and EXIT, which double as pauseOption values; filled
     * by startPause.
     */
    private Sprite[] options = new Sprite[3];    
    private int EXIT = 2;
    private int SOUND = 1;
    private int VIBRA = 0; 
    
    /**
     * Set by load before the loading thread starts and cleared by run when loading ends; paint and
     * update skip all work while it is set.
     */
    private boolean isLoading = false;

   
	/**
	 * True for MULTI_HIT_TIME after activateMultiHit. While it is true, update hits every new
	 * Croco with strength 100 and paint draws the paddle animation over each spot.
	 */
	public boolean isMultiHitActive() {
		return gameTime - multiHitStart < MULTI_HIT_TIME;
	}
	
	/**
	 * Indices into Main.fonts.
	 */
	static int bolded = 1;
	static int notbolded = 0;
	
	/**
	 * Draws the frame in a fixed order: background and HUD, the layers below ON_LAYER, the
	 * multi-hit paddles, ON_LAYER, the pause menu, the hit overlay, then the quit prompt, loss
	 * screen, cracks, tutorial and achievement on top. Later items cover earlier ones.
	 */
	public void paint(Graphics g) {
    	if(!isLoading) {
        	    
    		paintBg(g);
    		
	    	DispManager.saveClip(g);
	    	// Clips the full bar image to hp / MAX_HP of its width between saveClip and loadClip:
	    	// with hp 7 and a 100-pixel bar, 70 pixels show.
	    	g.setClip(BAR_X, BAR_Y, hpBar.getWidth() * hp / MAX_HP, hpBar.getHeight());
	    	hpBar.paint(g, BAR_X, BAR_Y, 20);    
	    	DispManager.loadClip(g);
	    	
	    	int uy = hudUp.getHeight();
	    	
	    	(getHitStrength() == 1 ? weakIconActive : weakIcon)
	    	.paint(g,
	    			(getWidth() - weakIcon.getWidth()) /2,
	    			uy,
	    			24);
	    	
	    	(getHitStrength() == 4 ? strongIconActive : strongIcon)
	    	.paint(g,
	    			(getWidth() + weakIcon.getWidth()) / 2,
	    			uy,
	    			20);	    	
	    	
	    	// Score at the top right and streak at the top left, just below hudUp.
	    	Main.fonts[bolded].write(g, ""+points, getWidth(), uy, 0x10 | 8);
	    	Main.fonts[bolded].write(g, ""+mult, 0, uy, 0x10 | 4);
	    	for(int i = 0; i < ON_LAYER; i++) 
	    		paintLayer(g, i);			
	        
	        if(isMultiHitActive()) {
	        	int tx = Paintable.createFromResMan(RH.Croc_3_png).getWidth() / 2;
	        	int ty = Paintable.createFromResMan(RH.Croc_3_png).getHeight() / 4;
	        	for(int i = 0; i < crocosPos.length; i++) {
	        		if(!Main.samsung) {
		        		// Each spot's frame is offset by i * SPLASH_FRAME_TIME, and frames change
		        		// every 150 ms: at gameTime 1000, spot 2 gives 1260 / 150 = 8, and 8 % 3
		        		// selects frame 2.
		        		int t = gameTime + i * SPLASH_FRAME_TIME;
		        		t = (t / (SPLASH_FRAME_TIME + 20)) % wiosla.length;
		        		// Paddles on the right half of the screen are mirrored and anchored from
		        		// the other side.
		        		wiosla[t].setMirror(crocosPos[i].x > getWidth() / 2);
		        		wiosla[t].paint(
		        				g,
		        				crocosPos[i].x + tx,
		        				crocosPos[i].y - ty,				
		        				(crocosPos[i].x > getWidth() / 2 ? 4 : 8) | 0x10);			
	        		} else {
	        			// When that Main flag is set, the same drawing runs inside a try block, so
	        			// an exception is printed instead of escaping paint.
	        			try {
	        				
	        				int t = gameTime + i * SPLASH_FRAME_TIME;
			        		t = (t / (SPLASH_FRAME_TIME + 20)) % wiosla.length;
			        		wiosla[t].setMirror(crocosPos[i].x > getWidth() / 2);
			        		wiosla[t].paint(
			        				g,
			        				crocosPos[i].x + tx,
			        				crocosPos[i].y - ty,				
			        				(crocosPos[i].x > getWidth() / 2 ? 4 : 8) | 0x10);			
	        				
	        			} catch (Exception e) {
	        				e.printStackTrace();
	        			}
	        		}
	        	}
	        }
	        
	    	paintLayer(g, ON_LAYER);
	    	// The pause menu is hidden while the quit prompt shows.
	    	if(!doYouWantToQuit)
	    		paintLayer(g, MENU_LAYER);
	    	
	    	// Hit overlay for HIT_ANIM_TIME after hitPlayer. The frame index rana.length * t /
	    	// HIT_ANIM_TIME runs from 0 to 2 for t from 0 to 749; e.g. t 500 gives 3 * 500 / 750 =
	    	// 2.
	    	if(gameTime - hitTime < HIT_ANIM_TIME) {
	    		int t = gameTime - hitTime;
	    		rana[rana.length * t /HIT_ANIM_TIME].paint(g, getWidth() >> 1, getHeight() >> 1, 96);
	    	}     
	    	
	    	if(!doYouWantToQuit) {
	    		
		    	// Pressed look for PANIC_CHICKEN_BUTTON_TIME after activatePanicChicken.
		    	if(gameTime - panicChickenStart < PANIC_CHICKEN_BUTTON_TIME)
		    		panicChickenButtonPressed.paint(
		    				g,
		    				0,
		    				getHeight(),				
		    				6);
		    	else 
		    		panicChickenButton.paint(
		    				g,
		    				0,
		    				getHeight(),				
		    				6);
	
		    	if(hp > 0 && !isTutorialActive()) {
		    		
			    	(!isPauseActive ? rec : recPause).paint(g, getWidth(), getHeight(), 8 | 2);
			    	// The record dot blinks on and off in 250 ms steps of gameTime and stays on
			    	// while paused.
			    	if(gameTime / 250 % 2 == 0 || isPauseActive) {
			    		(isPauseActive ? recPauseDot : recDot).paint(g, getWidth() - rec.getWidth() * 3 / 20,
			    				getHeight() - rec.getHeight() / 2, 8 | 0x20);
			    	}
		    	}
		    			    	
		    	// Number of stored panic chickens beside the button.
		    	Main.fonts[bolded].write(
		    			g, ""+panicChickens,		    			
		    			panicChickenButton.getWidth() - Main.fonts[bolded].getCharWidth(' '),
		    			getHeight() - panicChickenButton.getHeight() / 5,
		    			10);	    			    		
	    	}
	    	
	    	// YES sits over the left bar and NO over the right, matching the left and right soft
	    	// areas and keys checked by pointerPressed and keyPressed.
	    	if(doYouWantToQuit) {
	    		Paintable.createFormatedPaintable(
	    				Text.getText(Text.DO_YOU_WANT_TO_QUIT),
	    				Main.fonts,
	    				null,
	    				getWidth() * 9 / 10,
	    					64, false)
	    				.paint(g, getWidth() >> 1, getHeight() >> 1,
	    						96);
	    		Paintable.createFromResMan(RH.Belka_down_png).paint(g, 0, getHeight(), 6);
	    		Paintable.createFromResMan(RH.Belka_down_png).paint(g, getWidth(), getHeight(), 10);
	    		Paintable.createFormatedPaintable(
	    				Text.getText(Text.YES),
	    				Main.fonts,
	    				null,
	    				getWidth() * 9 / 10,
	    					64, true)
	    				.paint(g, 
	    						Paintable.createFromResMan(RH.Belka_down_png).getWidth() / 2,
	    						getHeight() - Paintable.createFromResMan(RH.Belka_down_png).getHeight() * 2 / 3,
	    						96);
	    		Paintable.createFormatedPaintable(
	    				Text.getText(Text.NO),
	    				Main.fonts,
	    				null,
	    				getWidth() * 9 / 10,
	    					64, true)
	    				.paint(g, 
	    						getWidth() - Paintable.createFromResMan(RH.Belka_down_png).getWidth() / 2,
	    						getHeight() - Paintable.createFromResMan(RH.Belka_down_png).getHeight() * 2 / 3,
	    						96);
	    	}
	    	
	    	// After a loss, MENU shows on the right bar; any tap or key more than a second after
	    	// loseTime goes to the main menu.
	    	if(hp <= 0) {
	    		Paintable belka = Paintable.createFromResMan(RH.Belka_down_png);
	    		belka.paint(g, getWidth(), getHeight(), 10);
	    		Main.fonts[bolded].write(g, Text.getText(Text.MENU),
	    				getWidth() - belka.getWidth() / 2,
	    				getHeight() - belka.getHeight() * 2 / 3,
	    				96);
	    		
		    	// The loss image alternates with lose2 every 250 ms of wall time, except under
		    	// Main.reduced, where loadImages never queues lose2.
		    	if(Main.reduced) {
		    		lose.paint(g, width >> 1, height >> 1, 96);	
		    	} else {
			        (System.currentTimeMillis() / 250 % 2 == 0 ? lose : lose2).paint(g, width >> 1, height >> 1, 96);
		    	}
		        Main.fonts[bolded].write(g, Text.getText(Text.LOSE), getWidth() >> 1, getHeight() >> 2, 96);
	    	}

	        // Cracks add up as hp falls: the 6/10 check fires first, so at hp 6 one crack shows,
	        // at 5 two, at 3 three and at 1 all four.
	        if(hp <= MAX_HP / 2) {
	        	pekniecie.setMirror(false);
		    	pekniecie.paint(g, 0, getHeight() * 2 / 5, 36);
	        }

	        if(hp <= MAX_HP * 6/10) {
	        	pekniecie.setMirror(true);
		    	pekniecie.paint(g, getWidth(),  getHeight() / 5, 40);
	        }
	        
	        if(hp <= MAX_HP * 3/10) {
	        	pekniecie.setMirror(false);
		    	pekniecie.paint(g, 0, getHeight() * 4 / 5, 36);
	        }
	              
	        if(hp <= MAX_HP * 1/10) {
	        	pekniecie.setMirror(true);
		    	pekniecie.paint(g, getWidth(), getHeight() * 3/5, 40);
	        }
	        
	        if(isTutorialActive()) {
	        	paintTutorial(g, tutorialScreen);
	        } 
	        
	        // Shift binds after minus, so getHeight() - trophy height >> 1 is (H - h) / 2: the
	        // title sits half a trophy above the centre, and the description at (H + h) / 2 sits
	        // half a trophy below it.
	        if(achievementUnlocked != -1) {
	        	Menu.trophyImgs[Text.lang][achievementUnlocked].paint(
	        			g,
	        			getWidth() >> 1,
	        			getHeight() >> 1,	        				
	        			96);
	        	Main.fonts[bolded].write(
	        			g, Text.getText(Text.NEW_TROPHY),
	        			getWidth() >> 1,	        				
	        			getHeight() - Menu.trophyImgs[Text.lang][achievementUnlocked].getHeight() >> 1,
	        				66);
	        	// The description id is Text.ACH_POINTS plus the achievement index, so those text
	        	// ids must follow the Saver achievement order.
	        	Paintable.createFormatedPaintable(Text.getText(Text.ACH_POINTS + achievementUnlocked),
	        			Main.fonts, null, width * 9 / 10, 64, true)
	        	.paint(
	        			g,
	        			getWidth() >> 1,
	        			getHeight() + Menu.trophyImgs[Text.lang][achievementUnlocked].getHeight() >> 1,	        				
	        			80);
	        }
    	}
    }
	
	/**
	 * Draws one tutorial screen: text chosen by input mode above the screen's item image inside a
	 * frame, plus SKIP on the bottom-right bar where the skip areas of pointerPressed and
	 * keyPressed sit. w is 90% of the width and w2 the part between the camera end caps.
	 */
	public void paintTutorial(Graphics g, int screen) {
	
		int w = getWidth() * 9 / 10;
    	int w2 = w - cameraLeft.getWidth() - cameraRight.getWidth();
    	int x = (getWidth() - w) >> 1;
    	int m = 4;
    	int dx = x + cameraLeft.getWidth();
    	
    	Paintable item = tutorialImgs[Text.lang][screen];
    	
    	// Reduced builds and 128-pixel-wide screens use plain rectangles and a 2-pixel margin
    	// instead of the camera frame, so w2 is recomputed without the caps.
    	if(Main.reduced || getWidth() == 128) {
    		m = 2;
        	w2 = (getWidth() * 9 / 10) - m * 2;
    	}
    	
    	Paintable p = Paintable.createFormatedPaintable(
    			Text.getText(
    					DispManager.usesPointer ? tutorialTextsTouch[screen] :
    						(DispManager.getManager().needsRotate() ? tutorialTextsRotated[screen] : tutorialTexts[screen])),
    					Main.fonts, null, m * 2 + w2,
    					4, false);
    	
    	int h = cameraCenter.getHeight();
    	int y = (getHeight() - h) / 2;

    	if(Main.reduced || getWidth() == 128) {
    		
    		// Black outer rectangle, then a grey one inset by m, both tall enough for the text,
    		// the item and the margins.
    		g.setColor(0);
    		g.fillRect(
    				(getWidth() - w2) / 2 - m * 2,
    				y,    				
    				m * 4 + w2,
    				p.getHeight() + m * 4 + m * 2 + item.getHeight());
    		
    		g.setColor(0xc0c0c0);
    		g.fillRect(
    				(getWidth() - w2) / 2 - m,
    				y + m,    				
    				m * 2 + w2,
    				p.getHeight() + m * 2 + m * 2 + item.getHeight());
    		    		
    		p.paint(
    				g,
    				getWidth() / 2,
					y + m,
    				80);	
    		
    		y += m * 2 + p.getHeight();

    		item.paint(
    				g,
    				getWidth() / 2,
					y,
					80);
			
    	} else {
    		
    		cameraLeft.paint(
    				g,
    				x,
    				y,
    				20);
    		
    		DispManager.saveClip(g);
    		g.setClip(dx, y, w2, h);
    		
    		// Tiles cameraCenter across w2, rounding the count up: w2 200 with a 64-pixel tile
    		// gives (64 + 199) / 64 = 4 tiles, and the clip trims the 56 extra pixels.
    		for(int j = 0; j < (cameraCenter.getWidth() + w2 - 1) / cameraCenter.getWidth(); j++) {
    			cameraCenter.paint(
    					g,
    					dx + cameraCenter.getWidth() * j, 
    					y,
    					20);
    		}
    		DispManager.loadClip(g);
    	    
    		// Right cap anchored at the frame's right end, x + w - 1.
    		cameraRight.paint(
    				g,
    				x + w - 1,
    				y,
    				24);
    		        
    		p.paint(
    				g,
    				dx - m,
    				y + cameraCenter.getHeight() / 15 + m,
    				20);

        	// The item goes below the text, offset by a fifteenth of the frame height plus two
        	// margins.
        	y += cameraCenter.getHeight() / 15 + m * 2 + p.getHeight();
           
	        item.paint(
	        		g,	        		
	        		getWidth() / 2,
	        		y,
	        		80);
    	}
    	
    	String s = Text.getText(screen == tutorialImgs.length - 1 ? Text.NA_FRANCE : Text.NEXT);
    	s += " $44";
    	Paintable.createFormatedPaintable(s, Main.fonts, null, w - m * 2, 4, true);
    	
    	Paintable belka = Paintable.createFromResMan(RH.Belka_down_png);
		belka.paint(g, getWidth(), getHeight(), 10);
		Main.fonts[bolded].write(g, Text.getText(Text.SKIP),
				getWidth() - belka.getWidth() / 2,
				getHeight() - belka.getHeight() * 2 / 3,
				96);		
	}
	

	/**
	 * Costs one hp, resets the streak and starts the hit overlay; wasHit then blocks the
	 * power-saver achievement. The first time hp reaches zero (loseTime still 0), it saves kills
	 * and best score, switches every Croco on layers 1 to 6 to a hide animation in single mode,
	 * and records loseTime, which stops spawning. Above zero it vibrates instead.
	 */
	public void hitPlayer() {
		wasHit = true;
		hitTime = gameTime;
		hp--;
		mult = 0;
		if(hp <= 0) {
			if(loseTime == 0) {
				Saver.addCrocoKilled(crocoKilled);
				Saver.setBestResult(points);
					
				for(int i = 1; i < crocosPos.length + 1; i++) {
					for (Sprite s = spritesLayers[i].next; s != spritesLayers[i]; s = s.next) {
						if(s.typeId == Sprite.CROCO) {
							Croco c = ((Croco)s);
							// hp above 2 selects hideAnimArmor; other crocos get hideAnimNormal.
							c.setPaintable(c.hp > 2 ? Croco.hideAnimArmor.copy() : Croco.hideAnimNormal.copy());
							c.single = true;
						}
					}
				}
				loseTime = gameTime;
			}
					
		} else DispManager.vibra();
	}
	
	/**
	 * True while tutorialScreen is below the screen count for the current Text.lang.
	 */
	private boolean isTutorialActive() {
		return tutorialScreen < tutorialImgs[Text.lang].length;
	}
	
	/**
	 * Returns without calling super.update while paused, in the tutorial, showing an achievement
	 * popup or loading. Otherwise it spawns every batch that is due and then checks achievements.
	 */
	public void update(int time) {
		
		if(isPauseActive || isTutorialActive() || achievementUnlocked != -1 || isLoading) return;		
		super.update(time);
		
		// Spawning stops once the round is lost.
		while(gameTime - lastSpawn > spawnDelay && loseTime == 0) {
			int num = 1;
			// A batch is one spawn, or two when the draw exceeds doubleProbability.
			if(DispManager.nextRandInt(10000) > doubleProbability) num++;
			for(int k = 0; k < num; k++) {
				int free = 0;
				for (int j = 0; j < isPosOccupied.length; j++)
					if(isPosOccupied[j] == null) free++;			
				// With every spot taken, the rest of the batch is dropped, but lastSpawn still
				// advances.
				if(free == 0) break;
	
				int n = DispManager.nextRandInt(crocosPos.length);
				int i = 0;
				// Walks cyclically from spot 0, counting n down on free spots, and stops on the
				// first free spot reached once n is 0: with spots 1 and 3 taken and n 2, it passes
				// free spots 0 and 2 and lands on 4. The free-count check above keeps this from
				// looping forever.
				while(n > 0 || isPosOccupied[i] != null) {
					if(isPosOccupied[i] == null) n--;
					i = (i + 1) % isPosOccupied.length;
				}
				int rand = DispManager.nextRandInt(100);
				// The second spawn of a batch is forced to 100, so it is always a Croco.
				if(k > 0) rand = 100;
				if(rand < PANIC_CHICKEN_CHANCE) { // "panic chicken"
					// The chicken image is centred in a paintable 1.5 times its size.
					Paintable p = new Paintable(
							panicChicken.getWidth() * 3 / 2,
							panicChicken.getHeight() * 3 / 2);
					p.addElement(
							p.getWidth() >> 1,
							p.getHeight() >> 1,
							panicChicken,
							96);
					Sprite s = new Bonus(crocosPos[i].x, crocosPos[i].y, Sprite.PANIC_CHICKEN, p, i);
					addSprite(i + 1, s);
					// Bonuses get a live time of 3000 ms.
					s.setLiveTime(3000);
				} else if(rand < ROCKET_FUEL_CHANCE) { // rocketFuel
					Sprite s = new Bonus(crocosPos[i].x, crocosPos[i].y, Sprite.ROCKET_FUEL, rocketFuel[Text.lang], i);
					addSprite(i + 1, s);
					s.setLiveTime(3000);
				} else  if(rand < MULTI_HIT_CHANCE) { // multiHit
					Sprite s = new Bonus(crocosPos[i].x, crocosPos[i].y, Sprite.MULTI_HIT, multiHit, i);
					addSprite(i + 1, s);
					s.setLiveTime(3000);
				} else  if(rand < WEAK_CHANCE) { // weak
					Sprite s = new Bonus(crocosPos[i].x, crocosPos[i].y, Sprite.WEAK, weak, i);
					addSprite(i + 1, s);
					s.setLiveTime(3000);
				} else  if(rand < STRONG_CHANCE) { // strong
					Sprite s = new Bonus(crocosPos[i].x,crocosPos[i].y, Sprite.STRONG, strong, i);
					addSprite(i + 1, s);
					s.setLiveTime(3000);
				} else if(rand < RANDOM_CHANCE) {
					Sprite s = new Bonus(crocosPos[i].x, crocosPos[i].y, Sprite.RANDOM, random, i);
					addSprite(i + 1, s);
					s.setLiveTime(3000);
				} else {
					Croco c = new Croco(crocosPos[i].x, crocosPos[i].y,
							DispManager.nextRandInt(10000) >= normalProbability,
							i);
					addSprite(i + 1, c);
					// During multi-hit, a new Croco takes hit(100) as soon as it is added.
					if(isMultiHitActive()) c.hit(100);
				}
			}
			
			lastSpawn += spawnDelay;
			spawnNum++;
			
			// spawnNum is raised before the switch, so the first batch lowers showTimeModifier,
			// and each of the four values changes once every four batches; spawnDelay 2200 becomes
			// 2200 * 99 / 100 = 2178 on the fourth batch.
			switch(spawnNum % 4) {
				case 0:
					spawnDelay = Math.max(
							733,
							spawnDelay * 99 / 100);					
					break;
				case 1: 
					showTimeModifier = Math.max(
							341,
							showTimeModifier * 995 / 1000);
					break;
				case 2:
					// normalProbability and doubleProbability have no floor.
					normalProbability = normalProbability * 995 / 1000;
					break;
				case 3:
					doubleProbability = doubleProbability * 997 / 1000;
					break;
			}
		}

		// Runs after spawning on every frame that got past the early return.
		checkAchievements();
	}

	/**
	 * Weak and strong exclude each other: starting one pushes the other's start back to minus its
	 * duration.
	 */
	public void activateWeak() {
		strongStart = -STRONG_TIME;
		weakStart = gameTime;
	}
	
	public void activateStrong() {
		weakStart = -WEAK_TIME;
		strongStart = gameTime;
	}
	
	/**
	 * Strong is checked first: 4 while strong runs, else 1 while weak runs, else 2. With weakStart
	 * 1000 and gameTime 5000, 4000 < 8000 gives 1; Croco.hit receives this value.
	 */
	public int getHitStrength() {
		return gameTime - strongStart < STRONG_TIME ? 4 : (gameTime - weakStart < WEAK_TIME ? 1 : 2);
	}
	/**
	 * Every Croco on layers 1 to 6 eats a chicken. This method decrements without checking, so
	 * callers test panicChickens > 0 first.
	 */
	public void activatePanicChicken() {
		for(int i = 1; i < crocosPos.length + 1; i++) {
			for (Sprite s = spritesLayers[i].next; s != spritesLayers[i]; s = s.next)
				if(s.typeId == Sprite.CROCO)
					((Croco)s).eatChicken();
		}
		panicChickenStart = gameTime;
		panicChickens--;		
	}

	/**
	 * Heals ROCKET_FUEL_BONUS up to MAX_HP: hp 9 becomes 10, not 11.
	 */
	public void activateRocketFuel() {
		hp = Math.min(MAX_HP, hp + ROCKET_FUEL_BONUS);
	}	
	
	/**
	 * Hits every Croco with strength 4, puts a splash on layer 0 at each of the six spots for
	 * MULTI_HIT_TIME, and opens the multi-hit window.
	 */
	public void activateMultiHit(){
		for(int i = 1; i < crocosPos.length + 1; i++) {
			for (Sprite s = spritesLayers[i].next; s != spritesLayers[i]; s = s.next)
				if(s.typeId == Sprite.CROCO)
					((Croco)s).hit(4);
		}
		for(int i = 0; i < crocosPos.length; i++) {
			int tx = Paintable.createFromResMan(RH.Croc_3_png).getWidth() / 2;
			int ty = Paintable.createFromResMan(RH.Croc_3_png).getHeight() / 4;
			Sprite sp = new Sprite(
					crocosPos[i].x + tx,
					crocosPos[i].y - ty,
					Sprite.FX, 
					Paintable.createAnim(
						new Paintable[] {
								Paintable.createFromResMan(RH.splash_1_png),
								Paintable.createFromResMan(RH.splash_2_png),
								Paintable.createFromResMan(RH.splash_3_png)},
						wiosla.length * SPLASH_FRAME_TIME));
			sp.x += DispManager.nextRandInt(FX_DISPERSE) - FX_DISPERSE / 2;
			sp.y += DispManager.nextRandInt(FX_DISPERSE) - FX_DISPERSE / 2;
			addSprite(0, sp);
			sp.setLiveTime(MULTI_HIT_TIME);			
			// After the splash is added, it is moved left by half its width and down by half its
			// height from the jittered point.
			sp.x -= sp.getWidth() / 2;
			sp.y += sp.getHeight() / 2;
		}
		multiHitStart = gameTime;
	}

	/**
	 * nextRandInt(5) picks one of five cases: an extra panic chicken, rocket fuel, multi-hit,
	 * strong or weak.
	 */
	public void activateRandom() {
		int n = DispManager.nextRandInt(5);
		switch (n) {
		case 0:
			panicChickens++;
			break;
		case 1:
			activateRocketFuel();
			break;
		case 2:
			activateMultiHit();
			break;
		case 3:
			activateStrong();
			break;
		case 4:
			activateWeak();
			break;
		}
	}	

	/**
	 * Routes a tap through the states in order: achievement popup, loss, tutorial, quit prompt,
	 * pause menu and pause button, then a sprite on layers 1 to 6, then the panic chicken button.
	 * Each branch that consumes the tap sets hit, and a tap nothing consumed counts as a miss.
	 */
	public void pointerPressed(int x, int y) {
	
		super.pointerPressed(x, y);
		
		// The popup can be dismissed only after HIT_ANIM_TIME of wall time, and the dismissing tap
		// does nothing else.
		if(achievementUnlocked != -1 && System.currentTimeMillis() - achievementTime > HIT_ANIM_TIME) {
			achievementUnlocked = -1;
			return;
		}

		Sprite s = spriteAt(0, x, y);

		// After a loss, taps in the first second are ignored and later ones go to the main menu.
		if(loseTime != 0) {
			if(gameTime - loseTime > 1000) {
				DispManager.setDisp(Menu.createMainMenu(), true);
				return;
			}
		}
		if(loseTime == 0) {
			boolean hit = false;
			
			// A tap while the tutorial is showing only advances it and is never a hit or a miss.
			if(isTutorialActive()) {
				hit = true;
			}
			// Incremented on every tap of a running round; once past the tutorial it stays past
			// it.
			tutorialScreen++;
			
			System.out.println(isTutorialActive() + " " +(x > getWidth() - Menu.getSoftWidth()) + " " + (y > getHeight() - Menu.getSoftHeight()));
			// A tap in the bottom-right soft area skips the remaining screens.
			if(isTutorialActive()
					&& x > getWidth() - Menu.getSoftWidth()
					&& y > getHeight() - Menu.getSoftHeight()) {
				tutorialScreen = tutorialImgs[Text.lang].length + 1;
			} else if(doYouWantToQuit) {
				// The bottom-left area quits to the menu and the bottom-right area cancels; every
				// tap during the prompt is consumed.
				if(x < Menu.getSoftWidth() && y > getHeight() - Menu.getSoftHeight()) {					
					DispManager.setDisp(Menu.createMainMenu(), true);
				} 
				if(x > getWidth() - Menu.getSoftWidth() && y > getHeight() - Menu.getSoftHeight()) {					
					doYouWantToQuit = false;
				}
				hit = true;				
			} else if(isPauseActive){
				hit = true;
				// A tap off every menu sprite closes the pause; the buttons open the quit prompt,
				// toggle vibration or switch sound between 0 and 10.
				s = spriteAt(MENU_LAYER, x, y);
				if(s == null) {
					exitPause();
				} else {
					if(s.typeId == Sprite.EXIT) {
						doYouWantToQuit = true;
						return;
					}
					if(s.typeId == Sprite.VIBRA) {
						Saver.setVibra(!Saver.getVibra());
						createVibraButton();
						return;
					}
					if(s.typeId == Sprite.SOUND) {
						Saver.setSound(Saver.getSound() == 0 ? 10 : 0);
						createSoundButton();
						return;
					}
				}
			} else if(x > getWidth() - rec.getWidth() && y > getHeight() - rec.getHeight() * 2 && !isPauseActive && !isTutorialActive()) {
				// Pause button area: rec's width at the right edge and twice its height at the
				// bottom.
				hit = true;
				startPause();			
			}
			// s ends as the first sprite found on layers 1 to 6, or null when layer 6 finds none;
			// earlier values of s are overwritten.
			for(int i = 1; i < crocosPos.length + 1; i++) {
				s = spriteAt(i, x, y);
				if(s != null) {
					break;
				}
			}
			// hitSprite returns false for sprite types it does not handle, which leaves the tap a
			// miss unless the button below consumes it.
			if(s != null && !hit) {
				hit = hitSprite(s, x, y);
			}
	
			// The panic chicken button consumes the tap even with none stored.
			if(!doYouWantToQuit && x < panicChickenButton.getWidth() && y > getHeight() - panicChickenButton.getHeight()) {
				hit = true;
				if(panicChickens > 0) {
					activatePanicChicken();					
				}
			}
			
			if(!hit) {
				miss(x, y);
	    	}
		}
	}
	
	/**
	 * The || chain stops at the first checkAch that returns true, so at most one achievement
	 * unlocks per call, and each checkAch runs only once its threshold is met. Because update
	 * returns while a popup is set, the remaining achievements are checked again on later frames
	 * after dismissal.
	 */
	public void checkAchievements() {

		if(
			(crocoKilled + Saver.crocoKilled > ACH_UBITE_FRANCE && checkAch(Saver.ACH_UBITE_FRANCE))				
			|| (points >= ACH_POINTS && checkAch(Saver.ACH_POINTS))
			|| (mult >= ACH_HITS_IN_ROW && checkAch(Saver.ACH_HITS_IN_ROW))
			|| (panicChickens >= ACH_CZIKEN_FARMER && checkAch(Saver.ACH_CHIKEN_FARMER))
			|| (lapkaKills >= ACH_LAPKA_KILLER && checkAch(Saver.ACH_LAPKA_KILLER))
			|| (eatKills >= ACH_LUNCH_BREAKER && checkAch(Saver.ACH_LUNCH_BREAKER))
			|| (crocoKilled >= ACH_UBITE_FRANCE / 100 && !wasHit && checkAch(Saver.ACH_POWER_SAVER))
			|| (misses >= ACH_PUDLO_MASTER && checkAch(Saver.ACH_PUDLO_MASTER))
		); 
	}
	
	/**
	 * Unlocks an achievement not yet set in Saver.achivments: records it for the popup, stamps the
	 * wall time for the dismiss delay and stores it through Saver.setAch. An achievement already
	 * unlocked returns false, so the chain moves on.
	 */
	private boolean checkAch(int achievement) {
		boolean unlocked;
		if(!Saver.achivments[achievement]) {
			achievementUnlocked = achievement;
			achievementTime = System.currentTimeMillis();
			Saver.setAch(achievement);
			unlocked = true;			
		} else unlocked = false;
		return unlocked;
	}
	
	/**
	 * Follows the same state order as pointerPressed, with soft keys in place of the corner areas
	 * and DOWN, UP and FIRE for the pause menu; numeric keys then hit or miss the spot they map
	 * to.
	 */
	public void keyPressed(int keyCode) {
		
		super.keyPressed(keyCode);
		
		int key = DispManager.translateKey(keyCode);

		if(loseTime != 0) {
			if(gameTime - loseTime > 1000) {
				DispManager.setDisp(Menu.createMainMenu(), true);
				return;
			}
		}
		if(loseTime == 0) {
			
			if(achievementUnlocked != -1 && System.currentTimeMillis() - achievementTime > HIT_ANIM_TIME) {
				achievementUnlocked = -1;
			} else if(isTutorialActive()) {
				tutorialScreen++;
				
				// The right soft key during the tutorial skips the remaining screens.
				if(isTutorialActive() && key == DispManager.MKEY_RIGHT_SOFT) {
					tutorialScreen = tutorialImgs[Text.lang].length + 1;
				}
			} else {	    		
				
				if(doYouWantToQuit) {
					if(key == DispManager.MKEY_LEFT_SOFT) {
						DispManager.setDisp(Menu.createMainMenu(), true);
					}
					if(key == DispManager.MKEY_RIGHT_SOFT) {					
						doYouWantToQuit = false;
					}
				} else if(isPauseActive){
					
					// DOWN and UP move the highlight within 0 to 2, clamped at both ends.
					if (key == DispManager.MKEY_DOWN)
						pauseOption = Math.min(pauseOption + 1, options.length - 1);
					if (key == DispManager.MKEY_UP)
						pauseOption = Math.max(pauseOption - 1, 0);
					// FIRE acts on the highlighted option; the sound level switches between 0 and
					// 10.
					if (key == DispManager.MKEY_FIRE) {
						if (pauseOption == EXIT)
							doYouWantToQuit = true;
						if (pauseOption == VIBRA) {
							Saver.setVibra(!Saver.getVibra());
							createVibraButton();
						}
						if (pauseOption == SOUND) {
							Saver.setSound(Saver.getSound() == 0 ? 10 : 0);
							createSoundButton();
						}
					}

					// All three buttons are rebuilt after every key so the highlight follows
					// pauseOption.
					createExitButton();
					createSoundButton();
					createVibraButton();

					if (key == DispManager.MKEY_RIGHT_SOFT) {
						exitPause();
					}
				} else {
					// During play the right soft key pauses and the left soft key uses a stored
					// panic chicken.
					if(key == DispManager.MKEY_RIGHT_SOFT) {
						startPause();					
					}
					if(key == DispManager.MKEY_LEFT_SOFT && panicChickens > 0) {
						activatePanicChicken();					
					}	
				}	
				
				// The key list index equals the spot index, so the list must match the layout
				// paintBg chose.
				int keys[];
				if(DispManager.getManager().needsRotate()) keys = crocoKeysRotated;
				else keys = crocoKeys;
				
				for(int i = 0; i < keys.length; i++) {
			        if((key == keys[i])) {
						// Key hits aim at the centre of the spot's image, half a Croc_3 width
						// right of crocosPos and half its height above it; an empty spot counts as
						// a miss at that same point.
						if(isPosOccupied[i] != null) {
							hitSprite(isPosOccupied[i],
									crocosPos[i].x + Paintable.createFromResMan(RH.Croc_3_png).getWidth() / 2,
									crocosPos[i].y - Paintable.createFromResMan(RH.Croc_3_png).getHeight() / 2);
						} else {
							miss(
									crocosPos[i].x + Paintable.createFromResMan(RH.Croc_3_png).getWidth() / 2,
									crocosPos[i].y - Paintable.createFromResMan(RH.Croc_3_png).getHeight() / 2);
					    }
			        }
				}
			}
		}
	}
	
	/**
	 * Saves the streak through Saver.setHitsInRow before resetting it, counts the miss toward the
	 * miss achievement, shows the miss label on ON_LAYER for 500 ms and plays the miss sound.
	 */
	public void miss(int x, int y) {
		Saver.setHitsInRow(mult);
		misses++;
		Sprite pl = new Sprite(
				fromPx(x - plask.getWidth() / 2),
				fromPx(plask.getHeight() / 2 + y),
				Sprite.FX, 
				miss[Text.lang]);
		pl.x += DispManager.nextRandInt(FX_DISPERSE) - FX_DISPERSE / 2;
		pl.y += DispManager.nextRandInt(FX_DISPERSE) - FX_DISPERSE / 2;
		addSprite(ON_LAYER, pl);
		pl.setLiveTime(500);
		mult = 0;
		// Both channels take volumeTable at the saved sound level, with rate 1.0.
		DispManager.fx.play(
				DispManager.soundMiss,
				DispManager.volumeTable[Saver.getSound()],
				DispManager.volumeTable[Saver.getSound()],
				0, 0, 1.0f);
	}
	
	/**
	 * Applies a hit to s at x, y. A live Croco adds 1 point and 1 to the streak, plus any bonus
	 * the new streak earns; every Croco, live or dead, is then hit with getHitStrength and gets a
	 * splash. Bonus sprites are removed and their effect applied, each with the perk sound.
	 */
	public boolean hitSprite(Sprite s, int x, int y) {
		boolean handled;
		
		// A croco or one of the bonuses spawned in update is handled. A false return tells callers
		// nothing was handled, so they can count a miss.
		if(s.typeId == Sprite.CROCO) {
			
			if(!((Croco)s).isDead) {
				mult++;
				points++;
				// Exact streak matches from index 1: a streak of 10 pays 5, and 20, 50, 100 and
				// 500 pay their own value, each with a popup on ON_LAYER for 1000 ms.
				for(int i = 1; i < pointsVals.length; i++) {
					if(pointsVals[i] == mult) {
						points += pointsBonus[i];
						
						// fromPx runs before the shift, so the halving applies to the converted
						// value.
						Sprite pl = new Sprite(
								fromPx(getWidth() - pointsImg[Text.lang][i].getWidth()) >> 1,
								fromPx(getHeight() + pointsImg[Text.lang][i].getHeight()) >> 1,
								Sprite.FX, 
								pointsImg[Text.lang][i]);
						pl.x += DispManager.nextRandInt(FX_DISPERSE) - FX_DISPERSE / 2;
						pl.y += DispManager.nextRandInt(FX_DISPERSE) - FX_DISPERSE / 2;
						addSprite(ON_LAYER, pl);
						pl.setLiveTime(500 * 2);						
					}
				}
			}
				
			int i = 0;
			// Index 0 (1000) is checked by modulo, so it pays on every multiple of 1000: at mult
			// 2000 the hit earns 1 + 1000. The loop above starts at 1 so it does not pay that
			// value twice on exact matches. A dead croco raises no streak, so it pays nothing.
			if(mult % pointsVals[i] == 0 && mult > 0 && !((Croco)s).isDead) {
				points += pointsBonus[i];
				
				Sprite pl = new Sprite(
						fromPx(getWidth() - pointsImg[Text.lang][i].getWidth()) >> 1,
						fromPx(getHeight() + pointsImg[Text.lang][i].getHeight()) >> 1,
						Sprite.FX, 
						pointsImg[Text.lang][i]);
				pl.x += DispManager.nextRandInt(FX_DISPERSE) - FX_DISPERSE / 2;
				pl.y += DispManager.nextRandInt(FX_DISPERSE) - FX_DISPERSE / 2;
				addSprite(ON_LAYER, pl);
				pl.setLiveTime(500 * 2);		
			}
			// The sound reflects hp before this hit: hp above 2 plays the armored sound.
			if(((Croco)s).hp > 2) {
				DispManager.fx.play(
						DispManager.soundArmored,
						DispManager.volumeTable[Saver.getSound()],
						DispManager.volumeTable[Saver.getSound()],
						0, 0, 1.0f);				
			} else {
				DispManager.fx.play(
						DispManager.soundCroco,
						DispManager.volumeTable[Saver.getSound()],
						DispManager.volumeTable[Saver.getSound()],
						0, 0, 1.0f);				
			}
			((Croco)s).hit(getHitStrength());
			// Splash at the hit point on ON_LAYER for 500 ms, jittered like the other effects.
			Sprite pl = new Sprite(
					fromPx(x - plask.getWidth() / 2),
					fromPx(plask.getHeight() / 2 + y),
					Sprite.FX, 
					plask);
			pl.x += DispManager.nextRandInt(FX_DISPERSE) - FX_DISPERSE / 2;
			pl.y += DispManager.nextRandInt(FX_DISPERSE) - FX_DISPERSE / 2;
			addSprite(ON_LAYER, pl);
			pl.setLiveTime(500);
			handled = true;
		} else if(s.typeId == Sprite.PANIC_CHICKEN) {
			s.remove();
			panicChickens++;		    	
			DispManager.fx.play(
					DispManager.soundPerk,
					DispManager.volumeTable[Saver.getSound()],
					DispManager.volumeTable[Saver.getSound()],
					0, 0, 1.0f);			
			handled = true;
		} else if(s.typeId == Sprite.MULTI_HIT) {
			s.remove();
			activateMultiHit();	 
			DispManager.fx.play(
					DispManager.soundPerk,
					DispManager.volumeTable[Saver.getSound()],
					DispManager.volumeTable[Saver.getSound()],
					0, 0, 1.0f);			
			handled = true;
		} else if(s.typeId == Sprite.ROCKET_FUEL) {
			s.remove();
			activateRocketFuel();	 
			DispManager.fx.play(
					DispManager.soundPerk,
					DispManager.volumeTable[Saver.getSound()],
					DispManager.volumeTable[Saver.getSound()],
					0, 0, 1.0f);		
			handled = true;

		} else if(s.typeId == Sprite.WEAK) {
			s.remove();
			activateWeak();	 
			DispManager.fx.play(
					DispManager.soundPerk,
					DispManager.volumeTable[Saver.getSound()],
					DispManager.volumeTable[Saver.getSound()],
					0, 0, 1.0f);	
			handled = true;

		} else if(s.typeId == Sprite.STRONG) {
			s.remove();
			activateStrong();	 
			DispManager.fx.play(
					DispManager.soundPerk,
					DispManager.volumeTable[Saver.getSound()],
					DispManager.volumeTable[Saver.getSound()],
					0, 0, 1.0f);	
			handled = true;
		} else if(s.typeId == Sprite.RANDOM) {
			s.remove();
			activateRandom();	 
			DispManager.fx.play(
					DispManager.soundPerk,
					DispManager.volumeTable[Saver.getSound()],
					DispManager.volumeTable[Saver.getSound()],
					0, 0, 1.0f);	
			handled = true;
		} else handled = false;
		return handled;
	}

	/**
	 * Runs on the loading thread. It allocates isPosOccupied, queues images for the current
	 * Text.lang only, skips decorations, borders and cracks under Main.reduced, and then loads
	 * everything through Paintable.loadResources(true).
	 */
	public void loadImages() {
	    // Raised for the duration of the load and lowered once resources are loaded.
	    loadsInProgress++;
    	
	    // A fresh occupancy array for each load, sized for the six spots.
	    isPosOccupied = new Sprite[6];
	    
	    for(int i = 0; i < pointsImg[Text.lang].length; i++)
	    	pointsImg[Text.lang][i].addToLoad();
	    	    
    		if(!Main.reduced) {

	    		for(int i = 0; i < glon.length; i++) glon[i].addToLoad();
		    	
	    		for(int i = 0; i < lilia.length; i++) lilia[i].addToLoad();
		    	
	    		for(int i = 0; i < piana.length; i++) piana[i].addToLoad();
	    		
		    	Paintable.addToLoad(RH.camera_lewa_png);
		    	Paintable.addToLoad(RH.camera_prawa_png);
		    	Paintable.addToLoad(RH.camera_srodek_png);
		    	
		        pekniecie.addToLoad();
		        
		        lose2.addToLoad();
		        
		        Paintable.createFromResMan(RH.shadow_1_png).addToLoad();
		        Paintable.createFromResMan(RH.shadow_2_png).addToLoad();
		        Paintable.createFromResMan(RH.shadow_3_png).addToLoad();
		    	
		        kloda.addToLoad();

		        Paintable.createFromResMan(RH.scrath_1_png).addToLoad();
		        Paintable.createFromResMan(RH.scrath_2_png).addToLoad();
		        
		        borderLeftUp.addToLoad();
		        borderLeftDown.addToLoad();
		        borderRightUp.addToLoad();
		        borderRightDown.addToLoad();
		    	borderRight.addToLoad();
		    	
	    	}

	        hudRight.addToLoad();
	        hudLeft.addToLoad();
	        hudUp.addToLoad();
	    	
	    	Paintable.createFromResMan(RH.Croc_1_png).addToLoad();
	    	Paintable.createFromResMan(RH.Croc_2_png).addToLoad();
	    	Paintable.createFromResMan(RH.Croc_3_png).addToLoad();
	    	Paintable.createFromResMan(RH.Croc_4_png).addToLoad();

	    	Paintable.createFromResMan(RH.Croc_5_png).addToLoad();
	    	Paintable.createFromResMan(RH.Croc_6_png).addToLoad();

	    	Paintable.createFromResMan(RH.Woda_1_png).addToLoad();
	    	Paintable.createFromResMan(RH.woda_2_png).addToLoad();
	    	
	    	Paintable.createFromResMan(RH.Croc_Armored_1_png).addToLoad();
	    	Paintable.createFromResMan(RH.Croc_Armored_2_png).addToLoad();
	    	Paintable.createFromResMan(RH.Croc_Armored_3_png).addToLoad();
	    	Paintable.createFromResMan(RH.Croc_Armored_4_png).addToLoad();
	    	
	    	Paintable.createFromResMan(RH.Croc_Armored_5_png).addToLoad();
	    	Paintable.createFromResMan(RH.Croc_Armored_6_png).addToLoad();
	    	Paintable.createFromResMan(RH.Croc_Armored_HIT_1_png).addToLoad();
	    	Paintable.createFromResMan(RH.Croc_Armored_HIT_2_png).addToLoad();
	    	Paintable.createFromResMan(RH.Croc_Armored_HIT_3_png).addToLoad();
	    	Paintable.createFromResMan(RH.Croc_HIT_1_png).addToLoad();
	    	Paintable.createFromResMan(RH.Croc_HIT_2_png).addToLoad();
	    	Paintable.createFromResMan(RH.Croc_HIT_3_png).addToLoad();
	    	Paintable.createFromResMan(RH.Croc_HIT_4_png).addToLoad();

		    Paintable.createFromResMan(RH.scrath_3_png).addToLoad();
	    	
	    	Paintable.createFromResMan(RH.Szamie_1_png).addToLoad();
	    	Paintable.createFromResMan(RH.Szamie_2_png).addToLoad();

	    	Paintable.createFromResMan(RH.Szamie_1___Armored_png).addToLoad();
	    	Paintable.createFromResMan(RH.Szamie_2___Armored_png).addToLoad();
	    	
	    	Paintable.createFromResMan(RH.Wioslo_1_png).addToLoad();
	    	Paintable.createFromResMan(RH.Wioslo_2_png).addToLoad();
	    	Paintable.createFromResMan(RH.Wioslo_3_png).addToLoad();
	    	
	    	Paintable.createFromResMan(RH.splash_1_png).addToLoad();
	    	Paintable.createFromResMan(RH.splash_2_png).addToLoad();
	    	Paintable.createFromResMan(RH.splash_3_png).addToLoad();
	    	
	    	Paintable.createFromResMan(RH.vibra_off___Kopia_png).addToLoad();
	    	Paintable.createFromResMan(RH.vibra_off_png).addToLoad();
	    	Paintable.createFromResMan(RH.vibra_on___Kopia_png).addToLoad();
	    	Paintable.createFromResMan(RH.vibra_on_png).addToLoad();
	    	
	    	Paintable.createFromResMan(RH.sound_off___Kopia_png).addToLoad();
	    	Paintable.createFromResMan(RH.sound_off_png).addToLoad();
	    	Paintable.createFromResMan(RH.sound_on___Kopia_png).addToLoad();
	    	Paintable.createFromResMan(RH.sound_on_png).addToLoad();
	    	
	        out[Text.lang].addToLoad();	    	
	        outHigh[Text.lang].addToLoad();	    	
	
	    	Paintable.addToLoad(RH.dalej_png);
	    	Paintable.addToLoad(RH.all_png);
	    	Paintable.addToLoad(RH.Belka_down_png);
	    	miss[Text.lang].addToLoad();
	    	plask.addToLoad();
	    	
			hpBar.addToLoad();
			
	        panicChickenButton.addToLoad();
	        panicChickenButtonPressed.addToLoad();
	        panicChicken.addToLoad();
	        multiHit.addToLoad();
	        rocketFuel[Text.lang].addToLoad();
	        weak.addToLoad();
	        strong.addToLoad();	
	        random.addToLoad();
	        weakIcon.addToLoad();
	        weakIconActive.addToLoad();
	        strongIcon.addToLoad();
	        strongIconActive.addToLoad();
	        
	        rec.addToLoad();
			recDot.addToLoad();
			recPauseDot.addToLoad();
	        recPause.addToLoad();
	
	        lose.addToLoad();
			for(int i = 0; i < Menu.trophyImgs[Text.lang].length; i++)
				Menu.trophyImgs[Text.lang][i].addToLoad();
			
		Paintable.loadResources(true);
		loadsInProgress--;
	}

    /**
     * Fills the background colour, draws borders and HUD, and recomputes the six spot positions.
     * On the first paint outside Main.reduced it also builds bg once, with decorations kept off
     * the spots.
     */
    public void paintBg(Graphics g) {
    	g.setColor(BG_COLOR);
    	g.fillRect(0, 0, getWidth(), getHeight());
    	
    	borderLeftUp.paint(g, 0, 0, 20);
    	borderRightUp.paint(g, getWidth(), 0, 24);
    	borderLeftDown.paint(g, 0, getHeight(), 6);
    	borderRightDown.paint(g, getWidth(), getHeight(), 10);

    	hudLeft.paint(g, 0, HUD_YOFFSET, 20);
    	hudRight.paint(g, getWidth(), HUD_YOFFSET, 24);
    	hudUp.paint(g, 0, 0, 20);
    	
    	// The range is the height left below the left HUD piece minus the bottom border and
    	// borderRight heights, so borderRight stays on screen.
    	if(bgRand == -1) {
	    	bgRand = DispManager.nextRandInt(getHeight() - hudLeft.getHeight() - borderRightDown.getHeight() - borderRight.getHeight());
    	}
    	
    	int y = hudLeft.getHeight() + bgRand;
    	
    	borderRight.paint(g, getWidth(), y, 24);
    	
    	kloda.paint(g, getWidth() / 2, getHeight(), 66);    	
    	
    	// uy and dy bound the decoration band between the top HUD and kloda; lx and rx are two
    	// thirds of borderRight's width in from each edge.
    	int uy = hudRight.getHeight() + HUD_YOFFSET;
    	int dy = getHeight() - kloda.getHeight();
    	int lx = borderRight.getWidth() * 2 / 3;
    	int rx = getWidth() - borderRight.getWidth() * 2 / 3;
    	
    	int crocoW = Paintable.createFromResMan(RH.Croc_3_png).getWidth();
    	// Spot rectangles for overlap tests are a quarter of the Croc_3 height tall.
    	int crocoH = Paintable.createFromResMan(RH.Croc_3_png).getHeight() / 4;
    	
    	crocosPos = new Point[6];
    	
    	// The first row sits a full Croc_3 height plus 10 below the HUD, and ddy is half the span
    	// from there to dy minus a spot height, so rows fall at cuy, cuy + ddy and cuy + 2 * ddy.
    	int cuy = Paintable.createFromResMan(RH.Croc_3_png).getHeight() + hudRight.getHeight() + HUD_YOFFSET + 10;
    	int ddy = (dy - cuy - crocoH) / 2;
    	
    	// Rotated layout: two rows of three, with rx pulled in by crocoW. Otherwise three rows of
    	// two, with the right column at rx - crocoW.
    	if(DispManager.getManager().needsRotate()) {
    		rx -= crocoW;
        	crocosPos[0] = new Point(lx, cuy);
        	crocosPos[1] = new Point((lx + rx) / 2, cuy);
        	crocosPos[2] = new Point(rx, cuy);
        	crocosPos[3] = new Point(lx, ddy * 2 + cuy);
        	crocosPos[4] = new Point((lx + rx) / 2, ddy * 2 + cuy);
        	crocosPos[5] = new Point(rx, ddy * 2 + cuy);    		
    	} else {
        	crocosPos[0] = new Point(lx, cuy);
        	crocosPos[1] = new Point(rx - crocoW, cuy);
        	crocosPos[2] = new Point(lx, cuy + ddy);
        	crocosPos[3] = new Point(rx - crocoW, cuy + ddy);
        	crocosPos[4] = new Point(lx, ddy * 2 + cuy);
        	crocosPos[5] = new Point(rx - crocoW, cuy += ddy * 2);
    	}

    	if(!Main.reduced) {
			
    	// bg is built once per Game, sized by width and height at that moment.
    	if(bg == null) {
    		bg = new Paintable(width, height);
    		
    		// scatter decorations, retrying positions that overlap a croco spot
    		for(int i = 0; i < PIANA_NUM;) {
    			Paintable[] img = piana;
    			// x runs from lx to rx minus the last image's width, and y from uy plus that
    			// image's height down to dy, since overlaps measures y as a bottom edge. Only a
    			// placement clear of every spot counts, so the loop keeps drawing until PIANA_NUM
    			// fit.
    			int x = lx + DispManager.nextRandInt(rx - lx - img[img.length - 1].getWidth());
				y = DispManager.nextRandInt(dy - uy - img[img.length - 1].getHeight())
				+ uy + img[img.length - 1].getHeight();
    			int n = DispManager.nextRandInt(img.length);
    			boolean ok = true;
    			for (int j = 0; j < crocosPos.length; j++) {
					if (overlaps(x, y, img[n].getWidth(), img[n].getHeight(), crocosPos[j].x,
							crocosPos[j].y, crocoW, crocoH)) {
						ok = false;
						break;
					}
				}
    			if(ok) {
    				bg.addElement(
    						x,
    	    				y,
    	    				img[n],
    	    				2 | 4);
    				i++;
    			}
    		}
    		// Same placement rule for glon and then lilia.
    		for(int i = 0; i < GLON_NUM;) {
    			Paintable[] img = glon;
    			int x = lx + DispManager.nextRandInt(rx - lx - img[img.length - 1].getWidth());
				y = DispManager.nextRandInt(dy - uy - img[img.length - 1].getHeight())
				+ uy + img[img.length - 1].getHeight();
    			int n = DispManager.nextRandInt(img.length);
    			boolean ok = true;
    			for (int j = 0; j < crocosPos.length; j++) {
					if (overlaps(x, y, img[n].getWidth(), img[n].getHeight(), crocosPos[j].x,
							crocosPos[j].y, crocoW, crocoH)) {
						ok = false;
						break;
					}
				}
    			if(ok) {
    				bg.addElement(
    						x,
    	    				y,
    	    				img[n],
    	    				2 | 4);
    				i++;
    			}
    		}
    		for(int i = 0; i < LILIA_NUM;) {
    			Paintable[] img = lilia;
    			int x = lx + DispManager.nextRandInt(rx - lx - img[img.length - 1].getWidth());
				y = DispManager.nextRandInt(dy - uy - img[img.length - 1].getHeight())
				+ uy + img[img.length - 1].getHeight();
    			int n = DispManager.nextRandInt(img.length);
    			boolean ok = true;
    			for (int j = 0; j < crocosPos.length; j++) {
					if (overlaps(x, y, img[n].getWidth(), img[n].getHeight(), crocosPos[j].x,
							crocosPos[j].y, crocoW, crocoH)) {
						ok = false;
						break;
					}
				}
    			if(ok) {
    				bg.addElement(
    						x,
    	    				y,
    	    				img[n],
    	    				2 | 4);
    				i++;
    			}
    		}
    	
    	}
    	bg.paint(g, 0, 0, 20);
    	}
    }
    
    /**
     * Builds a pause button face: a filled round rect, its outline drawn at four one-pixel
     * offsets, then two empty placeholders. The createXButton methods replace the second-last
     * element with the icon and the last with the label, and alignButtonElements positions them,
     * so the placeholders must stay last.
     */
    static Paintable createButtonBg() {
		
		int r = 2;
		// The height fits the out icon, one line of the bold font and 2 * r padding; the width is
		// 4/5 of the screen or the icon width, whichever is larger.
		int h = out[Text.lang].getHeight() + r * 2
			+ Main.fonts[bolded].getHeight();
		int w = Math.max(
				DispManager.getManager().getScreenWidth() * 4 / 5,
				out[Text.lang].getWidth());
		Paintable p = new Paintable(w, h);
		p.addElement(
				0,
				0,
				Paintable.createFilledRoundRect(w, h, 0x49957f, 20));
		p.addElement(
				0,
				0,
				Paintable.createRoundRect(w, h, 0, 20));
		p.addElement(
				0,
				0,
				Paintable.createRoundRect(w - 1, h - 1, 0, 20));
		p.addElement(
				1,
				0,
				Paintable.createRoundRect(w - 1, h - 1, 0, 20));
		p.addElement(
				1,
				1,
				Paintable.createRoundRect(w - 1, h - 1, 0, 20));
		p.addElement(
				0,
				1,
				Paintable.createRoundRect(w - 1, h - 1, 0, 20));
		p.addElement(
				r,
				r * 3,
				Paintable.createInvisibleRect(0, 0));	
		p.addElement(
				r,
				r,
				Paintable.createInvisibleRect(0, 0));
		return p;
	}
    
	/**
	 * Opens the pause menu: adds a panel sprite to MENU_LAYER, appends the three buttons after the
	 * layer's last sprite and fills their icons and labels.
	 */
	public void startPause() {
		isPauseActive = true;
		// Key input starts on VIBRA; pointer input highlights nothing.
		pauseOption = DispManager.usesPointer ? -1 : 0;
		
		int dy = 10;
		
		int h = out[Text.lang].getHeight()
				+ Paintable.createFromResMan(RH.vibra_on_png).getHeight()
				+ Paintable.createFromResMan(RH.sound_on_png).getHeight()
				+ dy * 2;
		h += Main.fonts[bolded].getHeight() * 3;
		int w = Math.max(
				getWidth() * 4 / 5,
				out[Text.lang].getWidth());
		Paintable p = new Paintable(w, h);
		Sprite s = new Sprite(0, 0, Sprite.PAUSE_BG, p);
		addSprite(MENU_LAYER, s);
		s.x = fromPx(getWidth() - p.getWidth() >> 1); 
		// y lies below the screen centre by half of three button heights plus two gaps; the
		// buttons stack upward from it.
		int y = fromPx(getHeight() + createButtonBg().getHeight() * 3
				+ dy * 2 >> 1);
		s.y = y;			
		options[EXIT] = new Sprite(0, 0, Sprite.EXIT, createButtonBg());
		// addAfter(prev) appends the button after the current last sprite of the layer list.
		options[EXIT].addAfter(spritesLayers[MENU_LAYER].prev);
		// The shift applies after the subtraction, so (fromPx(width) - button width) / 2 centres
		// the button.
		options[EXIT].x = fromPx(getWidth()) - options[EXIT].getWidth() >> 1;
		// EXIT sits lowest, dy above y, and SOUND and VIBRA each go a button height plus dy
		// higher, so VIBRA is on top; this matches DOWN raising pauseOption from VIBRA (0) to EXIT
		// (2).
		options[EXIT].y = y -= dy;
		options[SOUND] = new Sprite(0, 0, Sprite.SOUND, createButtonBg());
		options[SOUND].addAfter(spritesLayers[MENU_LAYER].prev);
		options[SOUND].x = fromPx(getWidth()) - options[SOUND].getWidth() >> 1;
		options[SOUND].y = y -= options[SOUND].getHeight() + dy;
		options[VIBRA] = new Sprite(0, 0, Sprite.VIBRA, createButtonBg());
		options[VIBRA].addAfter(spritesLayers[MENU_LAYER].prev);
		options[VIBRA].x = fromPx(getWidth()) - options[VIBRA].getWidth() >> 1;
		options[VIBRA].y = y -= options[VIBRA].getHeight() + dy;
		createExitButton();
		createSoundButton();
		createVibraButton();
	}

   
	/**
	 * Puts the highlighted or plain out image in the icon slot and the EXIT label in the label
	 * slot, then realigns. Slot indices come from options[0]'s element count, which matches
	 * because createButtonBg builds all three buttons.
	 */
	private void createExitButton() {
		if (pauseOption == EXIT)
			options[EXIT].img.elements.setElementAt(outHigh[Text.lang], options[0].img.elements.size() - 2);
		else
			options[EXIT].img.elements.setElementAt(out[Text.lang], options[0].img.elements.size() - 2);
		options[EXIT].img.elements.setElementAt(
				Paintable.createFormatedPaintable(Text.getText(Text.EXIT),
						Main.fonts, null, width, 64, true),
						options[0].img.elements.size() - 1);
		alignButtonElements(options[EXIT].img);
	}

	/**
	 * The icon shows on when the saved sound level is above 0 and uses the ___Kopia image when
	 * highlighted.
	 */
	private void createSoundButton() {
		if (pauseOption == SOUND) {
			if (Saver.getSound() > 0)
				options[SOUND].img.elements.setElementAt(
						Paintable.createFromResMan(RH.sound_on___Kopia_png), options[0].img.elements
								.size() - 2);
			else
				options[SOUND].img.elements.setElementAt(
						Paintable.createFromResMan(RH.sound_off___Kopia_png), options[0].img.elements
								.size() - 2);
		} else {
			if (Saver.getSound() > 0)
				options[SOUND].img.elements.setElementAt(
						Paintable.createFromResMan(RH.sound_on_png), options[0].img.elements
								.size() - 2);
			else
				options[SOUND].img.elements.setElementAt(
						Paintable.createFromResMan(RH.sound_off_png), options[0].img.elements
								.size() - 2);
		}
		options[SOUND].img.elements.setElementAt(
				Paintable.createFormatedPaintable(Text.getText(Text.SOUND),
						Main.fonts, null, width, 64, true), options[0].img.elements
						.size() - 1);
		alignButtonElements(options[SOUND].img);
	}

	/**
	 * Same scheme as the sound button, driven by Saver.getVibra.
	 */
	private void createVibraButton() {
		if (pauseOption == VIBRA) {
			if (Saver.getVibra())
				options[VIBRA].img.elements.setElementAt(
						Paintable.createFromResMan(RH.vibra_on___Kopia_png), options[0].img.elements
								.size() - 2);
			else
				options[VIBRA].img.elements.setElementAt(
						Paintable.createFromResMan(RH.vibra_off___Kopia_png), options[0].img.elements
								.size() - 2);
		} else {
			if (Saver.getVibra())
				options[VIBRA].img.elements.setElementAt(
						Paintable.createFromResMan(RH.vibra_on_png), options[0].img.elements
								.size() - 2);
			else
				options[VIBRA].img.elements.setElementAt(
						Paintable.createFromResMan(RH.vibra_off_png), options[0].img.elements
								.size() - 2);
		}
		options[VIBRA].img.elements.setElementAt(
				Paintable.createFormatedPaintable(Text.getText(Text.VIBRA),
						Main.fonts, null, width, 64, true), options[0].img.elements
						.size() - 1);
		alignButtonElements(options[VIBRA].img);
	}

	/**
	 * Centres the label horizontally at the bottom of p and the icon horizontally 4 pixels from
	 * the top. Shift binds after minus: with p 200 wide and a label 80 wide, the label lands at x
	 * 60.
	 */
	private void alignButtonElements(Paintable p) {		
		Point po = (Point)p.pos.elementAt(p.pos.size() - 1);
		Paintable pa = (Paintable)p.elements.elementAt(p.elements.size() - 1);
		po.x = p.getWidth() - pa.getWidth() >> 1;
		po.y = p.getHeight() - pa.getHeight();
		po = (Point)p.pos.elementAt(p.pos.size() - 2);
		pa = (Paintable)p.elements.elementAt(p.elements.size() - 2);
		po.x = p.getWidth() - pa.getWidth() >> 1;
		po.y = 4;			
	}    
    
	/**
	 * pauseOption keeps its value here; startPause resets it.
	 */
	public void exitPause() {
		isPauseActive = false;
		// Removing every sprite on the menu layer clears the panel and all three buttons together.
		for (Sprite s = spritesLayers[MENU_LAYER].next; s != spritesLayers[MENU_LAYER]; s = s.next)
			s.remove();        
	}
  
	
	/**
	 * Loading thread body: after loadImages returns, it lowers DispManager.pleaseWait to balance
	 * load and clears isLoading, so paint and update start working.
	 */
	public void run() {
		loadImages();
		DispManager.pleaseWait--;
		isLoading = false;
	}

	/**
	 * Stops the music, marks the screen as loading before the thread starts so paint and update do
	 * nothing in the meantime, and raises pleaseWait, which run lowers.
	 */
	public void load() {
	        DispManager.stopMusic();
			
	        isLoading = true;
	        DispManager.pleaseWait++;
			new Thread(this).start();
	}
}
