package ru.dorsatra.circle;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector3;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.mockito.invocation.InvocationOnMock;

import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.desktop.DesktopUtils;
import ru.dorsatra.circle.screens.AbstractScreen;
import ru.dorsatra.circle.ui.RectButton;
import ru.dorsatra.circle.ui.RoundIconButton;

/**
 * The real game with the desktop PlatformUtils under libGDX's headless backend, driven frame by frame
 * on the test's thread: a GL20 that says shaders compile and link, a 1080x1920 screen, a touch to hold.
 */
public abstract class GameTest {
    /**
     * Steps advance game time by this, and TestGraphics reports it as the delta, so test seconds
     * are game seconds.
     */
    public static final float FRAME = 1 / 30f;

    /**
     * Static and shared by all tests, so startGame lifts the finger before each one.
     */
    protected static final TestInput input = new TestInput();
    protected CircleGame game;
    protected DesktopUtils platform;

    static {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // Headless preferences live under user.home, so this relative path puts them in the
        // project's target/prefs.
        config.preferencesDirectory = Paths.get(System.getProperty("user.home"))
                .relativize(Paths.get("target", "prefs").toAbsolutePath()).toString();
        // Made once per JVM to set Gdx.app and the other globals. The adapter does nothing,
        // because the tests render the game themselves.
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
    }

    @Before
    public void startGame() throws Exception {
        // Saves from the previous test must finish before the preferences are cleared, or they
        // could write old values back.
        waitForSaves();
        // Replaced for every test, after the headless start installed its own.
        Gdx.graphics = new TestGraphics();
        Gdx.input = input;
        input.touched = false;
        // stubOnly keeps no record of the many GL calls a frame makes.
        Gdx.gl = Gdx.gl20 = mock(GL20.class, withSettings().stubOnly().defaultAnswer(GameTest::gl));
        // Cleared and flushed so every test starts with nothing saved.
        Gdx.app.getPreferences(Settings.FILENAME).clear();
        Gdx.app.getPreferences(Settings.FILENAME).flush();
        // A spy, so tests can verify platform calls and stub answers such as isConnected.
        platform = spy(new DesktopUtils());
        restart();
    }

    /** GL20's answers: shaders and programs are created (handle 1), compile and link. */
    protected static Object gl(InvocationOnMock invocation) throws Throwable {
        String name = invocation.getMethod().getName();
        // A nonzero handle, since 0 would mean that creation failed.
        if (name.equals("glCreateShader") || name.equals("glCreateProgram")) return 1;
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            // Only compile and link status read 1. Any other query, such as a log length, reads 0.
            int pname = invocation.getArgument(1);
            ((IntBuffer) invocation.getArgument(2)).put(0,
                    pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }
        // Everything else gets Mockito's defaults: 0, false or null.
        return RETURNS_DEFAULTS.answer(invocation);
    }

    /** A new start of the game, which reads what was saved. */
    protected void restart() {
        // The game reads what is saved. The platform spy is kept across restarts, so verify counts
        // include every start.
        game = new CircleGame(platform);
        game.create();
    }

