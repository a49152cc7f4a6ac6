/*
 * Implements PlatformUtils for the desktop: every method is empty except isConnected, which
 * returns false, and showAdvert, which returns -1. The tests wrap it in a Mockito spy, so they can
 * check that screens make these calls and can stub answers such as isConnected.
 */
package ru.dorsatra.circle.desktop;

import ru.dorsatra.circle.platformspecific.PlatformUtils;
import ru.dorsatra.circle.screens.DeathScreen;

/** На компьютере нет Play Games, рекламы, аналитики, «поделиться» и оценки игры. */
public class DesktopUtils implements PlatformUtils {

    @Override
    public void connect() {
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean isConnected() {
        // Always false, so any code that checks the connection sees no connection; MainMenuTest
        // stubs this to true on its spy to reach disconnect.
        return false;
    }

    @Override
    public void showAchievements() {
    }

    @Override
    public void showLeaderboard() {
    }

    @Override
    public void unlockAchievement(String achievementId) {
    }

    @Override
    public void incrementAchievement(String achievementId, int steps) {
    }

    @Override
    public void setAchievementSteps(String achievementId, int steps) {
    }

    @Override
    public void uploadScore(int score) {
    }

    @Override
    public int showAdvert() {
        // Returns -1 and shows nothing.
        return -1;
    }

    @Override
    public void loadAd() {
    }

    @Override
    public void showAd() {
    }

    @Override
    public void getAdvertId(int lastId) {
    }

    @Override
    public void share(String text) {
    }

    @Override
    public void loadRank(DeathScreen deathScreen) {
    }

    @Override
    public void showRateDialog(String message, String yes, String maybe, String no) {
    }

    @Override
    public void stopLoadingRank() {
    }

    @Override
    public void eventTriggered(int eventId, long param) {
    }

    @Override
    public void setTrackerScreen(String screenName) {
    }
}
