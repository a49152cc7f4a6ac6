/*
 * Scrollable list of achievements, with a back button and an animated entry and exit. show resets
 * all scroll state in prepareToShow, sets the title and starts START, which slides topY from the
 * bottom edge up to minTopY. While animType is non-null, scrolling, keys and clicks are ignored;
 * animFinished clears it, or after END switches to the main menu. Dragging moves topY directly
 * once a distance threshold is passed, releasing turns the tracked speed into a fling that fades
 * in update, and the mouse wheel adds speed. render draws the header, then unlocked achievements,
 * a gap, then locked ones, skipping rows outside a visible window.
 */
package ru.dorsatra.circle.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import ru.dorsatra.circle.Achievement;
import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.CircleGame;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.Settings;
import ru.dorsatra.circle.Skins;
import ru.dorsatra.circle.StandaloneAchievements;
import ru.dorsatra.circle.VelocityTracker;
import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.animation.AnimListener;
import ru.dorsatra.circle.animation.AnimType;
import ru.dorsatra.circle.animation.Animatable;
import ru.dorsatra.circle.renderers.AchievRenderer;
import ru.dorsatra.circle.ui.Element;
import ru.dorsatra.circle.ui.RoundIconButton;

public class AchievsScreen extends AbstractScreen implements Element.ClickListener, AnimListener {

    public static final float CIRCLE_BG_R = 896;
    public static final float FOOTER_HEIGHT = 240;
    public static final float BACK_BUTTON_Y_OFFSET = 120;
    public static final float HEADER_HEIGHT = 114;
    public static final float HEADER_CIRCLE_R = HEADER_HEIGHT / 2;
    /**
     * The header sizes are expressed as multiples of BLANK_TEXTURE_SIZE because the blank region
     * is drawn with scale factors.
     */
    public static final float HEADER_RECT_H = HEADER_HEIGHT / Constants.BLANK_TEXTURE_SIZE;
    public static final float HEADER_RECT_W = 926f / Constants.BLANK_TEXTURE_SIZE;
    public static final float HEADER_CIRCLE_X = -463;
    public static final float HEADER_FONT_SCALE = 2f;
    public static final float VELOCITY_FADE_DURATION = 1;

    /**
     * The ids of these types are passed to topY.animate and compared in animFinished to tell the
     * entry from the exit.
     */
    public final static AnimType START = new AnimType(0.75f);
    public final static AnimType END = new AnimType(1.0f);

    protected float minTopY;

    //CHANGING
    protected AnimType animType;
    /**
     * topY is the world y of the list's top edge; raising it moves the content up and reveals
     * lower rows, and while idle it stays clamped between minTopY and maxTopY.
     */
    protected final AnimFloat topY = addAnimFloat(0);
    private final AnimFloat bgColorScale = addAnimFloat(0);
    protected float circleBgY;
    protected String title;
    protected int itemsVisible;

    private final VelocityTracker tracker = new VelocityTracker();
    private float velocity;
    private float velocityTimer;
    private float velocityStart;
    /**
     * deltaY is the total absolute drag distance since touch-down, and deltaYtoMove is the
     * distance it must reach before dragging scrolls.
     */
    private float deltaY;
    private float deltaYtoMove;
    private float oldTouchY;
    private float trackerTimer;
    private float maxTopY;
    private boolean isPressed;
    /**
     * This runs after the super constructor has called resize, so screenHeight is already set and
     * the button sits BACK_BUTTON_Y_OFFSET above the bottom edge.
     */
    protected final RoundIconButton buttonBack = new RoundIconButton(0, -screenHeight / 2 + BACK_BUTTON_Y_OFFSET, Constants.BUTTONS_R, Assets.circleTexture, Assets.backRegion, 1, this);

    public AchievsScreen(CircleGame game) {
        super(game);

        addElement(buttonBack);
        // The background is registered so its colour and score animations advance while this
        // screen is shown.
        addAnimatable(game.bg);
    }

    /**
     * This must run after super.show, because minTopY, maxTopY and deltaYtoMove all derive from
     * the current screenHeight. The back button is restored because END shrinks it and clears its
     * icon.
     */
    protected void prepareToShow() {
        super.show();

        buttonBack.pos.set(0, -screenHeight / 2 + BACK_BUTTON_Y_OFFSET);
        buttonBack.radius.set(Constants.BUTTONS_R);
        buttonBack.icon.set(Assets.backRegion);

        tracker.reset();
        topY.set(-screenHeight / 2);
        bgColorScale.set(1);
        oldTouchY = 0;
        circleBgY = -screenHeight / 2 + FOOTER_HEIGHT - CIRCLE_BG_R;
        velocityStart = 0;
        velocity = 0;
        velocityTimer = 0;
        deltaY = 0;
        // This is half a centimetre of finger travel in world units; for example ppcY 160,
        // screenHeight 1600 and window height 1920 give 0.5 * 160 * 1600 / 1920, about 67.
        deltaYtoMove = 0.5f * Gdx.graphics.getPpcY() * screenHeight / Gdx.graphics.getHeight();
        minTopY = screenHeight / 2 - Constants.MARGIN;
        // For example 10 achievements give a total height of 134 + 2300 + 80 + 240 = 2754, so on a
        // 1600-high screen maxTopY is minTopY + 1154; content shorter than the screen gives
        // maxTopY = minTopY, so no scrolling.
        maxTopY = Math.max(minTopY + getTotalHeight() - screenHeight, minTopY);
        trackerTimer = 0;
        // 230 is the height of one achievement row including spacing
        itemsVisible = (int) (screenHeight / 230f) + 2;
        isPressed = false;

        final Color c = game.bg.getColor();
        Gdx.gl.glClearColor(c.r, c.g, c.b, 1);
    }

