/*
 * A pickup that occupies one of the game's numbered slots and bobs up and down around its spawn
 * height, with a shadow whose frame follows the bob. Adding it claims the slot in isPosOccupied
 * and centres it within a crocodile-wide slot; removing it frees the slot.
 */
package com.velletra;

public class Bonus extends Sprite {
	Paintable[] shadow = {
			Paintable.createFromResMan(RH.shadow_1_png),
			Paintable.createFromResMan(RH.shadow_2_png),
			Paintable.createFromResMan(RH.shadow_3_png)
	};
	public static final int R = 10;
	int pos;
	int sy;
	public Bonus(int x, int y, int type, Paintable img, int pos) {
		super(x, y, type, img);
		this.pos = pos;
		sy = y;
	}
	public void update(int time){
		super.update(time);
		// gameTime*1024/2000 sweeps a full turn, so one bob lasts 2000 time units. mul scales the
		// sine by R, which keeps y between sy-10 and sy+10.
		this.y = sy + FazziMath.mul(R, FazziMath.sin(parent.gameTime*FazziMath.DEGREE_360/2000));
	}
	public void onRemove(){
		super.onRemove();
		((Game)parent).isPosOccupied[pos] = null;
	}
	public void onAdd(){
		super.onAdd();
		((Game)parent).isPosOccupied[pos] = this;
		x += parent.fromPx( (Paintable.createFromResMan(RH.Croc_3_png).getWidth() - img.getWidth()) / 2 );
	}
	@Override
	public void paint(Graphics g) {
		int d = R + FazziMath.mul(R, FazziMath.sin(parent.gameTime*FazziMath.DEGREE_360/2000));
		// d reaches 2*R at the top of the swing, so keep the index inside the array
		int n = Math.min(shadow.length - 1, d*shadow.length/(2*R));
		shadow[n].paint(g, parent.toPx(x+getWidth()/2), sy + shadow[0].getHeight()+R, 80);
		super.paint(g);
	}
}
