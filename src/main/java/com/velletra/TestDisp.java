/*
 * Builds a test display of ten randomly sized and placed grey-shaded rectangles, and recolours the
 * sprite under a touch on press and on release.
 */
package com.velletra;

public class TestDisp extends Disp {

	public TestDisp() {
		super(1);
		int n = 10;
		for (int i=0; i < n; ++i) {
			int w = DispManager.nextRandInt(getWidth()/2)+10;
			int h = DispManager.nextRandInt(getHeight()/2)+10;
			int x = DispManager.nextRandInt(getWidth()-w);
			int y = DispManager.nextRandInt(getHeight()-h)+h;
			// Every channel gets i*255/n, so i=3 gives 76 (0x4c) and colour 0x4c4c4c.
			addSprite(0,new Sprite(x,y,0,Paintable.createFilledRect(w,h, i*255/n<<16|i*255/n<<8|i*255/n)));
		}
	}
	
	
	@Override
	public void pointerPressed(int x, int y) {
		Sprite s = spriteAt(x, y);
		if (s!=null) {
			s.img.setRgb(0xffff0000);
		}
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		Sprite s = spriteAt(x, y);
		if (s!=null) {
			s.img.setRgb(0xff00ff00);
		}
	}

}
