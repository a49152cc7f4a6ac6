/*
 * Turns each counter's change since the last snapshot into calls on PlatformUtils. One-off
 * achievements are unlocked when their counter rose at all, tiered record achievements are
 * unlocked from the counter's current value, cumulative ones are incremented by the change, and
 * skin achievements have their steps set to the absolute count. upload only reads the shared
 * AchievType state and never saves it; Achievements.uploadChanges calls it and then snapshots, so
 * each change is sent once per upload.
 */
package ru.dorsatra.circle;

import ru.dorsatra.circle.platformspecific.PlatformUtils;

public class AndroidAchievements {

    /**
     * Identifiers passed unchanged to PlatformUtils; upload decides which are sent and with what
     * count.
     */
    public static final String
            ID_1000_POINTS                      = "YOUR_ACHIEVEMENT_ID_1000_POINTS",
            ID_2500_POINTS                      = "YOUR_ACHIEVEMENT_ID_2500_POINTS",
            ID_5000_POINTS                      = "YOUR_ACHIEVEMENT_ID_5000_POINTS",
            ID_10000_POINTS                     = "YOUR_ACHIEVEMENT_ID_10000_POINTS",
            ID_500_POINTS                       = "YOUR_ACHIEVEMENT_ID_500_POINTS",
            ID_50_COINS                         = "YOUR_ACHIEVEMENT_ID_50_COINS",
            ID_100_COINS                        = "YOUR_ACHIEVEMENT_ID_100_COINS",
            ID_250_COINS                        = "YOUR_ACHIEVEMENT_ID_250_COINS",
            ID_500_COINS                        = "YOUR_ACHIEVEMENT_ID_500_COINS",
            ID_1000_COINS                       = "YOUR_ACHIEVEMENT_ID_1000_COINS",
            ID_SHARE                            = "YOUR_ACHIEVEMENT_ID_SHARE",
            ID_15_MINUTES                       = "YOUR_ACHIEVEMENT_ID_15_MINUTES",
            ID_30_MINUTES                       = "YOUR_ACHIEVEMENT_ID_30_MINUTES",
            ID_1_HOUR                           = "YOUR_ACHIEVEMENT_ID_1_HOUR",
            ID_2_5_HOURS                        = "YOUR_ACHIEVEMENT_ID_2_5_HOURS",
            ID_5_HOURS                          = "YOUR_ACHIEVEMENT_ID_5_HOURS",
            ID_100_POINTS_X2                    = "YOUR_ACHIEVEMENT_ID_100_POINTS_X2",
            ID_100_POINTS_X5                    = "YOUR_ACHIEVEMENT_ID_100_POINTS_X5",
            ID_100_POINTS_X10                   = "YOUR_ACHIEVEMENT_ID_100_POINTS_X10",
            ID_SKIN                             = "YOUR_ACHIEVEMENT_ID_SKIN",
            ID_500_COLOR_CHANGES                = "YOUR_ACHIEVEMENT_ID_500_COLOR_CHANGES",
            ID_1000_COLOR_CHANGES               = "YOUR_ACHIEVEMENT_ID_1000_COLOR_CHANGES",
            ID_2500_COLOR_CHANGES               = "YOUR_ACHIEVEMENT_ID_2500_COLOR_CHANGES",
            ID_5000_COLOR_CHANGES               = "YOUR_ACHIEVEMENT_ID_5000_COLOR_CHANGES",
            ID_500_CIRCLES                      = "YOUR_ACHIEVEMENT_ID_500_CIRCLES",
            ID_1000_CIRCLES                     = "YOUR_ACHIEVEMENT_ID_1000_CIRCLES",
            ID_2500_CIRCLES                     = "YOUR_ACHIEVEMENT_ID_2500_CIRCLES",
            ID_10000_COLOR_CHANGES              = "YOUR_ACHIEVEMENT_ID_10000_COLOR_CHANGES",
            ID_TUTORIAL                         = "YOUR_ACHIEVEMENT_ID_TUTORIAL",
            ID_FACTORY                          = "YOUR_ACHIEVEMENT_ID_FACTORY",
            ID_5000_CIRCLES                     = "YOUR_ACHIEVEMENT_ID_5000_CIRCLES",
            ID_10000_CIRCLES                    = "YOUR_ACHIEVEMENT_ID_10000_CIRCLES",
            ID_ALL_UPGRADES                     = "YOUR_ACHIEVEMENT_ID_ALL_UPGRADES",
            ID_25_SCORE                         = "YOUR_ACHIEVEMENT_ID_25_SCORE",
            ID_50_SCORE                         = "YOUR_ACHIEVEMENT_ID_50_SCORE",
            ID_75_SCORE                         = "YOUR_ACHIEVEMENT_ID_75_SCORE",
            ID_100_SCORE                        = "YOUR_ACHIEVEMENT_ID_100_SCORE",
            ID_125_SCORE                        = "YOUR_ACHIEVEMENT_ID_125_SCORE",
            ID_10_GAMES                         = "YOUR_ACHIEVEMENT_ID_10_GAMES",
            ID_25_GAMES                         = "YOUR_ACHIEVEMENT_ID_25_GAMES",
            ID_50_GAMES                         = "YOUR_ACHIEVEMENT_ID_50_GAMES",
            ID_100_GAMES                        = "YOUR_ACHIEVEMENT_ID_100_GAMES",
            ID_200_GAMES                        = "YOUR_ACHIEVEMENT_ID_200_GAMES",
            ID_2_SKINS                          = "YOUR_ACHIEVEMENT_ID_2_SKINS",
            ID_5_SKINS                          = "YOUR_ACHIEVEMENT_ID_5_SKINS",
            ID_10_SKINS                         = "YOUR_ACHIEVEMENT_ID_10_SKINS",
            ID_15_SKINS                         = "YOUR_ACHIEVEMENT_ID_15_SKINS",
            ID_25_SKINS                         = "YOUR_ACHIEVEMENT_ID_25_SKINS";

