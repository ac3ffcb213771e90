package com.velletra;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Klasa do zapisywania ustawien, osiagniec oraz wynikow
 * 
 */
public class Saver {
    
    static final int REGISTER_DEMO = 0;
    static final int REGISTER_REGISTERED = -1;
    
    /**
     * The record number is also the file name in the app files directory. For example, REC_ACH is
     * stored as 4.dat.
     */
    static final int REC_SOUND = 1;
    static final int REC_VIBRA = 2;
    static final int REC_SKYCASH = 3;
    static final int REC_ACH = 4;
    static final int REC_REGISTERED = 5;
    
    /**
     * The achievement file stores exactly ACH_NUM booleans, so this count fixes the record length
     * that is read and written.
     */
    static final int ACH_NUM = 8;
    static int volume;
    static int sound;
    static boolean vibraOn;
    static int hitsInRow;
    static int crocoKilled;
    static int bestResult;
    static boolean[] achivments = new boolean[ACH_NUM];
    static String skyCashUser = "";
    static String skyCashPassword = "";
    /**
     * These are indices into achivments, each from 0 to 7, and each must stay below ACH_NUM.
     */
    static final int ACH_HITS_IN_ROW = 1;
    static final int ACH_CHIKEN_FARMER = 3;
    static final int ACH_LAPKA_KILLER = 4;
    static final int ACH_UBITE_FRANCE = 2;
    static final int ACH_PUDLO_MASTER = 7;
    static final int ACH_LUNCH_BREAKER = 5;
    static final int ACH_POWER_SAVER = 6;
    static final int ACH_POINTS = 0;
    
    

    /**
     * Inicjalizuje klase, wczytuje zapisane osiagniecia oraz ustawienia, oraz
     * zapisuje ustawienia domyslne, gdy zapisane ustawienia nie istnieja (np.
     * przy pierwszym uruchomieniu gry)
     */
    public static void init() {
        try {
            // 0.dat exists only after the first start, so its presence is the first-run marker.
            File f = new File(DispManager.getManager().getContext().getFilesDir().toString() + "/0.dat");

            if (!f.exists()) {
                // Files 0 to 3 are created with a single zero byte. The default calls below then
                // overwrite 1.dat, 2.dat and 3.dat.
                for (int i = 0; i < 4; i++) {
                    File flag = new File(DispManager.getManager().getContext().getFilesDir().toString() + "/" + i + ".dat");
                    flag.createNewFile();
                    FileOutputStream fos = new FileOutputStream(flag);
                    fos.write(new byte[] { 0 }, 0, 1);
                    fos.close();
                }

                setSound(5);
                setVibra(true);
                setSkyCash("", "");
                // This writes 4.dat with zero counters and no achievements, and setRegister writes
                // 5.dat as demo.
                saveAchievements();
                setRegister(REGISTER_DEMO);

            }

            loadSkyCash();
            // volume and sound both start from the stored level. After that, volume keeps the last
            // non-zero level so muting can be undone.
            volume = sound = loadSound();
            vibraOn = loadVibra();
            loadAch();
        }
        catch (Throwable e) {
            e.printStackTrace();
            DispManager.reportError(e);
        }

    }

