package com.velletra;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * Glyph font loaded from a binary .fnt description plus one bitmap page. Each glyph is one row of
 * bmfChars, and charMapping maps a character code to its row.
 */
public class ImageFont {

  public ImageFont(Bitmap image, String fontFileName) {
    try {
      InputStream path = Main.getResourceAsStream("/" + fontFileName + ".fnt");

      bmfBitmap = image;
      bmfFontName = "";

      DataInputStream is = new DataInputStream(path);


      // The header fields are read in file order, so a skipped or extra read shifts every later
      // field.
      is.readInt();
      //просто проскакиваем 5 байт
      is.read();
      is.readInt();
      //читаем размер шрифта
      bmfFontSize = is.readShort();
      bmfBitField = is.read();
      bmfCharSet = is.read();
      // The second byte is shifted by 16, not 8, unlike the other two-byte fields below.
      bmfStrechtH = is.read() | (is.read() << 16);
      bmfaa = is.read();
      bmfPaddingUp = is.read();
      bmfPaddingRight = is.read();
      bmfPaddingDown = is.read();
      bmfPaddingLeft = is.read();
      bmfSpacingHoriz = is.read();
      bmfSpacingVert = is.read();
      bmfOutline = is.read();
      // Outline width is added to every glyph's advance and to the height of three glyph ids, so
      // it must be set before the glyph loop.
      outlineWidth = bmfOutline;

      char p = 0;
      //в цикле считываем название шрифта пока не встретим байт
      while ((p = (char) is.read()) != 0) { // 0x0(null)
        bmfFontName += p;
      }

      // Each block is a one-byte type followed by a little-endian size. readInt is big-endian, so
      // the common block's size read here is not used.
      is.read();
      int size = is.readInt();
      // Two-byte fields are assembled little-endian by hand because DataInputStream reads
      // big-endian.
      bmfLineHeight = is.read() | (is.read() << 8);
      bmfBase = is.read() | (is.read() << 8);
      bmfScaleW = is.read() | (is.read() << 8);
      bmfScaleH = is.read() | (is.read() << 8);
      bmfPages = is.read() | (is.read() << 8);
      bmfCommonBitField = is.read();
      bmfAlphaChannel = is.read();
      bmfRedChannel = is.read();
      bmfGreenChannel = is.read();
      bmfBlueChannel = is.read();
      is.read();

      // The size of the next block is read little-endian, and that many bytes are skipped without
      // being stored.
      size = is.read() | (is.read() << 8) | (is.read() << 16) | (is.read() << 24);
      for (int i = 0;
           i < size;
           i++) {
        p = (char) is.read();
      }

      is.read();
      size = is.read() | (is.read() << 8) | (is.read() << 16) | (is.read() << 24);
      // Each glyph record is 20 bytes on disk: 4 for the id, 2 each for x, y, width, height,
      // xoffset, yoffset and xadvance, then 1 each for page and channel. A block size of 1900
      // gives 95 glyphs. Trailing bytes that don't make a full record are ignored.
      bmfChars = new int[size / 20][10];

      int maxCharId = 0;
      for (int i = 0;
           i < size / 20;
           i++) {
        bmfChars[i][BMF_CHAR_ID] = is.read() | (is.read() << 8) | (is.read() << 16) | (is.read() << 24);
        maxCharId = Math.max(maxCharId, bmfChars[i][BMF_CHAR_ID]);
        bmfChars[i][BMF_CHAR_X] = is.read() | (is.read() << 8);
        bmfChars[i][BMF_CHAR_Y] = is.read() | (is.read() << 8);
        bmfChars[i][BMF_CHAR_WIDTH] = is.read() | (is.read() << 8);
        bmfChars[i][BMF_CHAR_HEIGHT] = is.read() | (is.read() << 8);
        bmfChars[i][BMF_CHAR_XOFFSET] = convertFrom16Bit(is.read() | (is.read() << 8));
        bmfChars[i][BMF_CHAR_YOFFSET] = convertFrom16Bit(is.read() | (is.read() << 8));

         // These three ids get the outline width added above the glyph, so their atlas rectangle
         // starts higher and is drawn higher.
         if(bmfChars[i][BMF_CHAR_ID] == 346 ||
                    bmfChars[i][BMF_CHAR_ID] == 377 ||
                    bmfChars[i][BMF_CHAR_ID] == 379 ) {
          bmfChars[i][BMF_CHAR_HEIGHT] += outlineWidth;
          bmfChars[i][BMF_CHAR_Y] -= outlineWidth;
          bmfChars[i][BMF_CHAR_YOFFSET] -= outlineWidth;

        }
        // Advance = stored advance + outline width + 1. For example, 10 with outline 2 gives 13.
        bmfChars[i][BMF_CHAR_XADVANCE] = (is.read() | (is.read() << 8)) + outlineWidth+1;
        bmfChars[i][BMF_CHAR_PAGE] = is.read();
        bmfChars[i][BMF_CHAR_CHNL] = is.read();
      }

      // The table is sized by the largest id, so one glyph with a very high id makes it large.
      // Unused codes stay -1.
      charMapping = new int[maxCharId + 1];
      for (int i = 0; i < maxCharId + 1; i++) {
        charMapping[i] = -1;
      }

      for (int i = 0;
           i < size / 20;
           i++) {
        charMapping[bmfChars[i][BMF_CHAR_ID]] = i;
      }
      height = bmfLineHeight;
      // width_ is the advance of 'W'. If 'W' is missing, this becomes the fallback value used by
      // getCharWidth.
      width_ = getCharWidth('W');
      hSpacing_ = bmfSpacingHoriz;
      vSpacing_ = bmfSpacingVert;
      is.close();
    } catch (Throwable ex) {
      ex.printStackTrace();
      DispManager.reportError(new Exception(ex.toString() + "\nImageFont create " + image + " " + fontFileName));
    }
  }

