/*
 * Runs the intro and main menu through GameTest's harness, which steps simulated time, taps
 * screens and reads private screen fields by name through get. The tests check that a stored high
 * score reaches the menu, that a tap shortens the intro, and that no uniform call is made while a
 * different GL program is bound.
 */
package ru.dorsatra.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.ui.RoundIconButton;

public class StartTest extends GameTest {

    @Test
    public void introHandsOverToMainMenuWithHighScoreOnItsOrbit() throws Exception {
        // The high score is written and flushed before restart so that the restarted game can read
        // it.
        Gdx.app.getPreferences(Settings.FILENAME).putInteger("highScore", 42).flush();
        restart();
        assertSame(game.greetingScreen, game.getScreen());
        // The intro still shows after 5 seconds and must switch to the menu within one more
        // second.
        step(5f);
        assertSame(game.greetingScreen, game.getScreen());
        stepUntilScreen(game.mainMenuScreen, 1f);
        step(1f);

        assertEquals("Рекорд: 42", get(game.mainMenuScreen, "scoreString"));
        float orbit = ((AnimFloat) get(game.mainMenuScreen, "orbit")).value;
        // After a further settling second the orbit animation must sit at 420, and every orbit
        // button must sit at that distance from the origin within half a unit.
        assertEquals(420f, orbit, 0.01f);
        for (RoundIconButton button : (RoundIconButton[]) get(game.mainMenuScreen, "orbitButtons")) {
            assertEquals(orbit, button.pos.value.dst(Vector2.Zero), 0.5f);
        }
    }

    @Test
    public void touchSpeedsIntroUp() throws Exception {
        // A tap at 0,0 must bring the menu within 2 seconds, sooner than the more than 5 seconds
        // the intro lasts untouched.
        tap(game.greetingScreen, 0, 0);
        stepUntilScreen(game.mainMenuScreen, 2f);
    }

    @Test
    public void fontSetsEachUniformOnItsOwnShaderWhileThatIsBound() throws Exception {
        final Map<Integer, Integer> owners = new HashMap<Integer, Integer>();
        final int[] bound = {0}, handles = {0};
        final List<String> misplaced = new ArrayList<String>();
        Gdx.gl = Gdx.gl20 = mock(GL20.class, withSettings().stubOnly().defaultAnswer(invocation -> {
            String name = invocation.getMethod().getName();
            // Programs and locations share one counter, so each location maps to the single
            // program it was queried on.
            if (name.equals("glCreateProgram")) return ++handles[0];
            if (name.equals("glGetUniformLocation")) {
                owners.put(++handles[0], invocation.getArgument(0));
                return handles[0];
            }
            if (name.equals("glUseProgram")) bound[0] = invocation.getArgument(0);
            if (name.equals("glGetIntegerv") && (int) invocation.getArgument(0) == GL20.GL_CURRENT_PROGRAM) {
                ((IntBuffer) invocation.getArgument(1)).put(0, bound[0]);
            }
            // A glUniform call whose location belongs to a program other than the one last passed
            // to glUseProgram is logged.
            if (name.startsWith("glUniform") && owners.get(invocation.getArgument(0)) != bound[0]) {
                misplaced.add(name + " of program " + owners.get(invocation.getArgument(0)) + " with " + bound[0] + " bound");
            }
            // Every call apart from the two that hand out handles is passed on to gl(invocation),
            // and its answer is returned.
            return gl(invocation);
        }));
        restart();
        toMainMenu();
        // Comparing with an empty list makes a failure print every misplaced call.
        assertEquals(new ArrayList<String>(), misplaced);
    }
}
