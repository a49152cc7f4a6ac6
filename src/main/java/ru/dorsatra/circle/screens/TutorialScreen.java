/*
 * Runs the interactive tutorial on top of a TutorialLevel, alternating between play and one of
 * three full-screen messages. Each transition is an AnimType started by startAnim. animFinished,
 * the listener for those animations, chains them: wait, show message, wait, reveal the continue
 * tip, hide on tap, then spawn the next exercise through TutorialSpawner. The level reports back
 * through LevelListener: setScore advances to the next message at score 1 or 2, and gameOver plays
 * a fail banner and then re-shows the current message. animType holds the step in progress; while
 * it is non-null, taps cannot dismiss a message and gameOver is ignored.
 */
package ru.dorsatra.circle.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;

import ru.dorsatra.circle.Achievements;
import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.CircleGame;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.Level;
import ru.dorsatra.circle.Settings;
import ru.dorsatra.circle.Skins;
import ru.dorsatra.circle.Sounds;
import ru.dorsatra.circle.TutorialLevel;
import ru.dorsatra.circle.TutorialSpawner;
import ru.dorsatra.circle.animation.AnimDelay;
import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.animation.AnimListener;
import ru.dorsatra.circle.animation.AnimType;
import ru.dorsatra.circle.animation.Animatable;
import ru.dorsatra.circle.renderers.LevelRenderer;
import ru.dorsatra.circle.renderers.MessageRenderer;

public class TutorialScreen extends AbstractScreen implements AnimListener, Level.LevelListener {

    /**
     * Each step's id is handed to the animation it starts, so animFinished can tell which step
     * ended; the constructor argument is the step's duration.
     */
    public static final AnimType MESSAGE_DELAY = new AnimType(0.75f);
    public static final AnimType MESSAGE_SHOW = new AnimType(1);
    public static final AnimType MESSAGE_HIDE = new AnimType(0.5f);

    public static final AnimType GAME_OVER_SHOW = new AnimType(0.75f);
    public static final AnimType GAME_OVER_DELAY = new AnimType(0.25f);
    public static final AnimType GAME_OVER_HIDE = new AnimType(0.75f);

    public static final AnimType TIP_CONTINUE_DELAY = new AnimType(2);
    public static final AnimType TIP_CONTINUE_SHOW = new AnimType(1);

    public static final AnimType END = new AnimType(0.5f);

    public static final float FAILED_TEXT_SIZE = 2.5f;
    public static final float TIP_TEXT_SCALE = 2;

    private final TutorialLevel level;

    /**
     * Each message and tip is kept as its lines, split on newlines, and drawn one line per entry.
     * tips[i] appears under the orbit once message i is dismissed; message 2 has no tip, since
     * tips has two entries.
     */
    private String[][] messages, tips;
    private String[] tipContinue;

    private final AnimFloat failedTextX;
    private float failedTextY;

    private final AnimFloat failedTextAlpha;
    private final AnimFloat messagePos, messageScale;
    private final AnimFloat tipAlpha, tipContinueAlpha;

    /**
     * isMessage is true from MESSAGE_SHOW until MESSAGE_HIDE ends. isMessagePressed requires the
     * touch-down to land while the message is idle, so a finger already down when the message
     * appears cannot dismiss it on release.
     */
    private boolean isMessage;
    private boolean isMessagePressed;

    private int messageIndex;

    /**
     * Step in progress, or null when a shown message may be dismissed. The continue-tip steps
     * clear it at once, so the player can tap during that wait.
     */
    private AnimType animType;

    private final AnimDelay delay;

    public TutorialScreen(CircleGame game) {
        super(game);

        messages = new String[][]{
                game.strings.get("tutorialMsg1").split("\n"),
                game.strings.get("tutorialMsg2").split("\n"),
                game.strings.get("tutorialMsg3").split("\n"),
        };

        tips = new String[][]{
                game.strings.get("tutorialTip1").split("\n"),
                game.strings.get("tutorialTip2").split("\n"),
        };

        tipContinue = game.strings.get("tipContinue").split("\n");

        level = new TutorialLevel(game, this);
        addAnimatable(level);
        failedTextX = addAnimFloat(0);
        failedTextAlpha = addAnimFloat(0);

        messagePos = addAnimFloat(0);
        messageScale = addAnimFloat(0);
        tipAlpha = addAnimFloat(0);
        tipContinueAlpha = addAnimFloat(0);

        delay = addAnimDelay();
    }

    @Override
    public void show() {
        super.show();
        camera.position.x = 0;
        camera.position.y = 0;

        animType = null;

        level.reset(screenWidth, screenHeight);

        failedTextY = 0;
        isMessage = false;
        isMessagePressed = false;
        tipAlpha.set(0);
        tipContinueAlpha.set(0);

        Gdx.input.setInputProcessor(this);
        level.start();
        // Starts at -1 because finishing MESSAGE_DELAY increments it before the first message
        // shows, making that message index 0.
        messageIndex = -1;

        startAnim(MESSAGE_DELAY);
    }