  /**
   * Converts a raw little-endian 16-bit value to a signed int. 65535 becomes -1 and 32768 becomes
   * -32768.
   */
  int convertFrom16Bit(int c) {
    //преобразует беззнаковое 16-тибитное значение, полученное из файла
    //в знаковое целочисленное //65535 -> -1
    if (c >= 32768) {
      return c - 65536;
    } else {
      return c;
    }
  }

  public int getHeight() {
    return height;
  }

  /**
   * Returns the advance for c. For an unknown character it returns the space glyph's advance. If
   * ' ' is itself unmapped, the result is -1.
   */
  public int getCharWidth(char c) {
    //для каждого символа в классе ImageFont существует свое значение смещения
    //xAdvance - длина в пикселях, на которую следует смещать указатель
    //перед выводом очередного символа.
    int index = -1;
    if (c < charMapping.length) {
      index = charMapping[c];
    }
    if (index == -1) {
      index = charMapping[' '];
    }
    if (index != -1) {
      index = bmfChars[index][BMF_CHAR_XADVANCE];
    }
    return index;
  }

  /**
   * Draws s one glyph at a time by clipping to the glyph rectangle and drawing the whole atlas
   * shifted so that rectangle lands at the pen position. Anchor bits: 8 right, 0x40 horizontal
   * centre, 2 bottom, 0x20 vertical centre.
   */
  public void write(Graphics g, String s, int x, int y, int anchor) {
    // The caller's clip is saved because every glyph narrows it. peekClip restores it between
    // glyphs and loadClip at the end.
    DispManager.saveClip(g);
    if( (anchor & 8) == 8 )
    {
        x-=getStringWidth( s );
    }
    if( (anchor & 0x40) == 0x40 )
    {
        x-=getStringWidth( s )/2;
    }
    if( (anchor & 2) == 2 )
    {
        y-=getHeight()-1;
    }
    if( (anchor & 0x20) == 0x20 )
    {
        y-=getHeight()/2;
    }
    for (int j = 0;
         j < s.length();
         j++)
    {
      int index = -1;
      if (s.charAt(j) < charMapping.length)
      {
        index = charMapping[s.charAt(j)];
      }
      //если код символа совпал
      if (index!=-1 )
      {
        //устанавливаем ему положение, выводим, и двигаем указатель дальше
        g.clipRect(
                bmfChars[index][BMF_CHAR_XOFFSET] + x,
                bmfChars[index][BMF_CHAR_YOFFSET] + y,
                bmfChars[index][BMF_CHAR_WIDTH],
                bmfChars[index][BMF_CHAR_HEIGHT]
        );
         g.drawImage(
                bmfBitmap,
                x - bmfChars[index][BMF_CHAR_X] + bmfChars[index][BMF_CHAR_XOFFSET],
                y - bmfChars[index][BMF_CHAR_Y] + bmfChars[index][BMF_CHAR_YOFFSET],
                0x10 | 4
            );
        DispManager.peekClip(g);
      }
      // The pen still advances for unmapped characters, so they leave a gap instead of being
      // dropped.
      x += getCharWidth(s.charAt(j));
    }
    DispManager.loadClip(g);
  }

  public int getStringWidth(String text) {
    int x=0;
    for (int j=0 ; j<text.length() ; j++)
      x+=getCharWidth(text.charAt(j));
    return x;
  }

/**
 * Properties
 */
  private int bmfFontSize;
  private int bmfBitField;
  private int bmfCharSet;
  private int bmfStrechtH;
  private int bmfaa;
  private int bmfPaddingUp, bmfPaddingRight, bmfPaddingDown, bmfPaddingLeft;
  private int bmfSpacingHoriz, bmfSpacingVert;
  private int bmfOutline;
  private String bmfFontName;

/** BMF_COMMON **/
  private int bmfLineHeight;
  private int bmfBase;
  private int bmfScaleW;
  private int bmfScaleH;
  private int bmfPages;
  private int bmfCommonBitField;
  private int bmfAlphaChannel;
  private int bmfRedChannel;
  private int bmfGreenChannel;
  private int bmfBlueChannel;

/** BMF_CHARS **/
  private int[][] bmfChars;
  private static final int BMF_CHAR_ID = 0;
  private static final int BMF_CHAR_X = 1;
  private static final int BMF_CHAR_Y = 2;
  private static final int BMF_CHAR_WIDTH = 3;
  private static final int BMF_CHAR_HEIGHT = 4;
  private static final int  BMF_CHAR_XOFFSET = 5;
  private static final int BMF_CHAR_YOFFSET = 6;
  private static final int BMF_CHAR_XADVANCE = 7;
  private static final int BMF_CHAR_PAGE = 8;
  private static final int BMF_CHAR_CHNL = 9;

/**
 * Link to image with font
 */
  private Bitmap bmfBitmap;


