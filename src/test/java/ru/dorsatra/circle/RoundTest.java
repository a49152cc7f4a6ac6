/*
 * Plays real rounds. Holding a touch switches the circle's colour; caught dots raise the score,
 * circle size, spawner speed and background colour; a miss ends the round with the high score
 * saved. At 500 points every win text page holds in turn before the game over.
 */
package ru.dorsatra.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

import org.junit.Test;

import ru.dorsatra.circle.animation.AnimType;
import ru.dorsatra.circle.screens.GameScreen;

public class RoundTest extends GameTest {

    @Test
    public void caughtDotsScoreUntilOneOfTheOtherColourEndsTheRound() throws Exception {
        Level level = startRound();
        // Holding switches the circle to its secondary colour on the next frame, and lifting
        // switches it back.
        hold(true);
        step(FRAME);
        assertTrue(level.circle.isSecondaryColor);
        hold(false);
        step(FRAME);
        assertFalse(level.circle.isSecondaryColor);

        play(level, 1, 10f);
        assertEquals(1, level.score);
        // The radius and background colour are taken at 1 point, to show that both change by 10
        // points.
        float radius = level.circle.limit;
        int bg = Color.rgba8888(game.bg.getColor());
        play(level, 10, 20f);
        assertEquals("10", level.scoreString);
        assertTrue(level.circle.limit > radius);
        assertEquals(120f, level.spawner.speed, 0.01f);
        // 0.3 s of frames lets the background colour change show.
        step(0.3f);
        assertNotEquals(bg, Color.rgba8888(game.bg.getColor()));

        miss(level);
        stepUntilScreen(game.deathScreen, 5f);
        assertEquals("10", get(game.deathScreen, "scoreString"));
        assertEquals(10, Settings.highScore);
        // highScore is written from save threads, so the test waits for them before reading the
        // preferences.
        waitForSaves();
        assertEquals(10, Gdx.app.getPreferences(Settings.FILENAME).getInteger("highScore"));
    }

    @Test
    public void fiveHundredPointsShowTheWinTextsThenEndTheRound() throws Exception {
        Level level = startRound();
        play(level, 500, 600f);
        String[][] winText = get(game.gameScreen, "winText");
        // Each win text page must come up and hold in order; only then does the game over
        // animation start.
        for (int page = 0; page < winText.length; page++) {
            final int index = page;
            stepUntil(() -> (int) get(game.gameScreen, "winTextIndex") == index
                    && get(game.gameScreen, "animType") == GameScreen.WIN_HOLD, 5f);
        }
        stepUntil(() -> get(game.gameScreen, "animType") == GameScreen.GAME_OVER_SHOW, 5f);
        stepUntilScreen(game.deathScreen, 5f);
        assertEquals("500", get(game.deathScreen, "scoreString"));
        assertEquals(500, Settings.highScore);
    }
}
