/*
 * A crocodile enemy that surfaces in a numbered slot, bites the player at intervals and takes hits
 * until it dies. All timing runs on the parent Game's gameTime. onAdd schedules the first bite.
 * update starts a bite animation once biteTime passes and calls hitPlayer when the bite has played
 * out. eatChicken and hit both push the next bite back and cancel any bite in progress. An armored
 * crocodile starts with 4 hp and uses armored frames while hp stays above 2. At 0 hp it plays a
 * hit-then-hide animation and stops biting.
 */
package com.velletra;

public class Croco extends Sprite {
	static Paintable showAnimNormal = Paintable.createAnim(new Paintable[]{
		Paintable.createFromResMan(RH.Woda_1_png),
		Paintable.createFromResMan(RH.woda_2_png),
		Paintable.createFromResMan(RH.Croc_1_png),
		Paintable.createFromResMan(RH.Croc_2_png)
	}, 750);
	static Paintable lookAnimNormal = Paintable.createAnim(new Paintable[]{
		Paintable.createFromResMan(RH.Croc_3_png),
		Paintable.createFromResMan(RH.Croc_4_png)
	}, 450);
	static Paintable biteAnimNormal = Paintable.createAnim(new Paintable[]{
		Paintable.createFromResMan(RH.Croc_5_png),
		Paintable.createFromResMan(RH.Croc_6_png)
	}, 400);
	
	static Paintable eatAnimNormal = Paintable.createAnim(new Paintable[]{
		Paintable.createFromResMan(RH.Szamie_1_png),
		Paintable.createFromResMan(RH.Szamie_2_png),
		Paintable.createFromResMan(RH.Szamie_1_png),
		Paintable.createFromResMan(RH.Szamie_2_png),
		Paintable.createFromResMan(RH.Szamie_1_png),
		Paintable.createFromResMan(RH.Szamie_2_png),
		Paintable.createFromResMan(RH.Szamie_1_png),
		Paintable.createFromResMan(RH.Szamie_2_png)
	}, 3000);
	
	static Paintable hitAnimNormal = Paintable.createAnim(new Paintable[]{
		Paintable.createFromResMan(RH.Croc_HIT_1_png),
		Paintable.createFromResMan(RH.Croc_HIT_2_png),
		Paintable.createFromResMan(RH.Croc_HIT_3_png),
		Paintable.createFromResMan(RH.Croc_HIT_3_png),
		Paintable.createFromResMan(RH.Croc_HIT_4_png),
		Paintable.createFromResMan(RH.Croc_HIT_4_png),
		Paintable.createFromResMan(RH.Croc_HIT_3_png),
		Paintable.createFromResMan(RH.Croc_HIT_3_png),
		Paintable.createFromResMan(RH.Croc_HIT_4_png),
		Paintable.createFromResMan(RH.Croc_HIT_4_png),
		Paintable.createFromResMan(RH.Croc_HIT_2_png),
		Paintable.createFromResMan(RH.Croc_HIT_2_png),
		Paintable.createFromResMan(RH.Croc_HIT_1_png),
		Paintable.createFromResMan(RH.Croc_HIT_1_png)
	}, 1000);
	static Paintable hideAnimNormal = Paintable.createAnim(new Paintable[]{
		Paintable.createFromResMan(RH.Croc_2_png),
		Paintable.createFromResMan(RH.Croc_1_png),
		Paintable.createFromResMan(RH.woda_2_png),
		Paintable.createFromResMan(RH.Woda_1_png)
	}, 1000);
	
	static Paintable showAnimArmor = Paintable.createAnim(new Paintable[]{
		Paintable.createFromResMan(RH.Woda_1_png),
		Paintable.createFromResMan(RH.woda_2_png),
		Paintable.createFromResMan(RH.Croc_Armored_1_png),
		Paintable.createFromResMan(RH.Croc_Armored_2_png)
	}, 750);
	static Paintable lookAnimArmor = Paintable.createAnim(new Paintable[]{
		Paintable.createFromResMan(RH.Croc_Armored_3_png),
		Paintable.createFromResMan(RH.Croc_Armored_4_png)
	}, 750);
	static Paintable biteAnimArmor = Paintable.createAnim(new Paintable[]{
		Paintable.createFromResMan(RH.Croc_Armored_5_png),
		Paintable.createFromResMan(RH.Croc_Armored_6_png)
	}, 400);
	