    private void startAnim(AnimType type) {
        animType = type;
        if (type == MESSAGE_DELAY) {
            // Fades the previous tip out. The completion callback of this fade doubles as the wait
            // before the next message.
            tipAlpha.animate(0, type.duration, Interpolation.pow2, this, type.id);
        } else if (type == MESSAGE_SHOW) {
            isMessage = true;
            // The message starts 260 units past the left edge at half size and grows while sliding
            // to the centre.
            messagePos.set(-screenWidth / 2f - 260);
            messageScale.set(0.5f);
            messageScale.animate(1, type.duration, Interpolation.exp10Out, this, type.id);
            messagePos.animate(0, type.duration, Interpolation.exp10Out);
        } else if (type == TIP_CONTINUE_DELAY) {
            // The delay runs on its own AnimDelay, so animType is cleared and the message is
            // already dismissible during the 2-second wait.
            delay.animate(type.duration, this, type.id);
            animType = null;
        } else if (type == TIP_CONTINUE_SHOW) {
            tipContinueAlpha.animate(1, type.duration, Interpolation.pow2);
            animType = null;
        } else if (type == MESSAGE_HIDE) {
            // Cancels a pending TIP_CONTINUE_DELAY when the player taps early, so the continue tip
            // and that callback's score upload do not run for this message.
            delay.stop();

            messageScale.animate(0.5f, type.duration, Interpolation.pow2In, this, type.id);
            messagePos.animate(screenWidth / 2f + 260, type.duration, Interpolation.pow2In);
            tipContinueAlpha.animate(0, type.duration, Interpolation.pow2);
            tipAlpha.animate(1, type.duration, Interpolation.pow2);
        } else if (type == GAME_OVER_SHOW) {
            failedTextX.set(-540f);
            failedTextAlpha.set(0);
            failedTextX.animate(0, type.duration, Interpolation.exp5Out, this, type.id);
            // The alpha target overshoots to 1.5 and render clamps it to 1, so the banner reaches
            // full opacity before the easing ends.
            failedTextAlpha.animate(1.5f, type.duration, Interpolation.exp5Out);
            // Places the banner relative to the circle's current visual radius.
            failedTextY = 65f - level.circle.radiusVisual.value;
            tipAlpha.animate(0, type.duration, Interpolation.pow2);
        } else if (type == GAME_OVER_DELAY) {
            delay.animate(type.duration, this, type.id);
        } else if (type == GAME_OVER_HIDE) {
            // The banner slides off to the right edge while fading. Its end triggers
            // GAME_OVER_HIDE handling in animFinished.
            failedTextX.animate(screenWidth / 2f, type.duration, Interpolation.exp5In, this, type.id);
            failedTextAlpha.animate(0, type.duration, Interpolation.exp5In);
        } else if (type == END) {
            // Recentres the camera horizontally, keeping its current y.
            camera.animate(-0f, camera.position.y, type.duration, Interpolation.pow2);
        }
    }

    @Override
    protected void update(float delta) {
        // Caps each frame's step at Constants.MIN_DELTA, so one long frame cannot advance the
        // level and animations by a large jump.
        super.update(Math.min(delta, Constants.MIN_DELTA));
    }

    public void setScore(int score) {
        // Reaching score 1 or 2 in an exercise moves on to the next message.
        if (score == 1 || score == 2) {
            startAnim(MESSAGE_DELAY);
        }
    }

    /**
     * The tutorial has no use for these level callbacks, so they do nothing.
     */
    @Override
    public void showTip(float duration) {
    }

    @Override
    public void hideTip(float duration) {
    }

    @Override
    public void maxScore() {
    }

