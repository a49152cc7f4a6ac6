/*
 * Plays the first-run tutorial from the main menu's play button through to the game screen,
 * dismissing each message and losing one round on purpose.
 */
package ru.dorsatra.circle;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ru.dorsatra.circle.screens.TutorialScreen;

public class TutorialTest extends GameTest {

    /** Waits for the message with that index, then taps it away. */
    private void dismissMessage(int index) throws Exception {
        // A message counts as ready once it is shown with this index and animType is null; the
        // wait lasts up to 10 seconds.
        stepUntil(() -> (boolean) get(game.tutorialScreen, "isMessage")
                && (int) get(game.tutorialScreen, "messageIndex") == index
                && get(game.tutorialScreen, "animType") == null, 10f);
        tap(game.tutorialScreen, 0, 0);
    }

    @Test
    public void firstPlayTeachesBothColoursThenStartsTheGame() throws Exception {
        toMainMenu();
        tap(game.mainMenuScreen, "playButton");
        stepUntilScreen(game.tutorialScreen, 2f);
        Level level = get(game.tutorialScreen, "level");

        dismissMessage(0);
        // Holding at every step until the game-over animation starts loses the first round, so its
        // score must stay 0 and the first message comes back.
        stepUntil(() -> {
            hold(true);
            return get(game.tutorialScreen, "animType") == TutorialScreen.GAME_OVER_SHOW;
        }, 10f);
        hold(false);
        assertEquals(0, level.score);

        dismissMessage(0);
        play(level, 1, 10f);
        dismissMessage(1);
        play(level, 2, 10f);
        dismissMessage(2);
        stepUntilScreen(game.gameScreen, 2f);
        // The TUTORIAL achievement must read 1 once the tutorial has handed over to the game
        // screen.
        assertEquals(1, Achievements.AchievType.TUTORIAL.value);
    }
}