	static Paintable eatAnimArmor = Paintable.createAnim(new Paintable[]{
		Paintable.createFromResMan(RH.Szamie_1___Armored_png),
		Paintable.createFromResMan(RH.Szamie_2___Armored_png),
		Paintable.createFromResMan(RH.Szamie_1___Armored_png),
		Paintable.createFromResMan(RH.Szamie_2___Armored_png),
		Paintable.createFromResMan(RH.Szamie_1___Armored_png),
		Paintable.createFromResMan(RH.Szamie_2___Armored_png),
		Paintable.createFromResMan(RH.Szamie_1___Armored_png),
		Paintable.createFromResMan(RH.Szamie_2___Armored_png)
	}, 3000);
	
	static Paintable hitLightAnimArmor = Paintable.createAnim(new Paintable[]{
		Paintable.createFromResMan(RH.Croc_Armored_HIT_1_png),
		Paintable.createFromResMan(RH.Croc_Armored_HIT_2_png),
		Paintable.createFromResMan(RH.Croc_Armored_HIT_1_png),
	}, 500);
	static Paintable hitAnimArmor = Paintable.createAnim(new Paintable[]{
		Paintable.createFromResMan(RH.Croc_Armored_HIT_1_png),
		Paintable.createFromResMan(RH.Croc_Armored_HIT_2_png),
		Paintable.createFromResMan(RH.Croc_HIT_3_png),
		Paintable.createFromResMan(RH.Croc_HIT_3_png),
		Paintable.createFromResMan(RH.Croc_HIT_4_png),
		Paintable.createFromResMan(RH.Croc_HIT_4_png),
		Paintable.createFromResMan(RH.Croc_HIT_3_png),
		Paintable.createFromResMan(RH.Croc_HIT_3_png),
		Paintable.createFromResMan(RH.Croc_HIT_4_png),
		Paintable.createFromResMan(RH.Croc_HIT_4_png)
	}, 1000);
	static Paintable hideAnimArmor = Paintable.createAnim(new Paintable[]{
		Paintable.createFromResMan(RH.Croc_Armored_2_png),
		Paintable.createFromResMan(RH.Croc_Armored_1_png),
		Paintable.createFromResMan(RH.woda_2_png),
		Paintable.createFromResMan(RH.Woda_1_png)
	}, 1000);
	/**
	 * Game time at which the next bite starts. Every delay is BITE_DELAY scaled by
	 * showTimeModifier as a fixed-point factor, so 1024 keeps 2000 and 512 halves it.
	 */
	int biteTime;
	/**
	 * Scheduled start of the bite in progress, or -1 when none is pending.
	 */
	int biteStart = -1;
	boolean isDead = false;
	boolean isPanzerCroco;
	/**
	 * Half of MIN_VALUE, so gameTime - eatStart in hit cannot overflow before the first meal and
	 * reads as long past. For example, 0 - (-1073741824) = 1073741824, far above the eating
	 * window.
	 */
	int eatStart = Integer.MIN_VALUE/2;
	public static final int BITE_DELAY = 2000;
	public static final int EAT_TIME = 3000;
	int pos;
	/**
	 * Fixed to the Croc_3 frame width, so getWidth, screen culling and centring stay the same as
	 * frames switch.
	 */
	int width;
	int hp;
	boolean isMirrored;
	public Croco(int x, int y, boolean isPanzerCroco, int pos) {
		super(x, y, Sprite.CROCO, isPanzerCroco ? Paintable.createPaintableWithStartAnim(showAnimArmor.copy(), lookAnimArmor.copy()) : Paintable.createPaintableWithStartAnim(showAnimNormal.copy(), lookAnimNormal.copy()));
		this.pos = pos;
		width = Paintable.createFromResMan(RH.Croc_3_png).getWidth();
		hp = isPanzerCroco ? 4 : 2;
		this.isMirrored = DispManager.nextRandInt(2) == 0;
	}
	public void onRemove(){
		super.onRemove();
		((Game)parent).isPosOccupied[pos] = null;
	}
	public void onAdd(){
		super.onAdd();
		((Game)parent).isPosOccupied[pos] = this;
		biteTime = parent.gameTime + FazziMath.mul(BITE_DELAY, ((Game)parent).showTimeModifier);
		// The surfacing animation is stretched by the same factor as the bite delay.
		img.start.setAnimationDuration(FazziMath.mul(img.start.getAnimationDuration(), ((Game)parent).showTimeModifier));
	}
	public void update(int elapsedTime) {
		super.update(elapsedTime);
		if( !single ){
			if( parent.gameTime > biteTime && !isDead ){
				// Uses the scheduled time rather than the current one, so the bite's landing is
				// not delayed by frame length. biteTime also advances from its own previous value.
				biteStart = biteTime;
				biteTime = biteTime + FazziMath.mul(BITE_DELAY, ((Game)parent).showTimeModifier);
				Paintable p;
				// hp above 2 means the armor is still on, so the armored frames are chosen.
				if( hp > 2 )
					p = biteAnimArmor.copy();
				else
					p = biteAnimNormal.copy();
				p.setAnimationDuration(FazziMath.mul(p.getAnimationDuration(), ((Game)parent).showTimeModifier));
				setPaintable(Paintable.createPaintableWithStartAnim(p, hp > 2 ? lookAnimArmor.copy() : lookAnimNormal.copy()));
			}
			if( !isDead && biteStart != -1 ){
				// The bite lands once the static normal bite animation's length has passed since
				// biteStart; that animation is built with 400, and the scaled copy's length is not
				// used. Example at factor 1024, added at time 0: biteTime is 2000. The bite starts
				// on the first update past 2000, and hitPlayer fires on the first update past
				// 2400, unless hit or eatChicken clears biteStart first.
				if( parent.gameTime - biteStart > biteAnimNormal.getAnimationDuration() ){
					((Game)parent).hitPlayer();
					biteStart = -1;
				}
			}
		}
	}
	public void eatChicken(){
		//set eating anim
		if( hp > 2 )
			setPaintable(Paintable.createPaintableWithStartAnim(eatAnimArmor.copy(), lookAnimArmor.copy()));
		else
			setPaintable(Paintable.createPaintableWithStartAnim(eatAnimNormal.copy(), lookAnimNormal.copy()));
		// Eating cancels a pending bite and postpones the next one by EAT_TIME on top of the
		// scaled delay.
		biteStart = -1;
		eatStart = parent.gameTime;
		biteTime = parent.gameTime + EAT_TIME + FazziMath.mul(BITE_DELAY, ((Game)parent).showTimeModifier);
	}
	public void hit(int damage){
		// hp drops even on a dead crocodile; only the state changes below are skipped then.
		hp -= damage;
		if( !isDead ){
			// Any hit on a live crocodile restarts the bite countdown from now and cancels a bite
			// in progress.
			biteTime = parent.gameTime + FazziMath.mul(BITE_DELAY, ((Game)parent).showTimeModifier);
			biteStart = -1;
			if( hp <= 0 ){
				if( ((Game)parent).getHitStrength() == 1 ){//paw hit
					((Game)parent).lapkaKills++;
				}
				// The kill counts as eating if it falls within the eating animation's length after
				// eatChicken; that animation is built with 3000.
				if( parent.gameTime - eatStart < eatAnimNormal.getAnimationDuration() )//killed while eating
					((Game)parent).eatKills++;
				
				setPaintable(Paintable.createPaintableWithStartAnim(hitAnimNormal.copy(), hideAnimNormal.copy()));
				// Setting single makes update skip all bite logic from here on.
				single = true;
				isDead = true;
				((Game)parent).crocoKilled++;
			}else if( hp <= 2 ){
				// Example: an armored crocodile at 4 hp hit for 1 drops to 3 and plays the armored
				// hit. A second hit leaves 2, so this normal hit plays and later bites use normal
				// frames.
				setPaintable(Paintable.createPaintableWithStartAnim(hitAnimNormal.copy(), lookAnimNormal.copy()));
			}else{
				setPaintable(Paintable.createPaintableWithStartAnim(hitAnimArmor.copy(), lookAnimArmor.copy()));
			}
		}
	}
	public int getWidth() {
		return width;
	}
	public void paint(Graphics g) {
		img.setMirror(isMirrored);
		img.paint(g, parent.toPx(x + getWidth()/2), parent.toPx(y), 2 | 0x40);
	}
}