    /**
     * Blocks are independent and run in a fixed order; each is skipped unless its counter grew
     * since the last snapshot.
     */
    public static void upload(PlatformUtils platformUtils) {
        // Any positive change unlocks, whatever the amount.
        if (Achievements.AchievType.TUTORIAL.getDifference() > 0) {
            platformUtils.unlockAchievement(ID_TUTORIAL);
        }

        // Tiers are checked against the absolute record, not the change, so a record of 80 unlocks
        // the 25, 50 and 75 tiers, and lower tiers are unlocked again on each later record.
        if (Achievements.AchievType.MAX_SCORE.getDifference() > 0) {
            int score = Achievements.AchievType.MAX_SCORE.value;
            if (score >= 25) {
                platformUtils.unlockAchievement(ID_25_SCORE);
            }
            if (score >= 50) {
                platformUtils.unlockAchievement(ID_50_SCORE);
            }
            if (score >= 75) {
                platformUtils.unlockAchievement(ID_75_SCORE);
            }
            if (score >= 100) {
                platformUtils.unlockAchievement(ID_100_SCORE);
            }
            if (score >= 125) {
                platformUtils.unlockAchievement(ID_125_SCORE);
            }
        }

        // The same delta goes to all five game-count achievements; 3 games finished since the last
        // upload adds 3 to each.
        int temp = Achievements.AchievType.FINISHED.getDifference();
        if (temp > 0) {
            platformUtils.incrementAchievement(ID_10_GAMES, temp);
            platformUtils.incrementAchievement(ID_25_GAMES, temp);
            platformUtils.incrementAchievement(ID_50_GAMES, temp);
            platformUtils.incrementAchievement(ID_100_GAMES, temp);
            platformUtils.incrementAchievement(ID_200_GAMES, temp);
        }

        // Steps are set to the total count rather than incremented, so 6 unlocked skins sets all
        // five to 6 even if several uploads saw changes.
        if (Achievements.AchievType.SKINS_UNLOCKED.getDifference() > 0) {
            int skins = Achievements.AchievType.SKINS_UNLOCKED.value;
            platformUtils.setAchievementSteps(ID_2_SKINS, skins);
            platformUtils.setAchievementSteps(ID_5_SKINS, skins);
            platformUtils.setAchievementSteps(ID_10_SKINS, skins);
            platformUtils.setAchievementSteps(ID_15_SKINS, skins);
            platformUtils.setAchievementSteps(ID_25_SKINS, skins);
        }

        // Adds the points gained since the last upload to every points achievement.
        temp = Achievements.AchievType.TOTAL_SCORE.getDifference();
        if (temp > 0) {
            platformUtils.incrementAchievement(ID_500_POINTS, temp);
            platformUtils.incrementAchievement(ID_1000_POINTS, temp);
            platformUtils.incrementAchievement(ID_2500_POINTS, temp);
            platformUtils.incrementAchievement(ID_5000_POINTS, temp);
            platformUtils.incrementAchievement(ID_10000_POINTS, temp);
        }

        // Adds the coins earned since the last upload to every coin achievement.
        temp = Achievements.AchievType.TOTAL_MONEY.getDifference();
        if (temp > 0) {
            platformUtils.incrementAchievement(ID_50_COINS, temp);
            platformUtils.incrementAchievement(ID_100_COINS, temp);
            platformUtils.incrementAchievement(ID_250_COINS, temp);
            platformUtils.incrementAchievement(ID_500_COINS, temp);
            platformUtils.incrementAchievement(ID_1000_COINS, temp);
        }

        // Unlocks once any share has been counted since the last upload.
        if (Achievements.AchievType.SHARED.getDifference() > 0) {
            platformUtils.unlockAchievement(ID_SHARE);
        }

        // Integer division sends whole minutes only; a change of 150 seconds sends 2, and the 30
        // leftover seconds stay unsaved by Achievements.saveState for next time, while changes
        // under 60 send nothing.
        temp = Achievements.AchievType.SECONDS_PLAYED.getDifference() / 60;
        if (temp >= 1) {
            platformUtils.incrementAchievement(ID_15_MINUTES, temp);
            platformUtils.incrementAchievement(ID_30_MINUTES, temp);
            platformUtils.incrementAchievement(ID_1_HOUR, temp);
            platformUtils.incrementAchievement(ID_2_5_HOURS, temp);
            platformUtils.incrementAchievement(ID_5_HOURS, temp);
        }

        // Any positive change in skin switches unlocks this single achievement.
        if (Achievements.AchievType.SKINS_CHANGED.getDifference() > 0) {
            platformUtils.unlockAchievement(ID_SKIN);
        }

        // Adds the colour changes made since the last upload to all five colour achievements.
        temp = Achievements.AchievType.COLOR_CHANGED.getDifference();
        if (temp > 0) {
            platformUtils.incrementAchievement(ID_500_COLOR_CHANGES, temp);
            platformUtils.incrementAchievement(ID_1000_COLOR_CHANGES, temp);
            platformUtils.incrementAchievement(ID_2500_COLOR_CHANGES, temp);
            platformUtils.incrementAchievement(ID_5000_COLOR_CHANGES, temp);
            platformUtils.incrementAchievement(ID_10000_COLOR_CHANGES, temp);
        }

        // Adds the caught projectiles since the last upload to all five catch achievements.
        temp = Achievements.AchievType.PROJECTILES_CAUGHT.getDifference();
        if (temp > 0) {
            platformUtils.incrementAchievement(ID_500_CIRCLES, temp);
            platformUtils.incrementAchievement(ID_1000_CIRCLES, temp);
            platformUtils.incrementAchievement(ID_2500_CIRCLES, temp);
            platformUtils.incrementAchievement(ID_5000_CIRCLES, temp);
            platformUtils.incrementAchievement(ID_10000_CIRCLES, temp);
        }

        // Uses the longest run recorded, so a value of 6 unlocks the X2 and X5 tiers but not X10.
        if (Achievements.AchievType.MAX_HUNDREDS.getDifference() > 0) {
            int maxHundreads = Achievements.AchievType.MAX_HUNDREDS.value;
            if (maxHundreads >= 2) {
                platformUtils.unlockAchievement(ID_100_POINTS_X2);
            }
            if (maxHundreads >= 5) {
                platformUtils.unlockAchievement(ID_100_POINTS_X5);
            }
            if (maxHundreads >= 10) {
                platformUtils.unlockAchievement(ID_100_POINTS_X10);
            }
        }

        // Any positive change unlocks; the amount is ignored.
        if (Achievements.AchievType.FACTORY.getDifference() > 0) {
            platformUtils.unlockAchievement(ID_FACTORY);
        }

        // Any positive change unlocks; the amount is ignored.
        if (Achievements.AchievType.ALL_UPGRADES.getDifference() > 0) {
            platformUtils.unlockAchievement(ID_ALL_UPGRADES);
        }
    }

}
