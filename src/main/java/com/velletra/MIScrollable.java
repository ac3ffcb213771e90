/*
 * A navigable, resizable menu item that shows a formated content Paintable in a padded, clipped
 * window over a background look, and scrolls it with held up/down keys or pointer drags. The key
 * handlers only set isUpPressed and isDownPressed; update then moves yOffset by the elapsed time.
 * Pointer drags move yOffset directly. All of these paths clamp yOffset between zero and the
 * content's overflow. When the content is taller than the window, paint also draws a scroll bar
 * through the static paintScroll.
 */
package com.velletra;

public class MIScrollable extends MenuItem
{
    public MIScrollable( String label )
    {
        super( Sprite.MI_SCROLLABLE, label );
        isNavigable=true;
        isResizeable=true;
    }

    Paintable scrollBarTop=Paintable.createInvisibleRect(0,0);
    Paintable scrollBarBottom=Paintable.createInvisibleRect(0,0);
    Paintable scrollBarMid=Paintable.createFromResMan( RH.scroll_png );
    Paintable scrollSelector=Paintable.createFromResMan( RH.suwak_point_png );

    private int minHeight;
    /**
     * 5<<14 is 81920 in 1/1024-pixel units, so each 1000 units of time passed to update scroll 80
     * pixels.
     */
    private final static int SCROLL_SPEED=5<<14;
    
    public void setMinHeight(int minHeight)
    {
        this.minHeight=minHeight;
    }
    
    private boolean isUpPressed; 
    private boolean isDownPressed; 
    // scroll offset in 1/1024 pixel units
    private int yOffset; 
    
    
    Paintable unFocused;
    public void setHeight( int h )
    {
        height=h;
        // A new height changes the visible window, so scrolling restarts at the top.
        yOffset=0;
        if( focused!=null )
            rescaleLook( width,height,focused );
        if( unFocused!=null )
            rescaleLook( width,height,unFocused );
    }
    
    public void setUnFocused(Paintable img)
    {
        unFocused=img;
	    width=Math.max( width,img.getWidth() );
    	height=Math.max( height,img.getHeight() );
        this.img=img;
    }
    
    Paintable focused;
    private int preferredHeight;
    public void setFocused(Paintable img)
    {
        focused=img;
        width=Math.max( width,img.getWidth() );
        height=Math.max( height,img.getHeight() );
        if( preferredHeight==0 )
            preferredHeight=img.getHeight();
        
    }
    
    public int getMinimumHeight()
    {
        return minHeight;
    }

    public int getPreferredHeight()
    {
        return img.getWidth()+padV*2;
    }
    
    public int getMaximumHeight()
    {
        return img.getWidth()+padV*2;
    }

    public void setFormated( Paintable scrollable )
    {
        formated=scrollable;
        yOffset=0;
    }
    
    public boolean keyPressed( int key )
    {
        super.keyPressed( key );
        boolean keyhandled=true;
        switch (DispManager.translateKey(key))
        {
        case DispManager.MKEY_UP:
            // At the top, up is left unhandled so the key can move focus to another item instead.
            if (yOffset==0)
                keyhandled=false;
            else
               isUpPressed=true;
            break;
        case DispManager.MKEY_DOWN:
            // Down scrolls only while the offset is below the overflow (content height minus img
            // height plus both paddings, in 1/1024 px); e.g. content 300, img 200 and padV 5 give
            // 110 px, a limit of 112640.
            if( img.getHeight()>=getHeight() && yOffset<(formated.getHeight()-img.getHeight()+padV*2)<<10)
             isDownPressed=true;
            else
                keyhandled=false;
            break;
        default:
            keyhandled=false;
            break;
        }
        return keyhandled;
    }   
    
    public boolean keyReleased( int key )
    {
        super.keyReleased( key );
        boolean keyhandled=true;
        // Releasing up or down reports handled even when the matching press did not start a
        // scroll.
        switch (DispManager.translateKey(key))
        {
          case DispManager.MKEY_DOWN:
		    isDownPressed=false;
            break;        
          case DispManager.MKEY_UP:
            isUpPressed=false;
            break;
          default:
            keyhandled=false;
            break;
        }
        return keyhandled;
    }
    
    public void update( int time )
    {
        if(isUpPressed )
        {
            // SCROLL_SPEED*time stays within int only for time below 26215; the result is clamped
            // at zero.
            yOffset=Math.max( 0,yOffset-(SCROLL_SPEED*time/1000) );
        }
        if( isDownPressed )
        {
            // Clamped to the same overflow limit that keyPressed checks.
            yOffset=Math.min( (formated.getHeight()-img.getHeight()+padV*2)<<10,yOffset+(SCROLL_SPEED*time/1000) );
        }
    }
    
    private int px,py;
    public void pointerMoved( int x,int y )
    {
        super.pointerMoved( x,y );
        // Dragging up by d pixels (y below py) raises the offset by d<<10, clamped to 0..overflow.
        // py must already hold the previous point, which pointerPressed or pointerEntered sets.
        yOffset=Math.max( 0,Math.min( (formated.getHeight()-img.getHeight()+padV*2)<<10,yOffset+((py-y)<<10)) );
        px=x;
        py=y;
    }
    