    /**
     * Ustawia poziom glosnosci
     * 
     * @param sound
     *            - poziom glosnosci
     */
    public static void setSound(int sound) {
        if (sound == 0) {
            DispManager.stopMusic();
        }
        try {
            ByteArrayOutputStream bais = new ByteArrayOutputStream();

            DataOutputStream out = new DataOutputStream(bais);

            out.writeInt(sound);

            File f = new File(DispManager.getManager().getContext().getFilesDir().toString() + "/" + REC_SOUND + ".dat");
            try (OutputStream os = new FileOutputStream(f)) {
                os.write(bais.toByteArray());
            }

            // 0 means muted. For example, setSound(7) followed by setSound(0) leaves sound=0 and
            // volume=7.
            Saver.sound = sound;
            if (sound != 0) {
                volume = sound;
            }
            // Music is restarted here only when the current display is not a Game.
            if (!(DispManager.getDisp() instanceof Game)) {
                DispManager.play(DispManager.musicFileName, false);
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
            DispManager.reportError(e);
        }

    }

    /**
     * Zwraca poziom glosnosci
     * 
     * @return poziom glosnosci
     */
    public static int getSound() {
        return sound;
    }

    /**
     * Odczytuje ustawienia glosu z pliku, po jego wczesniejszym zapisaniu
     * 
     * @return liczba reprezentujaca aktualny stan glosnosci
     * @see public static void setSound( int sound )
     */
    private static int loadSound() {
        // 0 is returned when the file is missing or too short, and 0 means muted.
        int sound = 0;
        try {
            File f = new File(DispManager.getManager().getContext().getFilesDir().toString() + "/" + REC_SOUND + ".dat");
            try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
                sound = in.readInt();
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
            DispManager.reportError(e);
        }

        return sound;
    }

    /**
     * Odczytuje z pliku aktualne osiagniecia, oraz rekordy
     * 
     * @see public static void saveAchievements()
     */
    public static void loadAch() {
        try {
            File f = new File(DispManager.getManager().getContext().getFilesDir().toString() + "/" + REC_ACH + ".dat");
            try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
                // The read order must match saveAchievements: three ints, then ACH_NUM booleans. A
                // short file throws EOFException, which is caught. Fields read before the error
                // take the new values and the rest keep their old ones.
                crocoKilled = in.readInt();
                bestResult = in.readInt();
                hitsInRow = in.readInt();
                for (int i = 0; i < ACH_NUM; i++) {
                    achivments[i] = in.readBoolean();
                }
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
            DispManager.reportError(e);
        }
    }

    /**
     * Pozwala na zapisanie osiagniecia pod okreslony indeks w tablicy osiagniec
     * 
     * @param i
     *            - indeks osiagniecia
     */
    public static void setAch(int i) {
        // i must be one of the ACH_* indices (0 to ACH_NUM-1), because an index out of range is
        // not caught here. Every call rewrites the whole file.
        achivments[i] = true;
        saveAchievements();

    }

    /**
     * Pozwala ustawic nowy rekord
     * 
     * @param rec
     *            - liczba bedaca nowym rekordem
     */
    public static void setBestResult(int rec) {
        // Only a strictly higher value is stored and saved. An equal value causes no write.
        if (rec > bestResult) {
            bestResult = rec;
            saveAchievements();
        }
    }

    /**
     * Pozwala ustawic liczbe trafien pod rzad (aktualnie przechowywana liczba
     * trafien ustawiana jest na wartosc wieksza od dotychczasowej)
     * 
     * @param hits
     *            - liczba trafien pod rzad
     */
    public static void setHitsInRow(int hits) {
        if (hits > hitsInRow) {
            hitsInRow = hits;
            saveAchievements();
        }
    }

    /**
     * Pozwala zwiekszyc liczbe ubitych krokodyli
     * 
     * @param i
     *            - o ile zwiekszyc liczbe krokodyli
     */
    public static void addCrocoKilled(int i) {
        crocoKilled += i;
        saveAchievements();
    }

    /**
     * Zapisuje aktualne osiagniecia i rekordy
     */
    public static void saveAchievements() {
        try {
            ByteArrayOutputStream bais = new ByteArrayOutputStream();

            DataOutputStream out = new DataOutputStream(bais);

            // The record is three 4-byte big-endian ints followed by one byte per achievement,
            // 3*4+8 = 20 bytes in total.
            out.writeInt(crocoKilled);
            out.writeInt(bestResult);
            out.writeInt(hitsInRow);
            for (int j = 0; j < ACH_NUM; j++) {
                out.writeBoolean(achivments[j]);
            }

            // FileOutputStream truncates the file, so it holds only the new record.
            File f = new File(DispManager.getManager().getContext().getFilesDir().toString() + "/" + REC_ACH + ".dat");
            try (OutputStream os = new FileOutputStream(f)) {
                os.write(bais.toByteArray());
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
            DispManager.reportError(e);
        }
    }

    /**
     * Ustawia stan wibracji
     * 
     * @param on
     *            - wartosc opisujaca stan wibracji (true-wlaczone, false-wylaczone)
     */
    public static void setVibra(boolean on) {
        try {
            ByteArrayOutputStream bais = new ByteArrayOutputStream();

            DataOutputStream out = new DataOutputStream(bais);

            // Only the value 1 is read back as on. Any other byte, such as the initial 0, means
            // off.
            out.writeByte((on) ? 1 : 0);

            File f = new File(DispManager.getManager().getContext().getFilesDir().toString() + "/" + REC_VIBRA + ".dat");
            try (OutputStream os = new FileOutputStream(f)) {
                os.write(bais.toByteArray());
            }

            vibraOn = on;
        }
        catch (Throwable e) {
            e.printStackTrace();
            DispManager.reportError(e);
        }
    }

    /**
     * Zwraca czy wibracje sa wlaczone, czy nie
     * 
     * @return wartosc opisujaca stan wibracji (true-wlaczone, false-wylaczone)
     */
    public static boolean getVibra() {
        return vibraOn;
    }

    /**
     * Wczytuje opis stanu wibracji z pliku
     * 
     * @return wartosc opisujaca stan wibracji (true-wlaczone, false-wylaczone)
     */
    private static boolean loadVibra() {
        boolean b = false;
        try {
            File f = new File(DispManager.getManager().getContext().getFilesDir().toString() + "/" + REC_VIBRA + ".dat");
            try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
                b = in.readByte() == 1;
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
            DispManager.reportError(e);
        }

        return b;
    }

    /**
     * Zapisuje dane rejestracji
     * 
     * @param on
     *            - czy gra jest zarejestrowana
     */
    public static void setRegister(int on) {
        try {
            ByteArrayOutputStream bais = new ByteArrayOutputStream();

            DataOutputStream out = new DataOutputStream(bais);

            out.writeInt(on);

            File f = new File(DispManager.getManager().getContext().getFilesDir().toString() + "/" + REC_REGISTERED + ".dat");
            OutputStream os = new FileOutputStream(f);
            os.write(bais.toByteArray());
            os.close();
        }
        catch (Throwable e) {
            e.printStackTrace();
            DispManager.reportError(e);
        }
    }

    /**
     * Wczytuje dane rejestracji
     * 
     * @return stan rejestracji
     * @see public static void setRegister( int on )
     */
    public static int loadRegister() {
        // 0 equals REGISTER_DEMO, so a missing or unreadable file reads as demo.
        int properties = 0;
        try {
            File f = new File(DispManager.getManager().getContext().getFilesDir().toString() + "/" + REC_REGISTERED + ".dat");
            DataInputStream in = new DataInputStream(new FileInputStream(f));
            properties = in.readInt();

        }
        catch (Throwable e) {
            e.printStackTrace();
            DispManager.reportError(e);
        }
        return properties;
    }

    /**
     * Pozwala zapisywac dane do SkyCasha, czyli aktualnie zapisany login i haslo
     * 
     * @param user
     *            - login do SkyCasha
     * @param pass
     *            - haslo do SkyCasha
     */
    public static void setSkyCash(String user, String pass) {
        try {
            ByteArrayOutputStream bais = new ByteArrayOutputStream();

            DataOutputStream out = new DataOutputStream(bais);
            System.out.println(user);

            // The fields are updated before the write, so memory holds the new values even if
            // saving fails.
            skyCashUser = user;
            skyCashPassword = pass;

            // writeUTF writes a 2-byte length followed by modified UTF-8. loadSkyCash reads the
            // user first, then the password.
            out.writeUTF(skyCashUser);
            out.writeUTF(skyCashPassword);

            File f = new File(DispManager.getManager().getContext().getFilesDir().toString() + "/" + REC_SKYCASH + ".dat");
            OutputStream os = new FileOutputStream(f);
            os.write(bais.toByteArray());
            os.close();
        }
        catch (Throwable e) {
            e.printStackTrace();
            DispManager.reportError(e);
        }

    }

    /**
     * Odczytuje zapisane dane do SkyCasha po ich wczesniejszym zapisaniu, albo
     * korzysta z domyslnie ustawionych ich (jezeli nie istnieje zapis tych danych
     * lub nie zostaly ustawione w trakcie gry)
     * 
     * @see public static void setSkyCash( String user, String pass )
     */
    public static void loadSkyCash() {
        try {
            File f = new File(DispManager.getManager().getContext().getFilesDir().toString() + "/" + REC_SKYCASH + ".dat");
            DataInputStream in = new DataInputStream(new FileInputStream(f));
            // If a read fails partway, the user may be updated while the password keeps its
            // previous value.
            skyCashUser = in.readUTF();
            skyCashPassword = in.readUTF();
        }
        catch (Throwable e) {
            e.printStackTrace();
            DispManager.reportError(e);
        }
    }

}