    /**
     * Only the topY animation is given this as listener, so animFinished fires once per call.
     * START darkens the background by 20% only when its brightest channel is above 0.8; END slides
     * the list back down while shrinking the button to the centre.
     */
    public void startAnim(AnimType animType) {
        this.animType = animType;
        if (animType == START) {
            topY.animate(minTopY, animType.duration, Interpolation.exp5Out, this, animType.id);
            final Color c = game.bg.getColor();
            if (Math.max(Math.max(c.r, c.g), c.b) > 0.8f) {
                game.bg.animate(c.r * 0.8f, c.g * 0.8f, c.b * 0.8f, animType.duration);
            }
        } else if (animType == END) {
            topY.animate(-screenHeight / 2, animType.duration, Interpolation.exp5In, this, animType.id);
            buttonBack.icon.animate(null, this.animType.duration, Interpolation.pow2);
            buttonBack.animatePosR(0, 0, 140, this.animType.duration, Interpolation.pow2);
            game.bg.setScore(Settings.highScore, animType.duration);
        }
    }

    @Override
    public void show() {
        prepareToShow();
        title = game.strings.format("titleAchievs", StandaloneAchievements.completed, StandaloneAchievements.total);
        Gdx.input.setInputProcessor(this);
        startAnim(START);
    }

