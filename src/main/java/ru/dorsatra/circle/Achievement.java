/*
 * Holds one achievement's title, target, description lines and the shared counter type it tracks,
 * plus a second counter type and a multiplier used only for progress display. getProgressString
 * reads the live value of that progress counter, scales it and the target by the multiplier, and
 * caches the formatted text so the bundle is asked to format again only when the scaled number
 * changes.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.utils.I18NBundle;

public class Achievement {

    public final String title;
    public final int target;
    public final String[] description;
    public final Achievements.AchievType type;
    /**
     * Scales both the current value and the target for display; for example value 150 with
     * multiplier 0.5 and target 200 shows 75 of 100.
     */
    private final float progressMultipler;
    private final Achievements.AchievType progressType;
    public boolean isOpened;
    /**
     * Cache of the last formatted text, paired with lastProgress so an unchanged value reuses it.
     */
    private String lastProgressString;
    private int lastProgress;

    public Achievement(String title, Achievements.AchievType type, int target,
                       String... description) {
        this(title, type, type, target, 1, description);
    }

    public Achievement(String title, Achievements.AchievType type, int target, float progressMultipler,
                       String... description) {
        this(title, type, type, target, progressMultipler, description);
    }

    public Achievement(String title, Achievements.AchievType type, Achievements.AchievType progressType,
                       int target, String... description) {
        this(title, type, progressType, target, 1, description);
    }

    public Achievement(String title, Achievements.AchievType type, Achievements.AchievType progressType,
                       int target, float progressMultipler, String... description) {
        this.title = title;
        this.type = type;
        this.progressType = progressType;
        this.target = target;
        this.progressMultipler = progressMultipler;
        this.description = description;
    }

    public String getProgressString(I18NBundle strings) {
        // Achievements whose scaled target is below 2 show no progress text; target 1 with
        // multiplier 1 gives 1, so null is returned.
        if (target * progressMultipler >= 2) {
            int progress = (int) (progressType.value * progressMultipler);
            // Null on the first call forces formatting even when the scaled progress is 0, which
            // equals the default of lastProgress.
            if (lastProgressString == null || progress != lastProgress) {
                lastProgress = progress;
                lastProgressString = strings.format("achievProgress", progress, (int) (target * progressMultipler));
            }
            return lastProgressString;
        } else {
            return null;
        }
    }
}
