package com.velletra;

public class TileSet {
	Paintable img;
	int[][] pos;
	
	/**
	 * create tile set by providing area to be used as tile
	 * @param img - source image
	 * @param pos - [][] {x,y,x2,y2} areas
	 * @param process - if true translate x2 and y2 to width and height
	 */
	public TileSet(Paintable img, int[][] pos, boolean process) {
		this.img = img;
		this.pos = pos;
		// Converts corner pairs in place, mutating the caller's array; passing the same array
		// twice with process true corrupts it.
		if (process) {
			for (int i=0; i<pos.length; ++i) {
				pos[i][2] -= pos[i][0]; //translate to width
				pos[i][3] -= pos[i][1]; //translate to height
			}
		}
	}
	
	public TileSet(Paintable img, int[][] pos) {
		this(img, pos, true);
	}
	
	/**create a nxm tile set with all equal tiles
	 * 
	 * @param img - source image
	 * @param w - number of tiles in a row
	 * @param h - number of tiles in a column
	 */
	public TileSet(Paintable img, int w, int h) {
		this.img = img;
		// Integer division drops leftover pixels at the right and bottom edges.
		int dx = img.getWidth()/w;
		int dy = img.getHeight()/h;
		pos = new int[w*h][];
		for (int y=0; y<h; ++y) 
			for (int x=0; x<w; ++x) {
				// Tiles are numbered row by row: with w=4, tile (x=1,y=2) has id 9.
				pos[y*w+x] = new int[] {x*dx, y*dy, dx, dy};
			}
		
	}
	
	/**
	 * retuns tile positions in form {x,y,width,height} in rows
	 */
	public int[][] getPoses() {
		return pos;
	}
	
	public int getWidth(int id) {
		return pos[id][2];
	}
	
	public int getHeight(int id) {
		return pos[id][3];
	}
	
	public void paint(Graphics g, int x, int y, int id, int anchor, boolean mirror) {
		DispManager.saveClip(g);
		y = transformY(y, getHeight(id), anchor);
		x = transformX(x, getWidth(id), anchor);
		// Clips to the tile so the whole source image, drawn offset, shows only this tile.
		g.clipRect(x, y, pos[id][2], pos[id][3]);
		if (!mirror) {
			img.paint(g, x-pos[id][0], y-pos[id][1], 0x10 | 4);
		} else {
			img.setMirror(true);
			// When mirrored the image is flipped, so the tile's x offset is counted from the right
			// edge of the source.
			img.paint(g, x-(img.getWidth()-pos[id][0]-getWidth(id)), y-pos[id][1], 0x10 | 4);
			// Mirror is reset because the image is shared by all tiles.
			img.setMirror(false);
		}
		DispManager.loadClip(g);
	}
	
	// anchor bit 2 aligns to the bottom edge, bit 0x20 centers vertically
	public final static int transformY(int y, int height, int anchor) {
		// Bottom alignment adds one, so y is the last pixel row: y=100, height 10 gives 91.
		return (anchor&2)>0?y-height+1:(anchor&0x20)>0?y-height/2:y;
	}
	
	// anchor bit 8 aligns to the right edge, bit 0x40 centers horizontally
	public final static int transformX(int x, int width, int anchor) {
		return (anchor&8)>0?x-width:(anchor&0x40)>0?x-width/2:x;
	}
}
