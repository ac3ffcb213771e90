/*
 * Runs a three-step payment exchange with a remote payment service on a background thread: log in,
 * start a payment, then confirm it with a PIN. The login call stores the request data in fields
 * and starts a thread whose run method moves through the steps in order, advancing the action
 * field after each step succeeds. Each step posts a hand-built JSON body and scans the text reply
 * for marker keys instead of parsing it. The outcome is left in the volatile result field, and
 * isSending stays true until run stops, so the caller reads getResult, the error messages and any
 * captcha image after that.
 */
package com.velletra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/** 
 * Klasa do laczenia sie z SkyCashem
 */    
public class SkyCashClient implements Runnable {

    /**
     * All three steps post to this one endpoint; the server tells them apart by the procedureName
     * field in each body.
     */
    private static final String SKY_CASH_URL = "https://mars.skycash.com/tip/request";
    private Thread thread;
    /**
     * NOP means no outcome yet, and OK means the payment was confirmed. The failure codes are
     * grouped by step: 1 to 3 for login, 5 to 8 for pay, 10 to 13 for confirm, and 14 for a
     * not-authorized reply.
     */
    public static final int NOP = -1;
    public static final int OK = 1000;
    public static final int LOGIN_CONNECTION_FAILED = 1;
    public static final int LOGIN_NO_SESSION_ID_OBTAINED = 2;
    public static final int LOGIN_EXCEPTION = 3;
    public static final int PAY_CONNECTION_FAILED = 5;
    public static final int PAY_EXCEPTION = 6;
    public static final int PAY_NOT_ACCEPTED = 8;
    public static final int CONFIRM_PAY_CONNECTION_FAILED = 10;
    public static final int CONFIRM_PAY_EXCEPTION = 11;
    public static final int CONFIRM_PAY_NOT_ACCEPTED = 13;
    /**
     * Codes from 1001 to 1003 are set by isError when a reply carries a matching errorMessage;
     * WRONG_PIN is derived from NOT_AUTHORIZED during confirmation.
     */
    public static final int CAPTCHA_REQUIRED = 1001;
    public static final int PAY_LIMIT_EXCEEDED = 1002;
    public static final int NOT_ENOUGH_MONEY = 1003;
    public static final int WRONG_PIN = 1004;
    public static final int NOT_AUTHORIZED = 14;
    public static final int CONFIRM_PAY_PIN_NOT_ENTERED = 12;
    private int screenWidth;
    private int screenHeight;
    private Bitmap captcha;
    /**
     * Written by the worker thread and read through getResult on another thread, hence volatile.
     */
    private volatile int result = NOP;
    private String readableErrorMessage;
    private String serverErrorMessage;
    /**
     * Keeps the last exception caught in run, for inspection after a failure.
     */
    Exception exc;
    /**
     * Set in login before the thread starts and cleared by run when a step stops; login refuses to
     * start while it is true.
     */
    private volatile boolean sending;
    public static final int ACTION_LOGIN = 0;
    public static final int ACTION_PAY = 1;
    public static final int ACTION_CONFIRM_PAY = 2;
    /**
     * Picks the step run starts with; the login step and the pay step each move it forward so the
     * next block runs in the same thread.
     */
    private int action;
    private String user;
    private String password;
    private String currency;
    /**
     * Taken from the initPay reply and sent back in the confirmPay request.
     */
    private String payReference;
    /**
     * Taken from the loginUser reply and sent with both the initPay and confirmPay requests.
     */
    private String seesionId;
    /**
     * Required by the confirm step; while it is null, run stops there with
     * CONFIRM_PAY_PIN_NOT_ENTERED.
     */
    private String PIN;
    private boolean fullCanvas;
    private Disp returnCanvas;
    private String enterPINMessage;
    private String cmessage;
    private String captchaText;
    private String toSkyCashId;
    private String ok;
    private String cancel;

