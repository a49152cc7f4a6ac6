/*
 * Keeps game-wide achievement counters as mutable state on the AchievType constants and routes
 * work by platform. updateProgress folds one event into a counter, then updateOpened lets the
 * non-Android path refresh which achievements are open into the caller's list. uploadChanges
 * sends, on Android, the change since the last snapshot to the platform and then calls saveState.
 * Upload must come before the snapshot, because saveState makes each difference zero (or under a
 * minute for play time).
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.util.List;

import ru.dorsatra.circle.platformspecific.PlatformUtils;

public abstract class Achievements {

    public static void saveState() {
        for (AchievType cur : AchievType.values()) {
            // For example value 150 saves as 120, so the next getDifference starts at 30 and those
            // seconds are reported once they complete a minute.
            if (cur == AchievType.SECONDS_PLAYED) {
                // only whole minutes count as saved, the remainder is kept for the next upload
                cur.savedValue = (cur.value / 60) * 60;
            } else {
                cur.saveState();
            }
        }
    }

    public static void init() {
        // Only non-Android builds set up the standalone achievement tracker; Android relies on
        // uploads instead.
        if (Gdx.app.getType() != Application.ApplicationType.Android) {
            StandaloneAchievements.init();
        }
    }

    public static void updateProgress(Achievements.AchievType type, int data, List<Achievement> output) {
        switch (type) {
            case FINISHED: {
                type.value += data;
                break;
            }
            case MAX_SCORE: {
                // Keeps the highest value seen; a lower score leaves it unchanged.
                type.value = Math.max(type.value, data);
                break;
            }
            case HUNDREDS: {
                // Data 0 ends the current run and resets it, any other data extends it;
                // MAX_HUNDREDS keeps the longest run, so events 1, 1, 0, 1 leave HUNDREDS at 1 and
                // MAX_HUNDREDS at 2.
                type.value = (data == 0 ? 0 : type.value + data);
                AchievType.MAX_HUNDREDS.value = Math.max(AchievType.MAX_HUNDREDS.value, type.value);
                break;
            }
            case TOTAL_SCORE:
            case TOTAL_MONEY:
            case PROJECTILES_CAUGHT: {
                type.value += data;
                break;
            }
            case MAX_MONEY: {
                type.value = Math.max(type.value, data);
                break;
            }
            case SHARED:
            case SKINS_UNLOCKED:
            case SKINS_CHANGED:
            case FACTORY:
            case ALL_UPGRADES:
            case TUTORIAL:
            case COLOR_CHANGED:
            case SECONDS_PLAYED: {
                type.value += data;
                break;
            }
            case MAX_HUNDREDS: {
                type.value += data;
                break;
            }

        }
        // Runs for every type, even when the counter did not change.
        updateOpened(output);
    }

    public static void updateOpened(List<Achievement> output) {
        if (Gdx.app.getType() != Application.ApplicationType.Android) {
            StandaloneAchievements.updateOpened(output);
        }
    }

    public static void uploadChanges(PlatformUtils utils) {
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            AndroidAchievements.upload(utils);
        }
        // The snapshot is taken on every platform, so off Android differences are discarded
        // without being sent.
        Achievements.saveState();
    }

    public enum AchievType {
        TUTORIAL                ("tutorial",           0),
        MAX_SCORE               ("maxScore",           0),
        FINISHED                ("finished",           0),
        SKINS_UNLOCKED          ("skinsUnlocked",      1),
        TOTAL_SCORE             ("totalScore",         0),
        MAX_MONEY               ("maxMoney",           0),
        TOTAL_MONEY             ("totalMoney",         0),
        SHARED                  ("shared",             0),
        SECONDS_PLAYED          ("secondsPlayed",      0),
        SKINS_CHANGED           ("skinsChanged",       0),
        COLOR_CHANGED           ("colorChanged",       0),
        PROJECTILES_CAUGHT      ("projectilesCaught",  0),
        HUNDREDS                ("hundreds",           0),
        MAX_HUNDREDS            ("maxHundreds",        0),
        FACTORY                 ("factory",            0),
        ALL_UPGRADES            ("allUpgrades",        0);

        public final int defaultValue;
        public final String name;
        /**
         * Live counter changed by updateProgress; savedValue is the snapshot from the last save,
         * and their gap is what an upload reports.
         */
        public int value;
        public int savedValue;

        AchievType(String name, int defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
            // Taking the snapshot in the constructor makes the first difference zero, so
            // SKINS_UNLOCKED starting at 1 is not reported as a new unlock.
            saveState();
        }

        /**
         * Only the live value is reset; savedValue stays, so the difference can go negative, which
         * every upload check treats as no change since they test for a positive amount.
         */
        public void reset() {
            value = defaultValue;
        }

        public void saveState() {
            savedValue = value;
        }

        public int getDifference() {
            return value - savedValue;
        }

    }
}