    @Override
    public void gameOver(int score) {
        // A game over during a running step is ignored, so the banner cannot restart over itself
        // or a message animation.
        if (animType == null) {
            Sounds.playSound(Sounds.fail);
            startAnim(GAME_OVER_SHOW);
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        game.batch.setProjectionMatrix(camera.combined);
        game.batch.begin();

        LevelRenderer.render(game.batch, level, game.bg);

        if (animType == GAME_OVER_SHOW || animType == GAME_OVER_DELAY || animType == GAME_OVER_HIDE) {
            game.batch.setShader(Assets.font.shaderBorder);
            Assets.font.setScale(FAILED_TEXT_SIZE);
            Assets.font.setBorderSize(0.25f);
            Assets.font.setBorderColor(Constants.BORDER_COLOR);
            Color c;
            if (level.circle.isSecondaryColor) c = Skins.getSecondaryColor();
            else c = Skins.getPrimaryColor();

            // Clamps the overshooting alpha from GAME_OVER_SHOW.
            float alpha = Math.min(failedTextAlpha.value, 1);

            Assets.font.setColor(c.r, c.g, c.b, alpha);
            Assets.font.drawCenter(game.batch, game.strings.get("tutorialFail"),
                    failedTextX.value, failedTextY);
            game.batch.setShader(null);
        }

        if (isMessage && messageIndex >= 0) {
            MessageRenderer.render(game.batch, messagePos.value, 0, messageScale.value, TIP_TEXT_SCALE, messages[messageIndex]);
        }

        if (tipContinueAlpha.value > 0.01f) {
            game.batch.setShader(Assets.font.shaderBorder);
            Assets.font.setScale(TIP_TEXT_SCALE);
            Assets.font.setBorderSize(0.25f);
            Assets.font.setBorderColor(Constants.BORDER_COLOR);
            Color c = Skins.getSecondaryColor();
            Assets.font.setColor(c.r, c.g, c.b, tipContinueAlpha.value);
            // The tip's y follows messageScale, so it sinks under the message as it grows and
            // rises as it shrinks.
            float y = -520f * messageScale.value;
            for (String line : tipContinue) {
                Assets.font.drawCenter(game.batch, line, 0, y);
                y -= TIP_TEXT_SCALE * Constants.FONT_HEIGHT;
            }
            game.batch.setShader(null);
        }

        // These bounds checks keep tips from being read for message 2 or before the first message.
        if (tipAlpha.value > 0.01f && messageIndex >= 0 && messageIndex < tips.length && tips[messageIndex].length != 0) {
            game.batch.setShader(Assets.font.shaderBorder);
            Assets.font.setScale(TIP_TEXT_SCALE);
            Assets.font.setBorderSize(0.25f);
            Assets.font.setBorderColor(Constants.BORDER_COLOR);
            Color c = Skins.getSecondaryColor();
            float alpha = Math.min(tipAlpha.value, 1);
            Assets.font.setColor(c.r, c.g, c.b, alpha);
            // The tip lines start at the level's orbit distance below the centre and go downward.
            float y = - level.orbit;
            for (String line : tips[messageIndex]) {
                Assets.font.drawCenter(game.batch, line, 0, y);
                y -= TIP_TEXT_SCALE * Constants.FONT_HEIGHT;
            }
            game.batch.setShader(null);
        }

        game.batch.end();
    }

    @Override
    public void hide() {
        super.hide();
        // Releases the level's state when leaving the tutorial.
        level.clear();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();

        // Restores the GL clear colour from the current background after the app resumes.
        Color c = game.bg.getColor();
        Gdx.gl.glClearColor(c.r, c.g, c.b, 1);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        boolean output = super.touchDown(screenX, screenY, pointer, button);
        // While a message is up and idle, the screen takes the touch instead of passing it to the
        // level.
        if (isMessage && animType == null) {
            isMessagePressed = true;
            output = true;
        } else output |= level.touchDown(pointer);
        return output;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        boolean output = super.touchUp(screenX, screenY, pointer, button);
        if (isMessage && isMessagePressed && animType == null) {
            if (messageIndex == 3) {
                level.circle.setScore(0, false);
                level.textMultiplier.set(0);
            }

            isMessagePressed = false;
            startAnim(MESSAGE_HIDE);
            output = true;
        } else output |= level.touchUp(pointer);
        return output;
    }

    @Override
    public void animFinished(Animatable object, int id) {
        // Cleared first, so any startAnim called below sets the new step. A callback that starts
        // nothing leaves the screen idle.
        animType = null;
        if (id == MESSAGE_DELAY.id) {
            messageIndex++;
            startAnim(MESSAGE_SHOW);
        } else if (id == MESSAGE_SHOW.id) {
            startAnim(TIP_CONTINUE_DELAY);
        } else if (id == MESSAGE_HIDE.id) {
            isMessage = false;
            isMessagePressed = false;
            // After message 0 the spawner is called with false, after message 1 with true. After
            // message 2 the tutorial counts as complete and play moves to the game screen.
            if (messageIndex == 0) ((TutorialSpawner) level.spawner).spawn(false);
            else if (messageIndex == 1) ((TutorialSpawner) level.spawner).spawn(true);
            else if (messageIndex == 2) {
                Achievements.updateProgress(Achievements.AchievType.TUTORIAL, 1, game.achievsToShow);
                game.setScreen(game.gameScreen);
            }
        } else if (id == TIP_CONTINUE_DELAY.id) {
            startAnim(TIP_CONTINUE_SHOW);
            // The score reported by the level is uploaded and stored as the high score when the
            // continue tip appears.
            game.platformUtils.uploadScore(level.decodeScore());
            Settings.setHighScore(level.decodeScore());
            Achievements.uploadChanges(game.platformUtils);
        } else if (id == GAME_OVER_SHOW.id) {
            startAnim(GAME_OVER_DELAY);
        } else if (id == GAME_OVER_DELAY.id) {
            startAnim(GAME_OVER_HIDE);
        } else if (id == GAME_OVER_HIDE.id) {
            // After the fail banner, the same message is shown again, since messageIndex is not
            // advanced here.
            startAnim(MESSAGE_SHOW);
        }
    }

}