    /**
     * Returns false without doing anything if a previous run is still in progress. Otherwise it
     * resets result to NOP, stores the arguments and starts a new thread at the login step. user
     * and returnCanvas must be non-null, since their length and size are read here.
     */
    public boolean login( String user, String password, String toSkyCash, String currency, Disp returnCanvas, boolean fullCanvas, String enterPINText, String operationText, String captchaText, String ok, String cancel ){
        if( sending ) return false;
        sending = true;
        result = NOP;
        
        action = ACTION_LOGIN;

        this.toSkyCashId = toSkyCash;
        // A null currency is sent as "0".
        if( currency == null ) currency = "0";
        this.user = user;
        this.password = password;
        this.currency = currency;
        this.returnCanvas = returnCanvas;
        this.fullCanvas = fullCanvas;

        this.enterPINMessage = enterPINText;
        this.cmessage = operationText;
        String msg = ( (operationText == null)? "" : operationText ) + " " + "T" + user.substring( Math.min( 8, user.length() ) );
        
        // The canvas size is read here, on the caller's thread, for the displaySize and
        // captchaImageSize fields of the login request.
        this.screenWidth = returnCanvas.getWidth();
        this.screenHeight = returnCanvas.getHeight();
        
        this.captchaText = captchaText;
        this.ok = ok;
        this.cancel = cancel;

            thread = new Thread( this );

            thread.start();

        return true;
    }

    public boolean isSending() {
        return sending;
    }

    public String getReadableErrorMessage() {
        return readableErrorMessage;
    }

    /**
     * Holds either "rc=" plus the HTTP status when a step got a non-200 reply, or the errorMessage
     * text that isError extracted.
     */
    public String getServerErrorMessage() {
        return serverErrorMessage;
    }

