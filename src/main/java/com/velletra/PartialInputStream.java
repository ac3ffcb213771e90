/*
 * Reads a resource stored as numbered parts named prefix_N followed by the suffix, each partSize
 * bytes, as one continuous stream. Parts are opened one at a time through
 * Main.getResourceAsStream. currentPart is the open part's index and byteRead counts the bytes
 * consumed from it. Whenever byteRead reaches partSize, the next read or skip closes that part and
 * opens the next.
 */
package com.velletra;

import java.io.IOException;
import java.io.InputStream;

public class PartialInputStream extends InputStream {

    private String filePrefix;
    private String fileSufix;
    private int partSize;
    private int currentPart;
    private int byteRead;

    public PartialInputStream(String filePref, String fileSuf, int partsize) {
        super();
        filePrefix = filePref;
        fileSufix = fileSuf;
        partSize = partsize;
        // Starting at part -1 with byteRead equal to partSize makes the first read or skip open
        // part 0.
        currentPart = -1;
        byteRead = partSize;
    }

    InputStream is;

    public int read() throws IOException {

        // With partSize 1000, the 1001st single-byte read closes part 0 and reads the first byte
        // of part 1.
        if (byteRead == partSize) {
            if (is!=null)
                is.close();
            currentPart++;
            byteRead = 0;

            is = Main.getResourceAsStream(filePrefix+"_"+(currentPart)+fileSufix);
        }
        byteRead++;
        return is.read();
    }

    public boolean markSupported() {
        return false;
    }

    public void close() throws IOException {
        if (is!=null)
            is.close();
    }

    /**
     * Whole parts are skipped by arithmetic without being opened. With partSize 100, byteRead 30
     * and n 250, 70 bytes finish the current part (n becomes 180), currentPart moves up one and
     * then one more, and n becomes 80. That part is then opened and 80 bytes are skipped in it.
     */
    public long skip(long n) throws IOException {
        long s = n;

	 if (n >= partSize-byteRead) {
            n -= (partSize-byteRead);
            if (is!=null) {
                is.close();
		is = null;
            }
            byteRead = 0;
            currentPart++;

            if (n > partSize) {

                if (is!=null) {
                    is.close();
		    is = null;
                }
                currentPart += n/(long)partSize;
                n = n % (long)(partSize);
            }

            is = Main.getResourceAsStream(filePrefix+"_"+(currentPart)+fileSufix);
        }
        byteRead += n;

        long skipped;
        do {
            // Skipping stops when the part reports zero skipped. The return value is the request
            // minus whatever was left unskipped.
            n -= skipped = is.skip(n);
        } while (n>0 && skipped>0);
        return s - n;
    }

    public int read(byte[] b) throws IOException {
    	return this.read(b, 0, b.length);
    }

    /**
     * When the request reaches the end of the current part, the rest of that part is drained, then
     * each following whole part is read from a freshly opened stream, and finally the part where
     * the remaining bytes start is opened. With partSize 100, byteRead 40 and len 250, this reads
     * 60 bytes, then 100 from the next part, then 90 from the one after, leaving byteRead at 90.
     */
    public int read(byte[] b, int off, int len) throws IOException {

            int tlen = len;

            if (len >= partSize-byteRead) {

                int toRead = (partSize-byteRead);
                int read;

                while (toRead > 0){

                    read = is.read(b, off, toRead);
                    if (read < 0)
                        break;

                    toRead -= read;
                    off += read;
                    len -= read;
                }

                if (is!=null) {
                            is.close();
                            is=null;
        	    }
                byteRead = 0;
                currentPart++;

                if (len > partSize) {

                    int parts = len/partSize;

                    for (int i=0; i< parts; i++) {

                        if (is!=null)
                            is.close();
                        is = Main.getResourceAsStream(filePrefix+"_"+(currentPart)+fileSufix);

                        for (toRead = partSize; toRead > 0;) {
                            read = is.read(b, off, toRead);
                            if (read < 0)
                                break;

                            toRead -= read;
                            off += read;
                            len -= read;
                        }

                        currentPart++;
                    }

                    if (is!=null) {
                            is.close();
                            is=null;
            	    }
                }

                is = Main.getResourceAsStream(filePrefix+"_"+(currentPart)+fileSufix);
            }

            int read;

            // A part that does not exist, after the last one, gives no bytes.
            while (len > 0 && is != null) {
                read = is.read(b, off,len);
                if (read < 0)
                    break;

                len -= read;
                off += read;
                byteRead += read;
            }


            // Returns the bytes read, or -1 when the stream had ended before this read.
            return (len == tlen && tlen > 0) ? -1 : tlen - len;
    }
}
