/*
 * A navigable menu button that switches among up to three images: unFocused when idle, focused
 * when selected, and pressed while the fire key is held. An optional formated overlay is painted
 * on top of the current image. Each image setter only grows width and height, so the button ends
 * up as large as its largest image. setUnFocused also assigns img, which makes it the look painted
 * before any selection change.
 */
package com.velletra;

public class MIButton extends MenuItem
{
    public MIButton(String label)
    {
        super(Sprite.MI_BUTTON, label);
        isNavigable=true;
        isResizeable=false;
    }

    Paintable unFocused;
    public void setUnFocused( Paintable img )
    {
        unFocused=img;
        width=Math.max( width,img.getWidth() );
        height=Math.max( height,img.getHeight() );
        this.img=img;
    }
    
    Paintable focused;
    public void setFocused( Paintable img )
    {
        focused=img;
        width=Math.max( width,img.getWidth() );
        height=Math.max( height,img.getHeight() );
    }

    Paintable pressed;
    public void setPressed( Paintable img )
    {
        pressed=img;
        width=Math.max( width,img.getWidth() );
        height=Math.max( height,img.getHeight() );
    }
    
    public void setFormated( Paintable formated )
    {
        super.setFormated( formated );
        width=Math.max( width,formated.getWidth() );
        height=Math.max( height,formated.getHeight() );
    }

    /**
     * The fire key (after translation) shows the pressed image if one is set. Returning false leaves
     * the key to other handlers.
     */
    public boolean keyPressed( int key )
    {
      super.keyPressed( key );
      switch (DispManager.translateKey(key))
      {
        case DispManager.MKEY_FIRE:
			// Without a pressed image the current look stays, so holding fire on such a button
			// changes nothing visible.
			img=pressed!=null?pressed:img;					
            break;
      }
      return false;
    }

    public boolean keyReleased( int key )
    {
        super.keyReleased( key );
        switch (DispManager.translateKey(key))
        {
          case DispManager.MKEY_FIRE:
			// Release goes back to focused if one is set, otherwise to unFocused, whatever the
			// look was before the press.
			img=focused!=null?focused:unFocused;
            break;
        }
        return false;
    }    

    public void setIsSelected( boolean _isSelected )
    {
        if( _isSelected && focused!=null )
            img=focused;
        else
            img=unFocused;
        super.setIsSelected( _isSelected );
    }

    public void paint( Graphics g )
    {
        // x+width/2 and y-height/2, in parent units, give the point that the 0x40|0x20 anchor
        // centres both the image and the overlay on.
        img.paint( g,parent.toPx( x+width/2 ),parent.toPx( y-height/2 ),0x40|0x20 );
        if( formated!=null )
        {
            formated.paint( g,parent.toPx( x+width/2 ),parent.toPx( y-height/2 ),0x40|0x20 );
        }
    }
    
    public int getWidth()
    {
        // The result is the larger of the image-grown size and the overlay plus padding on both
        // sides; e.g. width 40, padH 6 and an overlay 50 wide give 62.
        return Math.max( width,padH*2+( formated!=null?formated.getWidth():0 ) );
    }

    public int getHeight()
    {
        return Math.max( height,padV*2+( formated!=null?formated.getHeight():0 ) );
    }
    
    public void update( int time )
    {
    }

    public MenuItem copy()
    {
        MIButton b=new MIButton( getLabel() );
	    if( unFocused!=null )
    		b.setUnFocused( unFocused.copy() );
    	if( focused!=null )
	    	b.setFocused( focused.copy() );
    	if( pressed!=null )
	    	b.setPressed( pressed.copy() );
    	if( formated!=null )
	    	b.setFormated( formated.copy() );
        // Called after the setters, which have already grown the copy's size to fit its images.
        copySizeParams( b );
        return b;
    }
    
    public void load()
    {
    	super.load();
    	if( focused!=null )
    		focused.addToLoad();
    	if( unFocused!=null )
    		unFocused.addToLoad();
    	if( pressed!=null )
    		pressed.addToLoad();
    }
}