    /**
     * Each of the three blocks opens a POST, checks for status 200 and reads the whole reply.
     * isError is checked first, then the step's markers are searched for. A success moves action
     * on, so login falls through to pay and pay falls through to confirm. Any failure sets result,
     * clears sending and returns.
     */
    public void run() {
        if( action == ACTION_LOGIN ){
            try {
                URL url = new URL( SKY_CASH_URL );
                URLConnection conn = url.openConnection();
                HttpURLConnection connection = (HttpURLConnection) conn;
                connection.setAllowUserInteraction( false );
                connection.setInstanceFollowRedirects( true );
                connection.setRequestMethod( "POST" );
                connection.setRequestProperty( "Content-Type", "application/octet-stream" );

                String request = "";
                
                request += "{\n\t\"credentials\":\""+escape(password)+"\",\n";
                request += "\t\"applicationType\":\"JAVAME\",\n";
                request += "\t\"locale\":\"PL\",\n";
                request += "\t\"displaySize\":\""+screenWidth+"x"+screenHeight+"\",\n";
                // The captcha image is asked for at nine tenths of the screen width by 30; for
                // example, a width of 480 gives "432x30".
                request += "\t\"captchaImageSize\":\""+(screenWidth*9/10)+"x"+30+"\",\n";
                request += "\t\"skyCashId\":\""+escape(user)+"\",\n";
                // captchaText is added only when the caller passed one, typically after an earlier
                // reply came back as CAPTCHA_REQUIRED.
                if( captchaText != null ){
                    request += "\t\"captchaText\":\""+ escape(captchaText) +"\",\n";
                }
                request += "\t\"procedureName\":\"loginUser\"\n";
                request += "}";

                DataOutputStream dos = new DataOutputStream( connection.getOutputStream() );
                byte[] bytes = request.getBytes( "UTF-8" );
                dos.write( bytes, 0, bytes.length );
                dos.flush();
                dos.close();

                connection.connect();

                int responseCode = connection.getResponseCode();

                // result is set before throwing, so the catch block's check for NOP keeps this
                // more specific code instead of LOGIN_EXCEPTION.
                if( responseCode != 200 ){
                    result = LOGIN_CONNECTION_FAILED;
                    serverErrorMessage = "rc=" + responseCode;
                    throw new Exception( "Connection failed\nResponseCode " + responseCode );
                }
                InputStreamReader dis = new InputStreamReader( connection.getInputStream(), "UTF-8" );
                String response = "";
                // Reads the reply one character at a time until end of stream (-1), adding each
                // character to response.
                for( int ch = 0; ch != -1;  ){
                    ch = dis.read();
                    if( ch != -1 ) response += (char) ch;
                }
                dis.close();

                if( isError( response ) ){
                    // isError may already have set CAPTCHA_REQUIRED or NOT_AUTHORIZED; only other
                    // server errors are turned into LOGIN_CONNECTION_FAILED.
                    if( result != CAPTCHA_REQUIRED && result != NOT_AUTHORIZED ) result = LOGIN_CONNECTION_FAILED;
                    sending = false;
                    return;
                }

                String SESSION_MARKER = "\"sessionId\":";
                int pos = response.indexOf( SESSION_MARKER );
                if( pos == -1 ){
                    result = LOGIN_NO_SESSION_ID_OBTAINED;
                    sending = false;
                    return;
                }
                // Skips the marker and the value's opening quote. For the text "sessionId":"abc",
                // pos lands on 'a' and the next quote ends the value, giving "abc". This assumes
                // no space after the colon.
                pos += SESSION_MARKER.length()+1;

                int endPos = response.indexOf( '"', pos );

                if( endPos == -1 ) {
                    result = LOGIN_NO_SESSION_ID_OBTAINED;
                    sending = false;
                    return;
                }

                seesionId = response.substring( pos, endPos );
                action = ACTION_PAY;

            }
            catch( Exception e ) {
                if( result == NOP ) result = LOGIN_EXCEPTION;
                exc = e;
                e.printStackTrace();
                sending = false;
                return;
            }
        }

        if( action == ACTION_PAY ){
            try {
                URL url = new URL( SKY_CASH_URL );
                URLConnection conn = url.openConnection();
                HttpURLConnection connection = (HttpURLConnection) conn;
                connection.setAllowUserInteraction( false );
                connection.setInstanceFollowRedirects( true );
                connection.setRequestMethod( "POST" );
                connection.setRequestProperty( "Content-Type", "application/octet-stream" );

                DataOutputStream dos = new DataOutputStream( connection.getOutputStream() );

                String data = "{\n";
                data += "\t\"sessionId\":\""+seesionId+"\",\n";
                data += "\t\"currency\":\""+currency+"\",\n";
                data += "\t\"toSkyCashId\":\""+toSkyCashId+"\",\n";
                data += "\t\"fromSkyCashId\":\""+escape(user)+"\",\n";
                data += "\t\"procedureName\":\"initPay\"\n";
                data += "}";

                byte[] bytes = data.getBytes( "UTF-8" );
                dos.write( bytes, 0, bytes.length );
                dos.close();

                connection.connect();

                int responseCode = connection.getResponseCode();

                if( responseCode != 200 ){
                    result = PAY_CONNECTION_FAILED;
                    serverErrorMessage = "rc=" + responseCode;
                    throw new Exception( "Connection failed" );
                }

                InputStreamReader dis = new InputStreamReader( connection.getInputStream(), "UTF-8" );
                String response = "";
                for( int ch = 0; ch != -1;  ){
                    ch = dis.read();
                    if( ch != -1 ) response += (char) ch;
                }
                dis.close();

                if( isError( response ) ){
                    // Keeps the specific codes isError can set at this step; any other server
                    // error becomes PAY_CONNECTION_FAILED.
                    if( result != NOT_AUTHORIZED && result != NOT_ENOUGH_MONEY && result != PAY_LIMIT_EXCEEDED ) result =  PAY_CONNECTION_FAILED;
                    sending = false;
                    return;
                }

                String PAY_REFERENCE_MARKER = "\"payReference\":";
                int pos = response.indexOf( PAY_REFERENCE_MARKER );
                if( pos == -1 ){
                    result = PAY_EXCEPTION;
                    sending = false;
                    return;
                }
                pos += PAY_REFERENCE_MARKER.length()+1;
                int endPos = response.indexOf( '"', pos );
                if( endPos == -1 ) {
                    result = PAY_EXCEPTION;
                    sending = false;
                    return;
                }
                
                payReference = response.substring( pos, endPos );
                
                
                String ACCEPTED_MARKER = "\"accepted\":";
                pos = response.indexOf( ACCEPTED_MARKER );
                if( pos == -1 ){
                    result = PAY_EXCEPTION;
                    sending = false;
                    return;
                }
                // accepted holds an unquoted boolean, so there is no quote to skip. Its value runs
                // up to the next newline, and a reply without a newline after it ends as
                // PAY_EXCEPTION.
                pos += ACCEPTED_MARKER.length();
                endPos = response.indexOf( '\n', pos );
                if( endPos == -1 ) {
                    result = PAY_EXCEPTION;
                    sending = false;
                    return;
                }
                
                // Only a value starting with "false" rejects the payment; anything else moves on
                // to confirmation.
                if( response.substring( pos , endPos ).startsWith( "false" )){
                    result = PAY_NOT_ACCEPTED;
                    sending = false;
                    return ;
                }
                action = ACTION_CONFIRM_PAY;
            }
            catch( Exception e ) {
                if( result == NOP ) result = PAY_EXCEPTION;
                exc = e;
                e.printStackTrace();
                sending = false;
                return;
            }
        }

        if( action == ACTION_CONFIRM_PAY ){
            if( PIN == null ){
                result = CONFIRM_PAY_PIN_NOT_ENTERED;
                sending = false;
                return;
            }
            try {
                URL url = new URL( SKY_CASH_URL );
                URLConnection conn = url.openConnection();
                HttpURLConnection connection = (HttpURLConnection) conn;
                connection.setAllowUserInteraction( false );
                connection.setInstanceFollowRedirects( true );
                connection.setRequestMethod( "POST" );
                connection.setRequestProperty( "Content-Type", "application/octet-stream" );

                DataOutputStream dos = new DataOutputStream( connection.getOutputStream() );

                String data = "";
                
                data += "{\n";
                data += "\t\"paymentReference\":\""+payReference+"\",\n"; 
                data += "\t\"credentials\":\""+escape(PIN)+"\",\n";
                data += "\t\"notify\":false,\n";
                data += "\t\"cmessage\":\""+escape(cmessage)+"\",\n";
                data += "\t\"sessionId\":\""+seesionId+"\",\n";
                data += "\t\"procedureName\":\"confirmPay\"\n";
                data += "}";

                byte[] bytes = data.getBytes( "UTF-8" );
                dos.write( bytes, 0, bytes.length );
                dos.close();

                connection.connect();

                int responseCode = connection.getResponseCode();

                if( responseCode != 200 ){
                    result = CONFIRM_PAY_CONNECTION_FAILED;
                    serverErrorMessage = "rc=" + responseCode;
                    throw new Exception( "Connection failed" );
                }

                InputStreamReader dis = new InputStreamReader( connection.getInputStream(), "UTF-8" );
                String response = "";
                for( int ch = 0; ch != -1;  ){
                    ch = dis.read();
                    if( ch != -1 ) response += (char) ch;
                }
                dis.close();

                if( isError( response ) ){
                    // At confirmation a NOT_AUTHORIZED reply is reported as WRONG_PIN, since the
                    // PIN is the credential sent here; any other server error becomes
                    // CONFIRM_PAY_CONNECTION_FAILED.
                    if( result != NOT_AUTHORIZED )  {
                        result = CONFIRM_PAY_CONNECTION_FAILED;
                    } else {
                        result = WRONG_PIN;
                    }
                    sending = false;
                } else {
                    String RESULT_MARKER = "\"result\":";
                
                    int pos = response.indexOf( RESULT_MARKER );
                    if( pos == -1 ){
                        result = PAY_EXCEPTION;
                        sending = false;
                        return;
                    }
                    pos += RESULT_MARKER.length();
                    int endPos = response.indexOf( '\n', pos );
                    if( endPos == -1 ) {
                        result = PAY_EXCEPTION;
                        sending = false;
                        return;
                    }
                    
                    // The payment counts as confirmed only when the result value starts with the
                    // quoted string "ok"; for example, "result":"ok" followed by a newline gives
                    // OK.
                    if( !response.substring( pos , endPos ).startsWith( "\"ok\"" )){
                        result = CONFIRM_PAY_NOT_ACCEPTED;
                        sending = false;
                        return ;
                    }
                    
                result = OK;
                sending = false;
                }
                return;
            }
            catch( Exception e ) {
                if( result == NOP ) result = CONFIRM_PAY_EXCEPTION;
                e.printStackTrace();
                exc = e;
                sending = false;
            }
        }
    }

