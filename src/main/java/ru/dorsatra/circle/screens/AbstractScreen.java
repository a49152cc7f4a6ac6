/*
 * Base for the game's screens: it owns an animated camera, a list of animatables that are advanced
 * each frame, and a list of UI elements that receive touch input. render calls update, which steps
 * every registered animatable, and then recomputes the camera matrices. Each touch event is
 * unprojected from window pixels into world coordinates through the shared touchPoint and then
 * offered to every element. resize fixes the world width to a constant and derives the world
 * height from the window's aspect ratio.
 */
package ru.dorsatra.circle.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;

import ru.dorsatra.circle.CircleGame;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.LazyInputProcessor;
import ru.dorsatra.circle.Settings;
import ru.dorsatra.circle.animation.AnimCamera;
import ru.dorsatra.circle.animation.AnimDelay;
import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.animation.AnimVector2;
import ru.dorsatra.circle.animation.Animatable;
import ru.dorsatra.circle.ui.Element;

public abstract class AbstractScreen extends LazyInputProcessor implements Screen {

    public float screenWidth;
    public float screenHeight;

    protected final CircleGame game;
    protected final Vector3 touchPoint;
    protected final AnimCamera camera;

    protected List<Element> elementsList;
    private List<Animatable> animList;

    /**
     * The camera is registered as an animatable so its animations advance in update, and resize
     * runs here so that screenWidth and screenHeight are valid before subclass field initializers
     * read them.
     */
    public AbstractScreen(final CircleGame game) {
        this.game = game;

        touchPoint = new Vector3();
        camera = new AnimCamera(1, 1);
        addAnimatable(camera);

        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void show() {
        // Reports the concrete screen class name to the platform tracker, then recomputes sizes
        // from the current window.
        game.platformUtils.setTrackerScreen(this.getClass().getName());
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void render(float delta) {
        update(delta);
        camera.update();
    }

    @Override
    public void hide() {
        Settings.asyncSave();
    }

    @Override
    public void pause() {
        Settings.save();
    }

    @Override
    public void resume() {
        final Color c = game.bg.getColor();
        Gdx.gl.glClearColor(c.r, c.g, c.b, 1);
    }

    @Override
    public void resize(int width, int height) {
        //All screens have same width
        screenWidth = Constants.SCREEN_WIDTH;
        // The width and height arguments are ignored and the window size is read directly; for
        // example a 1080x1920 window gives screenHeight = SCREEN_WIDTH * 1920 / 1080, about 1.78
        // times the width.
        screenHeight = (screenWidth * Gdx.graphics.getHeight()) / Gdx.graphics.getWidth();
        camera.viewportWidth = screenWidth;
        camera.viewportHeight = screenHeight;
    }

    @Override
    public void dispose() {
    }

    public AnimDelay addAnimDelay() {
        return (AnimDelay) addAnimatable(new AnimDelay());
    }

    public AnimFloat addAnimFloat(float start) {
        return (AnimFloat) addAnimatable(new AnimFloat(start));
    }

    public AnimVector2 addAnimVector2(float x, float y) {
        return (AnimVector2) addAnimatable(new AnimVector2(x, y));
    }

    /**
     * The list is created on first use, and duplicates are not checked, so an object added twice
     * is updated twice per frame. The argument is returned so the typed helpers above can cast it
     * back.
     */
    public Animatable addAnimatable(Animatable a) {
        if (animList == null) {
            animList = new ArrayList<Animatable>();
        }
        animList.add(a);
        return a;
    }

    /**
     * Elements are also registered as animatables so they update each frame; the order in which
     * they are added is the order in which they get touch events.
     */
    public Element addElement(Element e) {
        if (elementsList == null) {
            elementsList = new ArrayList<Element>();
        }
        elementsList.add(e);
        addAnimatable(e);
        return e;
    }

    /**
     * Updates and animates everything (including animations of elementsList)
     */
    protected void update(float delta) {
        if (animList != null) {
            for (final Animatable obj : animList) {
                obj.update(delta);
            }
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // touchPoint is overwritten on every event; subclasses read its unprojected y right after
        // calling these methods.
        touchPoint.set(screenX, screenY, 1);
        camera.unproject(touchPoint);
        boolean output = false;
        if (elementsList != null) {
            for (final Element e : elementsList) {
                // The |= operator does not short-circuit, so every element receives the event even
                // after one has handled it.
                output |= e.touchDown(touchPoint.x, touchPoint.y, pointer);
            }
        }
        return output;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        touchPoint.set(screenX, screenY, 1);
        camera.unproject(touchPoint);
        boolean output = false;
        if (elementsList != null) {
            for (final Element e : elementsList) {
                output |= e.touchUp(touchPoint.x, touchPoint.y, pointer);
            }
        }
        return output;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        touchPoint.set(screenX, screenY, 1);
        camera.unproject(touchPoint);
        boolean output = false;
        if (elementsList != null) {
            for (final Element e : elementsList) {
                output |= e.touchDragged(touchPoint.x, touchPoint.y, pointer);
            }
        }
        return output;
    }

}