    /** Settings.asyncSave writes from threads of its own: let them end before the next start. */
    protected static void waitForSaves() throws InterruptedException {
        // At most 200 waits of 10 ms, about two seconds, after which the test goes on regardless.
        for (int i = 0; i < 200; i++) {
            boolean saving = false;
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                // A thread named Thread-N counts as saving if its stack is empty or passes through
                // Settings.
                saving |= t.getKey().getName().matches("Thread-\\d+") && (t.getValue().length == 0
                        || java.util.Arrays.toString(t.getValue()).contains(Settings.class.getName()));
            }
            if (!saving) return;
            Thread.sleep(10);
        }
    }

    protected void step(float seconds) {
        // Renders while t is below seconds, so any positive time, even one FRAME, gives at least
        // one frame.
        for (float t = 0; t < seconds; t += FRAME) game.render();
    }

    /** Renders frames until the condition holds; fails after the given game time. */
    protected void stepUntil(Callable<Boolean> condition, float maxSeconds) throws Exception {
        // The condition is checked before each frame, so one already true renders nothing. The
        // limit is game time, not wall time.
        for (float t = 0; !condition.call(); t += FRAME) {
            if (t > maxSeconds) throw new AssertionError("not reached in " + maxSeconds + " s");
            game.render();
        }
    }

    protected void stepUntilScreen(Object screen, float maxSeconds) throws Exception {
        stepUntil(() -> game.getScreen() == screen, maxSeconds);
    }

    /** A tap at a point of the screen's world, as libGDX hands it to the screen. */
    protected void tap(AbstractScreen screen, float x, float y) {
        // The screen gets pixel coordinates, with y growing downward.
        Vector3 p = screenPoint(screen, x, y);
        screen.touchDown((int) p.x, (int) p.y, 0, 0);
        screen.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    protected void tap(AbstractScreen screen, String button) {
        Object element = get(screen, button);
        // Buttons are round or rectangular, and both are tapped at their animated centre.
        if (element instanceof RoundIconButton) {
            tap(screen, ((RoundIconButton) element).pos.value.x, ((RoundIconButton) element).pos.value.y);
        } else {
            tap(screen, ((RectButton) element).pos.value.x, ((RectButton) element).pos.value.y);
        }
    }

    /** A drag from one point of the screen's world to another, in ten moves. */
    protected void drag(AbstractScreen screen, float x, float fromY, float toY) {
        Vector3 p = screenPoint(screen, x, fromY);
        screen.touchDown((int) p.x, (int) p.y, 0, 0);
        for (int i = 1; i <= 10; i++) {
            // Move i goes i tenths of the way, so the tenth ends at toY.
            p = screenPoint(screen, x, fromY + (toY - fromY) * i / 10);
            screen.touchDragged((int) p.x, (int) p.y, 0);
        }
        screen.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    /** The centre of a row of a list screen (shop, upgrades): rows of 230 under a 134 high header. */
    protected float row(AbstractScreen screen, int index) {
        // With topY at 1000, row 0 is centred at 1000 - 134 - 105 = 761, and row 1 at 531.
        return ((AnimFloat) get(screen, "topY")).value - 134 - 230 * index - 105;
    }

    protected Vector3 screenPoint(AbstractScreen screen, float x, float y) {
        Vector3 camera = ((com.badlogic.gdx.graphics.Camera) get(screen, "camera")).position;
        // A world point at the camera maps to the screen's middle, (540, 960). World y up becomes
        // screen y down.
        return new Vector3(x - camera.x + Gdx.graphics.getWidth() / 2f,
                Gdx.graphics.getHeight() / 2f - (y - camera.y), 0);
    }

    /** Holds or lifts the first finger, on the screen and in Gdx.input. */
    protected void hold(boolean touched) {
        // The same state again sends nothing, so a held finger is not pressed anew every frame.
        if (input.touched == touched) return;
        input.touched = touched;
        AbstractScreen screen = (AbstractScreen) game.getScreen();
        // Screen pixels: the middle of the 1080 width, low on the 1920 height.
        if (touched) screen.touchDown(540, 1700, 0, 0);
        else screen.touchUp(540, 1700, 0, 0);
    }

    /** A start with the tutorial done, to the first round from the main menu's play button. */
    protected Level startRound() throws Exception {
        // Saved before the restart, so the round starts without the tutorial.
        Gdx.app.getPreferences(Settings.FILENAME).putInteger("tutorial", 1).flush();
        restart();
        toMainMenu();
        tap(game.mainMenuScreen, "playButton");
        stepUntilScreen(game.gameScreen, 2f);
        return get(game.gameScreen, "level");
    }

    /** Skips the intro and waits until the main menu takes touches. */
    protected void toMainMenu() throws Exception {
        // Any tap ends the greeting. The extra second lets the menu finish coming in.
        tap(game.greetingScreen, 0, 0);
        stepUntilScreen(game.mainMenuScreen, 2f);
        step(1f);
    }

    /** Plays the round: each next dot is met with the circle of its colour, until the score is reached. */
    protected void play(final Level level, final int score, float maxSeconds) throws Exception {
        // Aims before every frame, so the finger always matches the first dot in the list.
        stepUntil(() -> {
            aim(level, true);
            return level.score >= score;
        }, maxSeconds);
    }

    /** Meets the next dot with the other colour, which ends the round. */
    protected void miss(final Level level) throws Exception {
        stepUntil(() -> {
            aim(level, false);
            return level.gameOver;
        }, 10f);
        // Lifted so the next screen starts with no finger held.
        hold(false);
    }

    private void aim(Level level, boolean toCatch) {
        // Holding turns the circle to the secondary colour, so catching holds exactly when the
        // first dot is secondary, and missing does the opposite.
        if (!level.projectiles.isEmpty()) hold(toCatch == level.projectiles.get(0).isSecondaryColor);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T get(Object object, String name) {
        // getDeclaredField sees only a class's own fields, so the search climbs the superclasses.
        // The nearest match wins.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // Unchecked: a wrong T fails with a ClassCastException where the caller uses the
                // value.
                return (T) f.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    public static class TestInput extends MockInput {
        public boolean touched;

        @Override
        public boolean isTouched(int pointer) {
            // Only pointer 0 is ever touched.
            return pointer == 0 && touched;
        }
    }

    public static class TestGraphics extends MockGraphics {

        @Override
        public int getWidth() {
            return 1080;
        }

        @Override
        public int getHeight() {
            return 1920;
        }

        @Override
        public float getDeltaTime() {
            return FRAME;
        }

        @Override
        public float getPpcY() {
            return 40;
        }
    }
}