    // escapes characters that would break the hand-built JSON request
    private static String escape( String s ){
        // A null input comes back as null, which string concatenation then writes as the text
        // null.
        if( s == null ) return null;
        return s.replace( "\\", "\\\\" ).replace( "\"", "\\\"" );
    }

    /**
     * Pulls the quoted errorMessage value into serverErrorMessage; the reply counts as an error
     * when that value is non-empty. For the text "errorMessage":"NOT_AUTHORIZED_MSG", the value is
     * NOT_AUTHORIZED_MSG, which also sets result to NOT_AUTHORIZED. Four recognized message texts
     * map to result codes. A reply with no marker, or with no closing quote, returns false and
     * leaves result unchanged.
     */
    private boolean isError( String msg ){
        String ERROR_MARKER = "\"errorMessage\":";
        
        int pos = msg.indexOf( ERROR_MARKER );
        if( pos == -1 ) return false;
        pos += ERROR_MARKER.length()+1;
        
        int endPos = msg.indexOf( '"', pos );
        if( endPos == -1 ){
            return false;
        }
        serverErrorMessage = msg.substring( pos, endPos );
        boolean isError = endPos > pos;
        String DISPLAYABLE_MESSAGE_MARKER = "\"additionalMessage\"";
        pos = msg.indexOf( DISPLAYABLE_MESSAGE_MARKER );
        if( pos != -1 ){
            pos += DISPLAYABLE_MESSAGE_MARKER.length() + 1;
            endPos = msg.indexOf( '"', pos );
            if( endPos != -1 ) {
                readableErrorMessage = msg.substring( pos, endPos );
            }
        }
        
        String CAPTCHA_REQUIRED =  "CAPTCHA_REQUIRED_MSG";
        String NOT_ENOUGH_MONEY =  "NOT_ENOUGH_MONEY_MSG";
        if( serverErrorMessage.equals( NOT_ENOUGH_MONEY ) ) {
            result = SkyCashClient.NOT_ENOUGH_MONEY;
            isError = true;
        } else  if( serverErrorMessage.equals( CAPTCHA_REQUIRED ) ) {
            try {
                // The captcha payload is taken as the first quoted string inside the first '[':
                // adding 2 skips the bracket and the opening quote.
                pos = msg.indexOf( "[" ) + 2;
                endPos = msg.indexOf( '"', pos );
                // If decoding fails, base64DecodeImage returns null, so captcha may be null even
                // though result becomes CAPTCHA_REQUIRED.
                captcha = base64DecodeImage(msg, pos, endPos);
                result = SkyCashClient.CAPTCHA_REQUIRED;
            } catch( Exception e ) {
                e.printStackTrace();
            }
            isError = true;
        } else if( serverErrorMessage.equals( "MONTHLY_LIMIT_EXCEEDED_MSG" ) || serverErrorMessage.equals( "DAILY_LIMIT_EXCEEDED_MSG" ) ) {
            
            result = PAY_LIMIT_EXCEEDED;
            isError = true;
        } else if( serverErrorMessage.equals( "NOT_AUTHORIZED_MSG" ) ) {
            result = NOT_AUTHORIZED;
            isError = true;
        }
        
        return isError;
    }

