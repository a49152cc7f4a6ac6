/*
 * Keeps the game's saved state in static fields and moves it to and from the libGDX Preferences
 * store named by FILENAME. save writes every part: scalars, achievement values, upgrade levels,
 * factory state, and unlocked skins. The skins are stored as a Base64 string of id/check-byte
 * pairs plus a trailing xor checksum, passed through a repeating-key xor. loadSkins reverses this
 * and falls back to the default skins if any check fails. Each part has its own loader, reset
 * restores in-memory defaults for all parts, and asyncSave runs the synchronized save on a new
 * thread.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;

public class Settings {

    public static final String FILENAME = "circles";
    /**
     * Repeating xor key used by encode; byte i of a buffer is combined with KEY[i % KEY.length].
     */
    private static final byte[] KEY = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static int highScore;
    public static int coins;
    /**
     * Display strings kept in step with highScore and coins by load, reset and the setters, so
     * callers need not reformat each frame.
     */
    public static String highScoreString;
    public static String coinsString;
    public static boolean isSoundOn;
    public static boolean allowLoggingIn;
    public static boolean rated;
    public static int skinId;
    public static int lastAdvertId;

    /**
     * One shared Runnable for every asyncSave thread; it only calls save.
     */
    private static final Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            save();
        }
    };

    /**
     * Changes in-memory state only; nothing reaches storage until save is called.
     */
    public static void reset() {
        highScore = 0;
        coins = 0;
        highScoreString = String.valueOf(highScore);
        coinsString = String.valueOf(coins);
        isSoundOn = true;
        allowLoggingIn = true;
        rated = false;
        lastAdvertId = 0;
        resetAchievements();
        resetSkins();
        resetUpgrades();
        resetFactory();
    }

    /**
     * Synchronized so saves started by several asyncSave threads write and flush one at a time.
     */
    public static synchronized void save() {
        Preferences prefs = Gdx.app.getPreferences(FILENAME);
        prefs.putInteger("highScore", highScore);
        prefs.putInteger("coins", coins);
        prefs.putBoolean("isSoundOn", isSoundOn);
        prefs.putBoolean("allowLoggingIn", allowLoggingIn);
        prefs.putBoolean("rated", rated);
        prefs.putInteger("skinId", skinId);
        prefs.putInteger("lastAdvertId", lastAdvertId);
        for (Achievements.AchievType at : Achievements.AchievType.values()) {
            prefs.putInteger(at.name, at.value);
        }

        // Unlocked skins
        int capacity = 0;
        for (Skin s : Skins.list) {
            if (s.isOpened == false) {
                continue;
            }
            capacity += 2;
        }
        capacity += 1;

        byte[] bytes = new byte[capacity];
        byte h = 0;
        int i = 0;
        for (Skin s : Skins.list) {
            if (s.isOpened == false) {
                continue;
            }
            // The id is cast to a byte, so only ids in 0..127 come back unchanged when loadSkins
            // widens the byte to an int.
            bytes[i] = (byte) s.id;
            // The check byte is salted with the pair's position and the total length, so
            // reordering pairs or changing the count makes loadSkins reject the data.
            byte hashed = hash((byte) s.id, i, capacity);
            bytes[i + 1] = hashed;
            // Running xor of each byte plus its index; it ends up in the final byte.
            h = (byte) (h ^ (bytes[i] + i));
            h = (byte) (h ^ (bytes[i + 1] + i));
            i += 2;

        }
        bytes[i] = h;
        // The xor is applied after the checksum, so all checks cover the plain bytes and loadSkins
        // must undo the xor before verifying.
        encode(bytes);
        String encoded = new String(Base64Coder.encode(bytes));
        prefs.putString("unlockedSkins", encoded);

        // Upgrades
        prefs.putInteger("upgradeSpeed", Upgrades.list[Upgrades.SPEED].level);
        prefs.putInteger("upgradeStorage", Upgrades.list[Upgrades.STORAGE].level);
        prefs.putInteger("upgradeFactory", Upgrades.list[Upgrades.FACTORY].level);
        prefs.putInteger("upgradeMultiplier", Upgrades.list[Upgrades.MULTIPLIER].level);

        // Factory
        prefs.putFloat("factoryTimer", Factory.timer);
        prefs.putInteger("factoryCounter", Factory.counter);

        // flush commits the puts to storage; without it the values may stay only in memory.
        prefs.flush();
    }

    /**
     * asynchronous save on a new thread
     */
    public static void asyncSave() {
        new Thread(saveRunnable).start();
    }

    /**
     * Restores only the scalar fields; defaults match the values reset uses. Skins, achievements,
     * upgrades and factory are restored by their own loaders.
     */
    public static void load() {
        Preferences prefs = Gdx.app.getPreferences(FILENAME);
        highScore = prefs.getInteger("highScore", 0);
        coins = prefs.getInteger("coins", 0);
        highScoreString = String.valueOf(highScore);
        coinsString = String.valueOf(coins);
        isSoundOn = prefs.getBoolean("isSoundOn", true);
        allowLoggingIn = prefs.getBoolean("allowLoggingIn", true);
        rated = prefs.getBoolean("rated", false);
        skinId = prefs.getInteger("skinId", 0);
        lastAdvertId = prefs.getInteger("lastAdvertId", 0);
    }

    public static void loadAchievements() {
        Preferences prefs = Gdx.app.getPreferences(FILENAME);
        for (Achievements.AchievType at : Achievements.AchievType.values()) {
            // A missing key leaves the type's defaultValue.
            at.value = prefs.getInteger(at.name, at.defaultValue);
        }
        Achievements.updateOpened(null);
        Achievements.saveState();
    }

    private static void resetAchievements() {
        for (Achievements.AchievType at : Achievements.AchievType.values()) {
            at.reset();
        }
        Achievements.updateOpened(null);
        Achievements.saveState();
    }

    public static void loadSkins() {
        Preferences prefs = Gdx.app.getPreferences(FILENAME);
        String encoded = prefs.getString("unlockedSkins", "");
        byte[] bytes;
        try {
            // Malformed Base64 throws IllegalArgumentException, and an empty result is also
            // treated as no data; both fall back to default skins.
            bytes = Base64Coder.decode(encoded);
        } catch (IllegalArgumentException e) {
            resetSkins();
            return;
        }
        if (bytes.length == 0) {
            resetSkins();
            return;
        }

        // xor with the same key is its own inverse, so this restores the plain bytes written by
        // save.
        encode(bytes);
        boolean isLegal = true;
        byte h = 0;
        int i = 0;
        // For a valid layout the length is odd, so this visits each pair and stops before the
        // checksum byte; e.g. length 7 visits i = 0, 2, 4.
        for (; i < bytes.length - 1; i += 2) {
            h = (byte) (h ^ (bytes[i] + i));
            h = (byte) (h ^ (bytes[i + 1] + i));
        }
        if (h != bytes[bytes.length - 1]) {
            isLegal = false;
        }

        if (isLegal) {
            // One id per pair, e.g. (7 - 1) / 2 = 3 ids.
            byte[] ids = new byte[(bytes.length - 1) / 2];
            for (i = 0; i < ids.length; i++) {
                ids[i] = bytes[i * 2];
                // Recomputes the check byte with the same salts save used: the pair's offset and
                // the whole buffer length.
                if (hash(ids[i], i * 2, bytes.length) != bytes[i * 2 + 1]) {
                    isLegal = false;
                    break;
                }
            }
            if (isLegal) {
                // Unlocking happens only after every check passed, so damaged data unlocks
                // nothing; skins already opened stay opened.
                for (i = 0; i < ids.length; i++) {
                    byte id = ids[i];
                    Skins.unlockId(id);
                }
                return;
            }
        }

        // Reached when the checksum or any check byte does not match.
        resetSkins();
    }

    /**
     * Selects skin 0, then reopens exactly the free skins (price 0) and recounts the total.
     */
    private static void resetSkins() {
        Skins.selectId(0);
        for (Skin s : Skins.list) {
            s.isOpened = s.price == 0;
        }
        Skins.updateTotal();
    }

    public static void loadUpgrades() {
        Preferences prefs = Gdx.app.getPreferences(FILENAME);
        // Defaults here equal the levels set by resetUpgrades; Factory.updateUpgrades runs only
        // after all four levels are set.
        Upgrades.list[Upgrades.SPEED].setLevel(prefs.getInteger("upgradeSpeed", 1));
        Upgrades.list[Upgrades.STORAGE].setLevel(prefs.getInteger("upgradeStorage", 1));
        Upgrades.list[Upgrades.FACTORY].setLevel(prefs.getInteger("upgradeFactory", 0));
        Upgrades.list[Upgrades.MULTIPLIER].setLevel(prefs.getInteger("upgradeMultiplier", 1));
        Factory.updateUpgrades();
    }

    public static void loadFactory() {
        Preferences prefs = Gdx.app.getPreferences(FILENAME);
        Factory.setTimer(prefs.getFloat("factoryTimer", 0));
        Factory.setCounter(prefs.getInteger("factoryCounter", 0));
    }

    public static void resetFactory() {
        Factory.setTimer(0);
        Factory.setCounter(0);
    }

    public static void resetUpgrades() {
        Upgrades.list[Upgrades.SPEED].setLevel(1);
        Upgrades.list[Upgrades.STORAGE].setLevel(1);
        Upgrades.list[Upgrades.FACTORY].setLevel(0);
        Upgrades.list[Upgrades.MULTIPLIER].setLevel(1);
        Factory.updateUpgrades();
    }

    /**
     * Hashing algorithm
     *
     * Mixes one byte with two salts into a one-byte check value.
     *
     * @param b
     * @param salt1
     * @param salt2
     * @return byte hashed value
     */
    private static byte hash(byte b, int salt1, int salt2) {
        // Combines b with salt1*salt2 and scales by 7/5 using integer division. It then mixes in
        // salt2-derived bytes, inverts each byte's high nibble and divides by 3, and adds salt1.
        // Finally it folds the int's four bytes into one. The result depends only on its inputs,
        // so save and loadSkins agree when given the same salts.
        int n = b + salt1 * salt2;

        n += 51;
        n *= 7;
        n /= 5;

        n ^= ((salt2 + 3) << 8) | salt2 | ((salt2 + 7) << 16) | ((salt2 + 15) << 24);
        // Inverts the high nibble of each byte and keeps the low nibbles before dividing by 3.
        n = ((~n & 0xf0f0f0f0) | (n & 0x0f0f0f0f)) / 3;
        n ^= (salt1 * 37) << 7;
        // Unsigned shifts bring each of the four bytes down to bits 0..7 before they are xored, so
        // the fold does not drag in sign bits.
        n = (((0xff000000 & n) >>> 24) ^ ((0x00ff0000 & n) >>> 16)) ^ ((0x0000ff00 & n) >>> 8) ^ ((0x000000ff) & n);

        return (byte) n;
    }

    /**
     * Xor simple protection
     *
     * Usage is simple, encode will decode and decode will encode
     *
     * @param a Array of bytes
     */
    private static void encode(byte[] a) {
        // k cycles 0..KEY.length-1 independently of i.
        int k = 0;
        for (int i = 0; i < a.length; i++) {
            a[i] ^= KEY[k];
            k = (k + 1) % KEY.length;
        }
    }

    public static void setHighScore(int hiScore) {
        // Equal or higher scores are accepted; lower ones are ignored.
        if (hiScore >= highScore) {
            highScore = hiScore;
            highScoreString = String.valueOf(highScore);
        }
    }

    public static void setCoins(int cns) {
        // Skips rebuilding the string when the value is unchanged.
        if (coins != cns) {
            coins = cns;
            coinsString = String.valueOf(coins);
        }
    }
}