  int height;
  protected int width_;
  protected int hSpacing_;
  protected int vSpacing_;

  int[] charsWidth;
  int[] charPos;
  private int[] charMapping;//mapping character code on symbol number in font
  int[][] pxPos;
  private int outlineWidth;

 ImageFont()
 {
 }

  /**
   * Draws lines s[offset .. offset+num-1] one line-height apart. num == 0 means all lines from
   * offset to the end. Vertical anchors shift by the full array length, not num, and each line
   * is then drawn from its top.
   */
  public void write( Graphics g,String[] s,int x,int y,int anchor,int offset,int num)
  {
    if( (anchor&2)>0 )
    {
        y-=height*s.length;
    }
    if( (anchor&0x20)>0 )
    {
        y-=height*s.length/2;
    }
    if( num==0 )
        num=s.length-offset;
    for( int i=offset;i<offset+num;i++ )
    {
        write( g,s[i],x,y+(i-offset)*getHeight(),anchor&0x4c|0x10 );
    }
  }

    /**
     * Splits text into lines no wider than width, breaking at '\n', at the last whitespace, or
     * else mid-word with a hyphen. Null input gives an empty array.
     */
    public String[] wrap( String _strOrigin,int width )
    {
        String[] w;
        if( _strOrigin!=null )
        {
              Vector v=new Vector();
              String gen=new String();//gen stands for strGeneratinCurrentElem
              int pos=0;

              while ( pos<_strOrigin.length())
              {
                // Characters are added until the line reaches width, so a line may end one
                // character past the limit before it is split below. At least three are taken, so
                // a break inside a word always moves on.
                while ( ( getStringWidth(gen)<width || gen.length()<3 ) && pos<_strOrigin.length())
                {
                  char c;
                  c=_strOrigin.charAt( pos );
                  pos++;//go to next char
                  if( c=='\n')
                  {
                    v.addElement( gen );//we hitted special symbol
                    gen="";//clear buffer
                    continue;
                  }
                  gen+=c;//add char to buffer
                }
                if ( pos==_strOrigin.length() )// we hit end of line
                  break;
                int len=gen.length()-1;
                while ( len>=0 && gen.charAt( len )!=' '&& gen.charAt( len )!='\n'&& gen.charAt( len )!='\r'&& gen.charAt( len )!='\t')
                  len--;
                // len == 0 (whitespace only at index 0) is handled as no break point. Then the
                // last two characters move to the next line and the rest gets a '-'.
                if( len>0)
                {
                  v.addElement( gen.substring( 0,len ) );//we hitted spase, separate.
                  gen=gen.substring( len ).trim();
                }
                else
                {
                  // gen holds at least three characters here.
                  v.addElement( gen.substring( 0,gen.length()-2 )+"-" );// separate.
                  gen=gen.substring( gen.length()-2,gen.length() );// separate.
                }
              }

              if( gen.length()>0 )
              {
                  v.addElement( gen );//add last
              }
              w=new String[v.size()];//get strs
              for( int i=0 ; i<v.size() ; i++ )
              {
                  w[i]=(String)v.elementAt( i );
              }
        }
        else
        {
            w=new String[0];
        }
        return w;
    }

    /**
     * Multi-line draw inside a box of width w. Each line is aligned by halign within w. Lines
     * entirely above or below the current clip are skipped.
     */
    public void write( Graphics g,String[] s,int x,int y,int anchor,int offset,int num,int halign,int w )
    {
        if( num==0 )
            num=s.length-offset;
        if( (anchor&2)>0 )
        {
            y-=height*num;
        }
        if( (anchor&0x20)>0 )
        {
            y-=height*num/2;
        }
        if( (anchor&8)==8 )
        {
            x-=w;
        }
        if( (anchor&0x40)==0x40 )
        {
            x-=w/2;
        }
        // Horizontal anchoring is already applied to x, and each line is then drawn top-left.
        anchor = anchor&0x4c|0x10;

        // Stops as soon as a line starts below the clip bottom, so later lines are not measured.
        for( int i=offset;i<offset+num && y<=g.getClipY()+g.getClipHeight();i++,y+=(getHeight()))
        {
            if( getHeight() +y>g.getClipY() )
            {
                int tx=Paintable.halign( w,halign,getStringWidth( s[i] ) );
                write( g,s[i],x+(tx==0?0:(tx)),y,0x10|4);
            }
        }
    }
}