    public void pointerEntered( int x,int y )
    {
        // Entering counts as a press, so the first move is measured from the entry point and not
        // from a stale position.
        pointerPressed( x,y );
    }
    
    public void pointerPressed( int x,int y )
    {
        px=x;
        py=y;
    }
    
    public void paint(Graphics g)
    {
        if( img!=null )
            img.paint( g,parent.toPx( x ),parent.toPx( y ),6 );
        if( formated!=null )
        {
            DispManager.saveClip( g );
            // The clip is a full-screen-wide band inside the item's vertical padding, which hides
            // content scrolled outside the window.
            g.setClip( 0,parent.toPx( y-getHeight() )+padV,DispManager.getManager().getScreenWidth(),parent.toPx( getHeight() )-padV*2 );
            // The content top is the item top plus padV, raised by the whole-pixel part of
            // yOffset.
            formated.paint( g,parent.toPx( x+getWidth()/2 )-padH,parent.toPx( y-getHeight() )-(yOffset>>10)+padV,0x40|0x10 );
            DispManager.loadClip( g );
            // The bar is drawn only when the content overflows, which also keeps max in
            // paintScroll above zero for its division.
            if( formated.getHeight()>parent.toPx( getHeight() )-padV*2 )
            {
	            int i=(parent.toPx( x+getWidth() )-(scrollBarTop.getWidth()*3/2)); 
	            int off=parent.toPx( y-img.getHeight() );      
                paintScroll( g,i,off+padV,parent.toPx(getHeight())-padV*2,(yOffset>>10),formated.getHeight()-(parent.toPx(getHeight())-padV*2),scrollBarTop,scrollBarBottom,scrollBarMid,scrollSelector );
			 }
        }
    }
    
    public void setIsSelected( boolean _isSelected )
    {
     	if( _isSelected && focused!=null )
            img=focused;
        else
            img=unFocused;
        super.setIsSelected( _isSelected );
    }
    
    public MenuItem copy()
    {
        MIScrollable b=new MIScrollable( getLabel() );
        copySizeParams( b );
        b.minHeight=minHeight;
        b.isNavigable=isNavigable;
        b.isResizeable=isResizeable;        
        // The scroll bar parts are shared with the copy by reference, while the looks and the
        // content go through copy().
        b.scrollBarBottom=scrollBarBottom;
        b.scrollBarMid=scrollBarMid;
        b.scrollBarTop=scrollBarTop;
        b.scrollSelector=scrollSelector;
        if( focused!=null )
            b.setFocused( focused.copy() );
        if( unFocused!=null )
            b.setUnFocused( unFocused.copy() );
        b.minHeight=minHeight;
        if( formated!=null )
            b.setFormated( formated.copy() );
        return b;
    }
        
    public static void paintScroll( Graphics g,int x,int y,int h,int offset,int max,
                                    Paintable scrollBarTop,Paintable scrollBarBottom,Paintable scrollBarMid,Paintable scrollSelector)
	{		
		// th is the track height left between the top and bottom caps.
		int th=h-scrollBarTop.getHeight()-scrollBarBottom.getHeight();
        scrollBarTop.paint( g,x,y,0x10|4 );
        DispManager.saveClip( g );
        g.setClip( x,scrollBarTop.getHeight()+y,scrollBarMid.getWidth(),th );
        // (midH+th-1)/midH rounds th/midH up; e.g. th 100 and tile 30 give 4 tiles, the last one
        // cut by the clip.
        for( int i=0 ; i<(scrollBarMid.getHeight()+th-1)/scrollBarMid.getHeight() ; i++ )
        {
            scrollBarMid.paint( g,x,scrollBarTop.getHeight()+y+scrollBarMid.getHeight()*i,0x10|4 );
        }
        DispManager.loadClip( g );
        scrollBarBottom.paint( g,x,y+th,0x10|4 );
        // The selector centre moves down from y+selH/2 in proportion to offset/max; e.g. h 200,
        // selector 20, offset 55 and max 110 give 180*55/110=90, a centre at y+100.
        scrollSelector.paint( g,scrollBarTop.getWidth()/2+x,(scrollSelector.getHeight()/2)+y+
              Math.min( h,((h-scrollSelector.getHeight())*offset/max) ),0x40|0x20);
    }
    
    public void load()
    {
    	super.load();
    	if( img!=null )
    		img.addToLoad();
    	if( formated!=null )
    		formated.addToLoad();
    	if( scrollBarBottom!=null )
    		scrollBarBottom.addToLoad();
    	if( scrollBarMid!=null )
    		scrollBarMid.addToLoad();
    	if( scrollBarTop!=null )
    		scrollBarTop.addToLoad();
    	if( scrollSelector!=null )
    		scrollSelector.addToLoad();
    }
}