    /**
     * Returns the image decoded from the last captcha-required reply, or null if there was none or
     * it could not be decoded.
     */
    public Bitmap getCaptcha() {
        return captcha;
    }
    

    /**
     * The standard base64 alphabet; each character's position is its 6-bit value, 0 to 63.
     */
    static final byte[] base64Chars = new byte[] {
        (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G', (byte)'H',
        (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N', (byte)'O', (byte)'P',
        (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U', (byte)'V', (byte)'W', (byte)'X',
        (byte)'Y', (byte)'Z',
        (byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f', (byte)'g', (byte)'h',
        (byte)'i', (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n', (byte)'o', (byte)'p',
        (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u', (byte)'v', (byte)'w', (byte)'x',
        (byte)'y', (byte)'z',
        (byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7',
        (byte)'8', (byte)'9', (byte)'+', (byte)'/'
    };

    /**
     * Maps a character code to its 6-bit value: -1 for characters outside the alphabet and -3 for
     * the padding '='.
     */
    protected static final byte[] reverseBase64Chars = new byte[256];
    static {
        for (int i=0; i<reverseBase64Chars.length; i++) {
            reverseBase64Chars[i] = -1;
        }
        for (byte i=0; i<base64Chars.length; i++) {
            reverseBase64Chars[base64Chars[i]] = i;
        }
        // '=' gets its own marker, distinct from -1, so the decoder can tell padding apart and
        // stop writing bytes.
        reverseBase64Chars['='] = -3;
    }

    /**
     * Decodes the characters from pos up to endPos, four at a time into three bytes, then has
     * BitmapFactory build an image from the bytes. If the span is not a multiple of four, or holds
     * a character above code 255, the lookup throws and null is returned; BitmapFactory also
     * yields null for bytes it cannot read as an image.
     */
    public static Bitmap base64DecodeImage(final String in, int pos, int endPos) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        Bitmap bitmap;
        try {
            
            // 4-byte to 3-byte convert
            int a[] = new int[4];

            for( int i = pos; i < endPos ; i += 4 ) {
                a[0] = reverseBase64Chars[ in.charAt( i ) ];
                a[1] = reverseBase64Chars[ in.charAt( i + 1 ) ];
                a[2] = reverseBase64Chars[ in.charAt( i + 2 ) ];
                a[3] = reverseBase64Chars[ in.charAt( i + 3 ) ];

                // The first byte is the 6 bits of a[0] followed by the top 2 bits of a[1]. For
                // "TWE=", T is 19 and W is 22, so (19<<2)|(22>>4) gives 76|1, which is 77.
                out.write( ((a[0] << 2) & 0xff) | ( (a[1] >> 4) & 0xff ) );
                if( a[2] != NON_BASE_64_PADDING ) {
                    // write keeps only the low 8 bits, so the extra high bits drop out. Continuing
                    // "TWE=": E is 4, so (22<<4)|(4>>2) gives 353, which is written as 97. The
                    // padding in a[3] then skips the third byte.
                    out.write( (a[1] << 4) | (a[2] >> 2) );
                    if( a[3] != NON_BASE_64_PADDING ) {
                        out.write( (a[2] << 6) | a[3] );
                    }
                }
            }
            
            out.close();
            
            ByteArrayInputStream bais = new ByteArrayInputStream( baos.toByteArray() );

            bitmap = BitmapFactory.decodeStream( bais );

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;

    }
    /**
     * Matches the -3 stored for '=' in reverseBase64Chars.
     */
    private static final int NON_BASE_64_PADDING = -3;
    private static final int NON_BASE_64 = -1;

    /**
     * Stays NOP while the run is in progress, then holds OK or one of the failure codes.
     */
    public int getResult() {
        return result;
    }
}
