/*
 * Holds the fixed skin catalogue and the selected skin as static state. init builds the list and
 * must run before any other method, since all of them read list. Settings stores skin ids, so an
 * id must not change between versions of the list. Index-based methods use array positions,
 * id-based ones scan the list, and each unlock recounts total. select and selectId also write
 * Settings.skinId, so the next save records the choice.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.graphics.Color;

public class Skins {

    /**
     * Id of the secret skin; its price of -1 keeps it out of total until it is opened.
     */
    public static final int HIDDEN_ID = 100;
    public static Skin[] list;
    /**
     * Total count of available skins
     */
    public static int total;
    /**
     * Null until setSelected, select or selectId runs, so one of them must be called before the
     * colour getters.
     */
    public static Skin currentSkin;

    /**
     * Past index 29, array position differs from id: ids 35..39 sit before 30..34, in price order.
     * So index-based unlock/select and the id-based methods are not interchangeable.
     */
    public static void init() {
        // Do not change skins id values
        list = new Skin[]{
            new Skin(0, 0xCC4A4AFF, 0x4A4ACCFF, Skin.ProjectileType.NORMAL, 0),
            new Skin(1, 0xD89109FF, 0x222222FF, Skin.ProjectileType.NORMAL, 10),
            new Skin(2, 0xDD7E74FF, 0x1495D7FF, Skin.ProjectileType.NORMAL, 10),
            new Skin(3, 0x302D6EFF, 0x2AA400FF, Skin.ProjectileType.NORMAL, 10),
            new Skin(4, 0x46AB82FF, 0x914FB7FF, Skin.ProjectileType.NORMAL, 10),
            new Skin(5, 0xCC4A4AFF, 0x4A4ACCFF, Skin.ProjectileType.HIGHLIGHT, 20),
            new Skin(6, 0xD89109FF, 0x222222FF, Skin.ProjectileType.HIGHLIGHT, 20),
            new Skin(7, 0xDD7E74FF, 0x1495D7FF, Skin.ProjectileType.HIGHLIGHT, 20),
            new Skin(8, 0x302D6EFF, 0x2AA400FF, Skin.ProjectileType.HIGHLIGHT, 20),
            new Skin(9, 0x46AB82FF, 0x914FB7FF, Skin.ProjectileType.HIGHLIGHT, 20),
            new Skin(10, 0xCC4A4AFF, 0x4A4ACCFF, Skin.ProjectileType.ARROW, 50),
            new Skin(11, 0xD89109FF, 0x222222FF, Skin.ProjectileType.ARROW, 50),
            new Skin(12, 0xDD7E74FF, 0x1495D7FF, Skin.ProjectileType.ARROW, 50),
            new Skin(13, 0x302D6EFF, 0x2AA400FF, Skin.ProjectileType.ARROW, 50),
            new Skin(14, 0x46AB82FF, 0x914FB7FF, Skin.ProjectileType.ARROW, 50),
            new Skin(15, 0xCC4A4AFF, 0x4A4ACCFF, Skin.ProjectileType.CIRCLE, 100),
            new Skin(16, 0xD89109FF, 0x222222FF, Skin.ProjectileType.CIRCLE, 100),
            new Skin(17, 0xDD7E74FF, 0x1495D7FF, Skin.ProjectileType.CIRCLE, 100),
            new Skin(18, 0x302D6EFF, 0x2AA400FF, Skin.ProjectileType.CIRCLE, 100),
            new Skin(19, 0x46AB82FF, 0x914FB7FF, Skin.ProjectileType.CIRCLE, 100),
            new Skin(20, 0xCC4A4AFF, 0x4A4ACCFF, Skin.ProjectileType.CIRCLE_ARROW, 200),
            new Skin(21, 0xD89109FF, 0x222222FF, Skin.ProjectileType.CIRCLE_ARROW, 200),
            new Skin(22, 0xDD7E74FF, 0x1495D7FF, Skin.ProjectileType.CIRCLE_ARROW, 200),
            new Skin(23, 0x302D6EFF, 0x2AA400FF, Skin.ProjectileType.CIRCLE_ARROW, 200),
            new Skin(24, 0x46AB82FF, 0x914FB7FF, Skin.ProjectileType.CIRCLE_ARROW, 200),
            new Skin(25, 0x932E4DFF, 0x7CA91CFF, Skin.ProjectileType.CIRCLE_DOT, 1000),
            new Skin(26, 0x712DC6FF, 0xC0CF1CFF, Skin.ProjectileType.CIRCLE_DOT, 1000),
            new Skin(27, 0xA38BAEFF, 0x1C968CFF, Skin.ProjectileType.CIRCLE_DOT, 1000),
            new Skin(28, 0x874600FF, 0xA0AEFFFF, Skin.ProjectileType.CIRCLE_DOT, 1000),
            new Skin(29, 0x2D96C7FF, 0xAF5252FF, Skin.ProjectileType.CIRCLE_DOT, 1000),
            new Skin(35, 0x932E4DFF, 0x7CA91CFF, Skin.ProjectileType.TWO_DOTS, 2500),
            new Skin(36, 0x712DC6FF, 0xC0CF1CFF, Skin.ProjectileType.TWO_DOTS, 2500),
            new Skin(37, 0xA38BAEFF, 0x1C968CFF, Skin.ProjectileType.TWO_DOTS, 2500),
            new Skin(38, 0x874600FF, 0xA0AEFFFF, Skin.ProjectileType.TWO_DOTS, 2500),
            new Skin(39, 0x2D96C7FF, 0xAF5252FF, Skin.ProjectileType.TWO_DOTS, 2500),
            new Skin(30, 0x932E4DFF, 0x7CA91CFF, Skin.ProjectileType.LINE, 5000),
            new Skin(31, 0x712DC6FF, 0xC0CF1CFF, Skin.ProjectileType.LINE, 5000),
            new Skin(32, 0xA38BAEFF, 0x1C968CFF, Skin.ProjectileType.LINE, 5000),
            new Skin(33, 0x874600FF, 0xA0AEFFFF, Skin.ProjectileType.LINE, 5000),
            new Skin(34, 0x2D96C7FF, 0xAF5252FF, Skin.ProjectileType.LINE, 5000),
            new Skin(40, 0x769A7DFF, 0xD6690AFF, Skin.ProjectileType.ARROW_2, 10000),
            // Secret skin
            new Skin(HIDDEN_ID, 0x769A7DFF, 0xD6690AFF, Skin.ProjectileType.ILLUMINATI, -1)};

        // Same counting rule as updateTotal: with the list as built here, 41 of 42 skins are
        // counted until the hidden one opens.
        total = 0;
        for (Skin s : list) {
            if (s.isOpened || s.price != -1) {
                total++;
            }
        }
    }

    /**
     * Tries to select skin with specified id.
     *
     * @param id
     * @return selected skin id (fallback to default skin which is first one
     * if id were wrong or skin is not opened)
     */
    public static int setSelected(int id) {
        // Starts from the first skin, which stays current if the id is unknown or locked; e.g.
        // setSelected(HIDDEN_ID) while locked returns 0. Unlike select, it does not write
        // Settings.skinId.
        currentSkin = list[0];
        for (Skin s : list) {
            if (s.id == id) {
                if (s.isOpened) {
                    currentSkin = s;
                }
                break;
            }
        }
        return currentSkin.id;
    }

    public static Color getPrimaryColor() {
        return currentSkin.primaryColor;
    }

    public static Color getSecondaryColor() {
        return currentSkin.secondaryColor;
    }

    /**
     * Unlocks skin without purchasing
     *
     * @param index index of unlocked skin in Skins.list
     */
    public static void unlock(int index) {
        // index must be a valid position in list; the total is recounted only when the state
        // actually changes.
        if (!list[index].isOpened) {
            list[index].isOpened = true;
            updateTotal();
        }
    }

    /**
     * Unlocks skin without purchasing
     *
     * @param id id of unlocked skin
     */
    public static void unlockId(int id) {
        // An unknown id is ignored; the scan stops at the first matching id.
        for (Skin s : list) {
            if (s.id == id) {
                if (!s.isOpened) {
                    s.isOpened = true;
                    updateTotal();
                }
                break;
            }
        }
    }

    /**
     * Counts every skin with a real price plus any opened skin, so price -1 skins count only once
     * unlocked.
     */
    public static void updateTotal() {
        total = 0;
        for (Skin s : list) {
            if (s.isOpened || s.price != -1) {
                total++;
            }
        }
    }

    /**
     * Tries to select skin. Fallback is to just return false if skin is
     * not opened or already selected
     *
     * @param index index of skin in Skins.list
     * @return true if selected successful
     */
    public static boolean select(int index) {
        // Returns false for an already current skin as well as a locked one, so true means the
        // selection changed.
        if (list[index].isOpened && currentSkin != list[index]) {
            currentSkin = list[index];
            Settings.skinId = currentSkin.id;
            return true;
        }
        return false;
    }

    /**
     * Tries to select skin by id
     *
     * @param id id of skin
     * @return true if selected successful
     */
    public static boolean selectId(int id) {
        // Same rules as select, matched by id; an unknown id returns false.
        for (Skin s : list) {
            if (s.id == id && s.isOpened && currentSkin != s) {
                currentSkin = s;
                Settings.skinId = currentSkin.id;
                return true;
            }
        }
        return false;
    }

    /**
     * Only static members, so no instances are made.
     */
    private Skins() {
    }
}
