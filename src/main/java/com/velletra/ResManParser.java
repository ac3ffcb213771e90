package com.velletra;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a resource pack one entry at a time, moving forward only. The header holds the version,
 * the entry count and each entry's byte length. Each entry's length includes its one leading type
 * byte.
 */
public class ResManParser {
/**
 * actual starts at -1 so that the first next() moves to entry 0.
 */
private int version,resSize[],resNum,actualType,actual=-1;
/**
 * Starts true so the first next() skips nothing, because no entry body precedes entry 0.
 */
boolean parsed=false,hasBeenLoaded=true;
DataInputStream dis;
int[] pixels;
byte format;
short width,height;
/*
 + Format RES

    4 bajty - wersja (INT)
    4 bajty - ilosc zasobow (INT)
    4*ilosc bajtow - dlugosci tych zasobow (INT * ilosc zasobow)

    Kazdy zasob:
    1 bajt - typ zasobu 

        Obrazek 
            1 bajt - format koloru (0 - FORMAT_ARGB8888, 1 - FORMAT_RGB888, 2 - FORMAT_ARGB1555, 3 - FORMAT_RGB565, 4 - FORMAT_PALETTE, 5 - FORMAT_GRAYSCALE)
            2 bajty - szerokosc w pikselach (SHORT)
            2 bajty - wysokosc w pikselach (SHORT)
            <dane koloru> 
                FORMAT_ARGB8888 - (szerokosc * wysokosc) INT ARGB
                FORMAT_RGB888 - bajty R, G, B na piksel, A ustawiane na 0xff
                FORMAT_ARGB1555 - unsigned 16-bit int na piksel
                FORMAT_RGB565 - unsigned 16-bit int na piksel
                FORMAT_PALETTE
                    SHORT - ilosc kolorow
                    SHORT - ilosc kolorow zapisanych jako INT ARGB
                    kolory INT, potem pozostale kolory jako bajty R, G, B
                    indeksy kolorow pikseli upakowane po 1, 2, 4 lub 8 bitow
*/

public static final int FORMAT_ARGB8888 = 0x0;
public static final int FORMAT_RGB888 = 0x1;
public static final int FORMAT_ARGB1555 = 0x2;
public static final int FORMAT_RGB565 = 0x3;
public static final int FORMAT_PALETTE = 0x4;
public static final int FORMAT_GRAYSCALE = 0x5;

public static final int TYPE_DIR = 0;
public static final int TYPE_IMAGE = 1;

public ResManParser(InputStream is)  {
	dis=new DataInputStream(is);
	try {
		version=dis.readInt();
		resNum=dis.readInt();
		resSize=new int[resNum];
		for(int i=0;i<resNum;i++)
			resSize[i]=dis.readInt();
		// Reads the type byte of entry 0, so the parser is already on the first entry once the
		// constructor returns.
		next();
	} catch(Throwable e) {
		e.printStackTrace();
		DispManager.reportError(new Exception(e.toString()+"\ncreate ResManParser"));
	}
}

public int getResNum() {
	return resNum;
}
public void close() throws IOException {
	dis.close();
}
public int getResSize(int i) {
	return resSize[i];
}

public int getVersion() {
	return version;
}
public int getActual() {
	return actual;
}
public int getActualType() {
	return actualType;
}
public boolean hasNext() {
	// False once actual is the last index. It is also false when resNum is 0.
	return actual<resNum-1;
}
public void next() throws IOException {
	if(hasNext()) {
		parsed=false;
		if(!hasBeenLoaded) {
			// The length minus 1 is used because the type byte was read already. This loops
			// because skip may skip fewer bytes than asked for.
			for(int toSkip=resSize[actual]-1;toSkip>0;)
				toSkip-=dis.skip(toSkip);
		}
		actual++;
		actualType=dis.readByte();
		hasBeenLoaded=false;
	}
}
public void skip(int n) throws IOException {
	if(n<=0)
		return;
	int toSkip=0;
	// An entry that has not been loaded still has its body unread. Bytes are counted from the
	// current position past n entries, and the type byte of the entry reached is read next.
	if(!hasBeenLoaded)
		toSkip=resSize[actual]-1;
	actual++;
	for(n--;n>0;n--)
		toSkip+=resSize[actual++];
	// skip may skip fewer bytes than asked for, so it is called until all are skipped
	for(;toSkip>0;)
		toSkip-=dis.skip(toSkip);
	parsed=false;
	hasBeenLoaded=false;
	actualType=dis.readByte();
}

private void parse() throws IOException {
	if(!parsed) {
		switch(actualType) {
			case 1:
				parseImage();
				break;
			default:
				System.out.println("unknown type to parse");
				break;
		}
		// Marks the body as consumed, so next() does not skip it a second time.
		hasBeenLoaded=true;
		parsed=true;
	}
}

public void parseImageHeader() throws IOException {
	format=dis.readByte();
	width=dis.readShort();
	height=dis.readShort();
}

private void parseImage() throws IOException {
	parseImageHeader();
	pixels=new int[width*height];
	switch(format) {
		case FORMAT_ARGB8888:
		{
			byte buffer[]=new byte[width*4*height];
			dis.readFully(buffer);
			DataInputStream di=new DataInputStream(new ByteArrayInputStream(buffer));
			for(int i=0;i<pixels.length;i++)
				pixels[i]=di.readInt();
			break;
		}
		case FORMAT_RGB888:
		{
			byte buffer[]=new byte[width*3*height];
			dis.readFully(buffer);
			DataInputStream di=new DataInputStream(new ByteArrayInputStream(buffer));
			for(int i=0;i<pixels.length;i++)
				pixels[i]=0xff000000|di.readUnsignedByte()<<16|di.readUnsignedByte()<<8|di.readUnsignedByte();
			break;
		}
		case FORMAT_ARGB1555:
		{
			byte buffer[]=new byte[width*2*height];
			dis.readFully(buffer);
			DataInputStream di=new DataInputStream(new ByteArrayInputStream(buffer));
			for(int i=0;i<pixels.length;i++) {
				int p=di.readUnsignedShort();
				if((p&0x8000)!=0)
					pixels[i]=0xff000000;
				// A 5-bit channel is shifted left 3 to fill 8 bits, so 0x1f gives 0xf8. In <<3+8,
				// addition binds tighter than the shift, so this is <<11, which places the value
				// in the green byte.
				pixels[i]|=(p&0x1f)<<3;
				p>>=5;
				pixels[i]|=(p&0x1f)<<3+8;
				p>>=5;
				pixels[i]|=(p&0x1f)<<3+16;
			}
			break;
		}
		case FORMAT_RGB565:
		{
			byte buffer[]=new byte[width*2*height];
			dis.readFully(buffer);
			DataInputStream di=new DataInputStream(new ByteArrayInputStream(buffer));
			for(int i=0;i<pixels.length;i++) {
				int p=di.readUnsignedShort();
				pixels[i]=0xff000000;
				pixels[i]|=(p&0x1f)<<3;
				p>>=5;
				// Green has 6 bits and is shifted by 2+8, which is 10. The value 0x3f lands as
				// 0xfc in bits 8 to 15.
				pixels[i]|=(p&0x3f)<<2+8;
				p>>=6;
				pixels[i]|=(p&0x1f)<<3+16;
			}
			break;
		}
		case FORMAT_PALETTE:
		{
			// reszta zasobu po bajtach typu, formatu, szerokosci i wysokosci
			byte buffer[]=new byte[resSize[actual]-1-1-2-2];
			dis.readFully(buffer);
			DataInputStream di=new DataInputStream(new ByteArrayInputStream(buffer));
			int colorNum=di.readShort();
			int intColorNum=di.readShort();
			int palette[]=new int[colorNum];
			for(int i=0;i<intColorNum;i++)
				palette[i]=di.readInt();
			for(int i=intColorNum;i<colorNum;i++)
				palette[i]=0xff000000|di.readUnsignedByte()<<16|di.readUnsignedByte()<<8|di.readUnsignedByte();
			DispManager.message="PALETTE actual="+actual+" colors="+colorNum;
			int bitsPerPixel;
			// Uses the smallest width that fits the colour count. For example, 10 colours give 4
			// bits, 2 pixels per byte and a mask of 0xf.
			if(colorNum<=2)
				bitsPerPixel=1;
			else if(colorNum<=4)
				bitsPerPixel=2;
			else if(colorNum<=16)
				bitsPerPixel=4;
			else
				bitsPerPixel=8;
			int pixelsInByte=8/bitsPerPixel;
			int mask=(1<<bitsPerPixel)-1;
			for(int i=0;i<pixels.length/pixelsInByte;i++) {
				byte p=di.readByte();
				for(int j=0;j<pixelsInByte;j++)
					pixels[i*pixelsInByte+j]=palette[(p>>(j*bitsPerPixel))&mask];
			}
			// Pixels left over after the last whole byte. For example, 5x3=15 pixels at 4 bits per
			// pixel leave 1 pixel in a final byte.
			int m=width*height%pixelsInByte;
			if(m!=0) {
				byte p=di.readByte();
				int i=width*height-m;
				for(int j=0;j<m;j++)
					pixels[i+j]=palette[(p>>(j*bitsPerPixel))&mask];
			}
			break;
		}
		case FORMAT_GRAYSCALE:
		{
			byte buffer[]=new byte[width*height];
			dis.readFully(buffer);
			DataInputStream di=new DataInputStream(new ByteArrayInputStream(buffer));
			for(int i=0;i<pixels.length;i++) {
				int p=di.readUnsignedByte();
				pixels[i]=0xFF000000;
				pixels[i]|=p<<16;
				pixels[i]|=p<<8;
				pixels[i]|=p;
			}
			break;
		}
	}
}

public Bitmap getImage() throws IOException {
	Bitmap img;
	// Returns null for any entry that is not an image.
	if(actualType!=TYPE_IMAGE)
		img=null;
	else {
		if(!parsed)
			parse();
		// pixels is dropped after the Bitmap is created, so the array is not kept alive alongside
		// it.
		img=Bitmap.createBitmap(pixels,width,height,Bitmap.Config.ARGB_8888);
		pixels=null;
	}
	return img;
}

}