    @Override
    protected void update(float delta) {
        // delta is capped at Constants.MIN_DELTA, so a long frame cannot move the fling far in one
        // step.
        delta = Math.min(delta, Constants.MIN_DELTA);
        super.update(delta);
        if (animType == null) {
            trackerTimer += delta;
            velocityTimer += delta;
            if (!isPressed) {
                // vt is the fraction of the fade elapsed; for example velocityStart 2000 at half
                // the duration gives pow2Out(0.5) = 0.75, so the velocity is 500.
                final float vt = Math.min(velocityTimer / VELOCITY_FADE_DURATION, 1f);
                if (vt < 1) {
                    velocity = Interpolation.pow2Out.apply(velocityStart, 0, vt);
                } else {
                    velocity = 0;
                }
                topY.set(MathUtils.clamp(topY.value + velocity * delta, minTopY, maxTopY));
            }
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        game.bg.setClearColor();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        game.batch.setProjectionMatrix(camera.combined);
        game.batch.begin();

        // firstVisible is one row before the row at the top; for example a scroll of 500 gives 500
        // / 230 = 2, minus 1, so 1. The header below is drawn only while firstVisible <= 0, which
        // means a scroll of less than 460.
        final int firstVisible = (int) ((topY.value - minTopY) / 230f) - 1;
        float y;

        y = topY.value;

        //Rectangular
        float circleY = y - HEADER_HEIGHT / 2;
        if (firstVisible <= 0) {
            game.batch.setColor(Constants.BORDER_COLOR);
            game.batch.drawCenter(Assets.blankRegion, 0, circleY, HEADER_RECT_W, HEADER_RECT_H);
            game.batch.drawCenter(Assets.circleTexture, HEADER_CIRCLE_X, circleY, HEADER_CIRCLE_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
            game.batch.drawCenter(Assets.circleTexture, -HEADER_CIRCLE_X, circleY, HEADER_CIRCLE_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);

            //Header
            game.batch.setShader(Assets.font.shader);
            Assets.font.setColor(Skins.getPrimaryColor());
            Assets.font.setScale(HEADER_FONT_SCALE);
            Assets.font.drawCenter(game.batch, title, 0, y);
            game.batch.setShader(null);
        }

        //Body
        y -= 134f;
        // pos keeps counting across both loops so the visible window spans unlocked and locked
        // rows alike, with a 60-unit gap between the two groups.
        int pos = 0;
        float oldY = y;
        for (final Achievement a : StandaloneAchievements.list) {
            if (a.isOpened) {
                if (pos >= firstVisible && pos <= firstVisible + itemsVisible) {
                    AchievRenderer.draw(game.batch, a, y, false);
                }
                y -= 230f;
                ++pos;
            }
        }
        y -= 60f;
        for (final Achievement a : StandaloneAchievements.list) {
            if (!a.isOpened) {
                if (pos >= firstVisible && pos <= firstVisible + itemsVisible) {
                    AchievRenderer.draw(game.batch, a, y, false);
                }
                y -= 230f;
                ++pos;
            }
        }
        // The text pass repeats the same layout with the font shader bound, so the shader is
        // switched only once per frame; pos and y are reset to match the first pass.
        game.batch.setShader(Assets.font.shader);
        pos = 0;
        y = oldY;
        for (final Achievement a : StandaloneAchievements.list) {
            if (a.isOpened) {
                if (pos >= firstVisible && pos <= firstVisible + itemsVisible) {
                    AchievRenderer.drawText(game.batch, a, y, game.strings);
                }
                y -= 230f;
                ++pos;
            }
        }
        y -= 60f;
        for (final Achievement a : StandaloneAchievements.list) {
            if (!a.isOpened) {
                if (pos >= firstVisible && pos <= firstVisible + itemsVisible) {
                    AchievRenderer.drawText(game.batch, a, y, game.strings);
                }
                y -= 230f;
                ++pos;
            }
        }
        game.batch.setShader(null);

        final Color c = game.bg.getColor();
        game.batch.setColor(c.r, c.g, c.b, 0.75f);
        // circleBgY puts the centre of this translucent circle CIRCLE_BG_R below the footer line,
        // behind the back button.
        game.batch.drawCenter(Assets.circleTexture, 0, circleBgY, 1);

        // All element backgrounds are drawn before any foreground, so no element's background
        // covers another's icon.
        for (final Element e : elementsList) {
            e.drawBg(game.batch);
        }
        for (final Element e : elementsList) {
            e.draw(game.batch);
        }

        game.batch.end();
    }

    protected float getTotalHeight() {
        // This is the header, 230 per achievement, an 80-unit gap and the footer; maxTopY is
        // derived from it.
        return 134f + 230f * StandaloneAchievements.total + 80f + FOOTER_HEIGHT;
    }

    @Override
    public void resume() {
        super.resume();
        final Color c = game.bg.getColor();
        Gdx.gl.glClearColor(c.r, c.g, c.b, 1);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        boolean output = super.touchDown(screenX, screenY, pointer, button);
        // A drag starts only when no element took the touch and no animation runs; oldTouchY uses
        // the point that super already unprojected. true is always returned so this screen keeps
        // receiving the gesture.
        if (!output && animType == null) {
            deltaY = 0;
            tracker.reset();
            isPressed = true;
            oldTouchY = touchPoint.y;
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        boolean output = super.touchUp(screenX, screenY, pointer, button);
        if (animType == null) {
            isPressed = false;
            // A fling starts only after the drag passed the threshold; a short tap leaves the
            // previous fling state untouched.
            if (deltaY >= deltaYtoMove) {
                velocityStart = tracker.getVelocity(trackerTimer);
                velocityTimer = 0;
                return true;
            }
        }
        return output;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        boolean output = super.touchDragged(screenX, screenY, pointer);
        if (!output && animType == null && isPressed) {
            float delta = touchPoint.y - oldTouchY;
            // newDelta is the distance still missing to the threshold before this move, and topY
            // changes only once it is zero. For example, with a threshold of 66, a drag total of
            // 50 and a move of 30, nothing scrolls; the next move of 10 scrolls by 10.
            final float newDelta = Math.max(0, deltaYtoMove - deltaY);
            deltaY += Math.abs(delta);
            if (delta < 0) {
                delta -= newDelta;
            } else {
                delta += newDelta;
            }
            // Samples are timed with trackerTimer, which touchUp passes to the tracker to get the
            // release speed.
            tracker.addPoint(trackerTimer, touchPoint.y);
            if (newDelta == 0) {
                topY.set(MathUtils.clamp(topY.value + delta, minTopY, maxTopY));
            }
            oldTouchY = touchPoint.y;
        }
        return true;
    }

    @Override
    public boolean scrolled(int amount) {
        if (animType == null) {
            // Each wheel step adds 1000 units per second to 80% of the current speed, and the fade
            // restarts from that value.
            velocityStart = velocity * .8f + amount * 1000;
            velocityTimer = 0;
            return true;
        }
        return false;
    }

    @Override
    public void animFinished(Animatable anim, int id) {
        // Only END switches screens; the START end just re-enables interaction.
        if (id == END.id) {
            game.setScreen(game.mainMenuScreen);
        } else {
            animType = null;
        }
    }

    @Override
    public void clicked(Element e) {
        if (animType == null) {
            if (e == buttonBack) {
                startAnim(END);
            }
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // While an animation runs, keys are not handled here, and keys other than Back and Escape
        // go to the base handler.
        if (animType != null) {
            return false;
        }
        switch (keycode) {
            case Keys.BACK:
            case Keys.ESCAPE:
                startAnim(END);
                return true;
        }
        return super.keyDown(keycode);
    }

}
