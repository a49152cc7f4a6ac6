package ru.dorsatra.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.ui.RoundIconButton;

public class StartTest extends GameTest {

    @Test
    public void introHandsOverToMainMenuWithHighScoreOnItsOrbit() throws Exception {
        Gdx.app.getPreferences(Settings.FILENAME).putInteger("highScore", 42).flush();
        restart();
        assertSame(game.greetingScreen, game.getScreen());
        step(5f);
        assertSame(game.greetingScreen, game.getScreen());
        stepUntilScreen(game.mainMenuScreen, 1f);
        step(1f);

        assertEquals("Рекорд: 42", get(game.mainMenuScreen, "scoreString"));
        float orbit = ((AnimFloat) get(game.mainMenuScreen, "orbit")).value;
        assertEquals(420f, orbit, 0.01f);
        for (RoundIconButton button : (RoundIconButton[]) get(game.mainMenuScreen, "orbitButtons")) {
            assertEquals(orbit, button.pos.value.dst(Vector2.Zero), 0.5f);
        }
    }

    @Test
    public void touchSpeedsIntroUp() throws Exception {
        tap(game.greetingScreen, 0, 0);
        stepUntilScreen(game.mainMenuScreen, 2f);
    }
}
