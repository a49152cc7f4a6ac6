/*
 * Static registry of the four upgrades, built by init from localized strings and the atlas regions
 * in Assets; each upgrade starts at level 1.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.utils.I18NBundle;

public class Upgrades {
    private Upgrades() {
    }

    /**
     * Matches the number of entries and the index constants 0 to 3.
     */
    public static final int COUNT = 4;

    public static final int SPEED = 0;
    public static final int STORAGE = 1;
    public static final int FACTORY = 2;
    public static final int MULTIPLIER = 3;

    public static Upgrade[] list;

    public static void init(I18NBundle strings) {
        // Each entry sits at the index equal to its type constant, so list[SPEED] works, and
        // descriptions are split on newlines into lines. Four prices give a maximum level of 5,
        // two prices a maximum of 3.
        list = new Upgrade[] {
                new Upgrade(SPEED, strings.get("speedTitle"), strings.get("speedDesc").split("\n"),
                        Assets.speedRegion, 1, new int[] { 25, 100, 400, 1000 }, strings),
                new Upgrade(STORAGE, strings.get("storageTitle"), strings.get("storageDesc").split("\n"),
                        Assets.storageRegion, 1, new int[] { 25, 100, 400, 1000 }, strings),
                new Upgrade(FACTORY, strings.get("factoryTitle"), strings.get("factoryDesc").split("\n"),
                        Assets.factoryRegion, 1, new int[] { 250, 2500 }, strings),
                new Upgrade(MULTIPLIER, strings.get("multiplierTitle"), strings.get("multiplierDesc").split("\n"),
                        Assets.multiplierRegion, 1, new int[] { 250, 2500 }, strings)
        };
    }
}
