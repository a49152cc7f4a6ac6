/*
 * Checks achievement progress. An achievement opened during a played round pops up and is counted
 * in the achievements list. Maximum types keep their best value. The in-a-row counter resets to
 * zero while its maximum stays. Uploading leaves only what has not been sent yet.
 */
package ru.dorsatra.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.dorsatra.circle.Achievements.AchievType;

public class AchievementsTest extends GameTest {

    @Test
    public void achievementOpenedInARoundPopsUpAndIsListed() throws Exception {
        Level level = startRound();
        // Reaching 25 points queues exactly one opened achievement in achievsToShow.
        play(level, 25, 60f);
        assertEquals(1, game.achievsToShow.size());
        Achievement master = game.achievsToShow.get(0);
        assertEquals("Мастер I", master.title);
        assertTrue(master.isOpened);
        step(1f);
        // After one second the popup sits 20 below half the menu's screen height, and the queue
        // empties within 3 s.
        assertEquals(game.mainMenuScreen.screenHeight / 2 - 20, (float) get(game, "achievY"), 0.01f);
        stepUntil(() -> game.achievsToShow.isEmpty(), 3f);

        miss(level);
        stepUntilScreen(game.deathScreen, 5f);
        step(1f);
        tap(game.deathScreen, "buttonMenu");
        stepUntilScreen(game.mainMenuScreen, 2f);
        step(1f);
        tap(game.mainMenuScreen, "achievesButton");
        stepUntilScreen(game.achievsScreen, 2f);
        // The list title counts 2 completed, although only one achievement popped up during the
        // round.
        assertEquals("Достижения: 2 из " + StandaloneAchievements.total, get(game.achievsScreen, "title"));
        assertEquals(2, StandaloneAchievements.completed);
    }

    @Test
    public void maximumsKeepTheirBestValue() {
        Achievements.updateProgress(AchievType.MAX_SCORE, 30, null);
        // A lower value after a higher one leaves the maximum alone: 30 then 10 keeps 30, and 7
        // then 3 keeps 7.
        Achievements.updateProgress(AchievType.MAX_SCORE, 10, null);
        Achievements.updateProgress(AchievType.MAX_MONEY, 7, null);
        Achievements.updateProgress(AchievType.MAX_MONEY, 3, null);
        assertEquals(30, AchievType.MAX_SCORE.value);
        assertEquals(7, AchievType.MAX_MONEY.value);
    }

    @Test
    public void hundredsInARowResetOnZeroAndFeedTheirMaximum() {
        Achievements.updateProgress(AchievType.HUNDREDS, 1, game.achievsToShow);
        Achievements.updateProgress(AchievType.HUNDREDS, 1, game.achievsToShow);
        assertEquals(2, AchievType.MAX_HUNDREDS.value);
        assertEquals("Совершенство I", game.achievsToShow.get(0).title);
        // Zero resets the running count, but MAX_HUNDREDS keeps its 2.
        Achievements.updateProgress(AchievType.HUNDREDS, 0, game.achievsToShow);
        assertEquals(0, AchievType.HUNDREDS.value);
        assertEquals(2, AchievType.MAX_HUNDREDS.value);
    }

    @Test
    public void uploadSendsTheDifferenceSinceTheLastOneAndKeepsUnfinishedMinutes() {
        Achievements.updateProgress(AchievType.FINISHED, 3, null);
        Achievements.updateProgress(AchievType.SECONDS_PLAYED, 150, null);
        assertEquals(3, AchievType.FINISHED.getDifference());
        Achievements.uploadChanges(platform);
        assertEquals(0, AchievType.FINISHED.getDifference());
        // The 150 seconds are uploaded as 2 whole minutes, and 30 seconds stay as the pending
        // difference.
        assertEquals(30, AchievType.SECONDS_PLAYED.getDifference());
    }
}
