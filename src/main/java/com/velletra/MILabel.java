/*
 * A non-navigable, fixed-size menu item that shows one image and an optional formated overlay,
 * both centred in its area. Its setters grow width and height to the largest content, and it never
 * consumes key presses.
 */
package com.velletra;

public class MILabel extends MenuItem
{
    public MILabel( String label )
    {
        super( Sprite.MI_LABEL, label );
        isNavigable=false;
        isResizeable=false;
    }
 
    public void setImg( Paintable img )
    {
        this.img=img;
        // A null image is accepted here and leaves the size unchanged; setFormated below has no
        // such check.
        if( img!=null )
        {
        width=Math.max( width,img.getWidth() );
        height=Math.max( height,img.getHeight() );
        }
    }
    
    public void setFormated( Paintable img )
    {
        formated=img;
        width=Math.max( width,img.getWidth() );
        height=Math.max( height,img.getHeight() );
    }
    
    public boolean keyPressed( int key )
    {
        super.keyPressed( key );
        boolean keyhandled=true;
        // The switch has only a default branch, so every key leaves keyhandled false and passes on
        // to other handlers.
        switch (DispManager.translateKey(key) )
        {
        default:
            keyhandled=false;
            break;
        }
        return keyhandled;
    }

    public boolean keyReleased( int key )
    {
        super.keyReleased( key );
        return false;
    }

    public void paint(Graphics g)
    {                      
      img.paint( g,parent.toPx( x+getWidth()/2 ),parent.toPx( y-getHeight()/2 ),0x40|0x20 );
      if( formated!=null )
      {
        formated.paint( g,parent.toPx( x+getWidth()/2 ),parent.toPx( y-getHeight()/2 ),0x40|0x20 );
      }
    }
    
    public void update( int time )
    {
    }
    
    public MenuItem copy()
    {
        MILabel b=new MILabel( getLabel() );
        // Size parameters are copied before the images here, so the setters that follow can only
        // grow the copy's size further.
        copySizeParams( b );
        if( img!=null )
            b.setImg( img.copy() );
        if( formated!=null )
            b.setFormated( formated.copy() );
        b.isNavigable=isNavigable;
        b.isResizeable=isResizeable;
        return b;
    }
    
    public void load()
    {
    	super.load();
    	img.addToLoad();
    	if( formated!=null )
    		formated.addToLoad();
    }
}
