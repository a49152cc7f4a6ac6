/*
 * Runs the game's main menu: a ring of icon buttons that circles a central play button, a settings
 * sub-orbit around the settings button, and a reset confirmation shown over the reset button. Each
 * frame, update places buttons along the animated radii and render draws the orbits, the
 * high-score text and the buttons. Every transition goes through startAnim, which sets animType
 * and starts tweens that report back to animFinished with the type's id. While animType is
 * non-null, clicks and back keys are ignored, so only one transition can run at a time. The play,
 * achievements, shop and factory transitions end by switching to another screen.
 */
package ru.dorsatra.circle.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import ru.dorsatra.circle.Achievements;
import ru.dorsatra.circle.Bg;
import ru.dorsatra.circle.CircleGame;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.Factory;
import ru.dorsatra.circle.Level;
import ru.dorsatra.circle.Settings;
import ru.dorsatra.circle.Skins;
import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.animation.AnimListener;
import ru.dorsatra.circle.animation.AnimType;
import ru.dorsatra.circle.animation.Animatable;
import ru.dorsatra.circle.renderers.OrbitRenderer;
import ru.dorsatra.circle.ui.Element;
import ru.dorsatra.circle.ui.RoundIconButton;
import ru.dorsatra.circle.ui.RoundIconNotificationButton;

import static com.badlogic.gdx.math.MathUtils.cosDeg;
import static com.badlogic.gdx.math.MathUtils.sinDeg;
import static ru.dorsatra.circle.Assets.*;

public class MainMenuScreen extends AbstractScreen implements Element.ClickListener, AnimListener {

    /**
     * Radii in world units: ORBIT_NORM is the resting menu orbit, ORBIT_SETTINGS the widened orbit
     * while settings are open, and ORBIT2_START the off-screen radius that both orbits start from
     * on show.
     */
    public static final float ORBIT_NORM = 420f;
    public static final float ORBIT_SETTINGS = 1050f;
    public static final float ORBIT2_START = 2160f;
    public static final float PLAY_R = 140f;
    public static final float LOGO_EFFECTIVE_H = 650f;
    public static final float MESSAGE_R = 525f;
    public static final float SCORE_FONT_SCALE = 3f;
    public static final float ORBIT_BUTTONS_SPEED = 3f;   //3°/s

    /**
     * orbit drives the main button ring and the score text. orbit2 is drawn only during PLAY.
     * settingsOrbit is the ring radius of the settings buttons around settingsButton.
     */
    private final AnimFloat orbit;
    private final AnimFloat orbit2;
    private final AnimFloat textScale;
    private final AnimFloat messageAlpha;
    private final AnimFloat settingsOrbit;

    private final RoundIconButton settingsButton;
    private final RoundIconButton scoresButton;
    private final RoundIconButton facebookButton;
    private final RoundIconButton achievesButton;
    private final RoundIconButton shopButton;

    private final RoundIconNotificationButton factoryButton;

    /**
     * Order sets each button's slot on the ring: with six entries the step is 60°, so
     * settingsButton sits at the base angle and each next button is 60° further on.
     */
    private final RoundIconButton[] orbitButtons;

    private final RoundIconButton soundButton;
    private final RoundIconButton resetButton;
    private final RoundIconButton gamesButton;

    private final RoundIconButton[] settingsButtons;

    private final RoundIconButton yesButton;
    private final RoundIconButton noButton;

    private final RoundIconButton playButton;

    /**
     * Null means idle. Input handlers return early while it holds any type.
     */
    private AnimType animType;
    private boolean isInSettings;
    private boolean isMessage;
    private boolean firstOpen;
    /**
     * Counts sound toggles since settings were last opened or the reset message was last closed.
     * It unlocks the hidden skin on exactly the SOUND_PRESSES_EASTER-th press.
     */
    private int soundPressedCounter;
    /**
     * Scales orbit.value into the score text's vertical offset, so the text sits at a fixed screen
     * position when the orbit is at ORBIT_NORM.
     */
    private float scorePosMultiplier;
    /**
     * Grows without bound by ORBIT_BUTTONS_SPEED times delta each frame. sinDeg and cosDeg take
     * any angle, so it is never wrapped.
     */
    private float orbitButtonsAngle;
    private String scoreString;
    private String[] resetMessage;

    /**
     * The argument is the duration passed to every tween the type starts. The identity of the
     * instance, not its value, selects the branch in startAnim and animFinished.
     */
    public static final AnimType START = new AnimType(0.75f);
    public static final AnimType TO_SETTINGS = new AnimType(0.5f);
    public static final AnimType FROM_SETTINGS = new AnimType(0.5f);
    public static final AnimType MESSAGE_SHOW = new AnimType(0.5f);
    public static final AnimType MESSAGE_HIDE = new AnimType(0.5f);
    public static final AnimType PLAY = new AnimType(1f);
    public static final AnimType ACHIEVS = new AnimType(0.75f);
    public static final AnimType SHOP = new AnimType(0.75f);
    public static final AnimType FACTORY = new AnimType(0.75f);

    public MainMenuScreen(final CircleGame game) {
        super(game);
        addAnimatable(game.bg);
        this.firstOpen = true;
        // Each line of the reset message is drawn separately in render, stacked downward.
        this.resetMessage = game.strings.get("msgReset").split("\n");

        orbit = addAnimFloat(0f);
        orbit2 = addAnimFloat(0f);
        textScale = addAnimFloat(0f);
        messageAlpha = addAnimFloat(0f);
        settingsOrbit = addAnimFloat(0f);

        // Positions and sizes given here are overwritten in show, which runs before any frame is
        // drawn.
        settingsButton = new RoundIconButton(0f, 0f, Constants.BUTTONS_R, circleTexture, settingsRegion, 1f, this);
        scoresButton = new RoundIconButton(0f, 0f, Constants.BUTTONS_R, circleTexture, scoresRegion, 1f, this);
        facebookButton = new RoundIconButton(0f, 0f, Constants.BUTTONS_R, circleTexture, facebookRegion, 1f, this);
        achievesButton = new RoundIconButton(0f, 0f, Constants.BUTTONS_R, circleTexture, achievesRegion, 1f, this);
        shopButton = new RoundIconButton(0f, 0f, Constants.BUTTONS_R, circleTexture, shopRegion, 1f, this);
        factoryButton = new RoundIconNotificationButton(0f, 0f, Constants.BUTTONS_R, circleTexture, factoryRegion, 1f, this);
        orbitButtons = new RoundIconButton[]{settingsButton, scoresButton, facebookButton, achievesButton, shopButton, factoryButton};

        soundButton = new RoundIconButton(0f, 0f, Constants.BUTTONS_R, circleTexture, Settings.isSoundOn ? soundOnRegion : soundOffRegion, 1f, this);
        resetButton = new RoundIconButton(0f, 0f, Constants.BUTTONS_R, circleTexture, resetRegion, 1f, this);
        gamesButton = new RoundIconButton(0f, 0f, Constants.BUTTONS_R, circleTexture, game.platformUtils.isConnected() ? gamesOnRegion : gamesOffRegion, 1f, this);
        settingsButtons = new RoundIconButton[]{soundButton, resetButton, gamesButton};

        // The confirmation buttons start with zero radius and zero icon scale. MESSAGE_SHOW grows
        // them from nothing.
        yesButton = new RoundIconButton(0f, 0f, 0f, circleTexture, yesRegion, 0f, this);
        noButton = new RoundIconButton(0f, 0f, 0f, circleTexture, noRegion, 0f, this);

        // No icon at first. START fades in playRegion, and its tween's listener is what ends the
        // START transition.
        playButton = new RoundIconButton(0f, 0f, PLAY_R, circleTexture, null, 1f, this);

        for (RoundIconButton button : settingsButtons) addElement(button);
        for (RoundIconButton button : orbitButtons) addElement(button);
        addElement(yesButton);
        addElement(noButton);
        addElement(playButton);
    }

    @Override
    public void show() {
        super.show();
        // Centres the camera on the origin, since earlier settings or message transitions leave it
        // over another button.
        camera.position.x = 0f;
        camera.position.y = 0f;

        // Undoes the shrink applied by PLAY so the ring is full size when the player comes back
        // from the game.
        for (RoundIconButton button : orbitButtons) {
            button.pos.set(0f, 0f);
            button.radius.set(Constants.BUTTONS_R);
            button.iconScale.set(1f);
        }

        for (RoundIconButton button : settingsButtons) {
            button.pos.set(0f, 0f);
            button.setDisabled(true);
            button.setVisible(false);
        }

        playButton.pos.set(0f, 0f);
        playButton.radius.set(PLAY_R);
        playButton.iconScale.set(1f);
        playButton.icon.set(null);

        yesButton.pos.set(0f, 0f);
        yesButton.radius.set(0f);
        yesButton.iconScale.set(0f);
        yesButton.setDisabled(true);
        yesButton.setVisible(false);

        noButton.pos.set(0f, 0f);
        noButton.radius.set(0f);
        noButton.iconScale.set(0f);
        noButton.setDisabled(true);
        noButton.setVisible(false);

        // The connection state may have changed while another screen was shown, so the icon is set
        // directly, with no animation.
        gamesButton.icon.set(game.platformUtils.isConnected() ? gamesOnRegion : gamesOffRegion);

        // Both orbits start at ORBIT2_START. START then tweens orbit down to ORBIT_NORM, so the
        // ring sweeps in from off-screen.
        orbit.set(ORBIT2_START);
        orbit2.set(ORBIT2_START);
        settingsOrbit.set(0f);
        // Same value that MESSAGE_HIDE tweens textScale back to, so the message text always grows
        // from and shrinks to the same size.
        textScale.set(0.38095238f);
        messageAlpha.set(0f);

        this.isInSettings = false;
        this.isMessage = false;

        // Example: with screenHeight 1920 the multiplier is (1920 - 171.6) / 2 / 420 ≈ 2.08. At
        // orbit 420 the text is lifted about 874 units, and it moves in proportion as the orbit
        // tweens.
        scorePosMultiplier = (screenHeight - 171.6f) / 2f / ORBIT_NORM;
        scoreString = game.strings.format("highscore", Settings.highScoreString);

        // Logging in and the advert run only on the first show of this screen instance, not on
        // each return from another screen.
        if (firstOpen) {
            firstOpen = false;

            if (Settings.allowLoggingIn) {
                game.platformUtils.connect();
            }

            if (Achievements.AchievType.FINISHED.value >= 5) {
                // -1 means no advert id was returned. Only a real id is stored and saved.
                int lastId = game.platformUtils.showAdvert();
                if (lastId != -1) {
                    Settings.lastAdvertId = lastId;
                    Settings.asyncSave();
                }
            }
        }

        game.bg.setScore(Settings.highScore, Bg.LONG_DURATION);
        Color c = game.bg.getColor();
        Gdx.gl.glClearColor(c.r, c.g, c.b, 1f);
        Gdx.input.setInputProcessor(this);

        startAnim(START);
    }

    public void gamesConnected() {
        // Skips the tween when the icon already shows this region, so a repeated callback does not
        // restart it.
        if (!gamesButton.icon.compareRegion(gamesOnRegion))
            gamesButton.icon.animate(gamesOnRegion, 0.25f, Interpolation.pow2);
    }

    public void gamesDisconnected() {
        if (!gamesButton.icon.compareRegion(gamesOffRegion))
            gamesButton.icon.animate(gamesOffRegion, 0.25f, Interpolation.pow2);
    }

    @Override
    protected void update(float delta) {
        // Clamps long frames to MIN_DELTA, so a stall cannot make the ring or the tweens jump.
        if (delta > Constants.MIN_DELTA) delta = Constants.MIN_DELTA;
        super.update(delta);

        factoryButton.isNotification = Factory.needNotification();

        orbitButtonsAngle += ORBIT_BUTTONS_SPEED * delta;
        float angle = orbitButtonsAngle;
        // Integer division: 360 / 6 = 60, and for the three settings buttons below 360 / 3 = 120.
        float step = 360 / orbitButtons.length;
        for (RoundIconButton orbitButton : orbitButtons) {
            // Sine for x and cosine for y put angle 0 straight above the centre. As the angle
            // grows, the buttons move clockwise.
            float x = orbit.value * sinDeg(angle);
            float y = orbit.value * cosDeg(angle);
            orbitButton.pos.set(x, y);

            angle += step;
        }

        // Settings buttons are placed during both settings transitions as well, so they follow
        // settingsButton while settingsOrbit grows or shrinks.
        if (isInSettings || animType == TO_SETTINGS || animType == FROM_SETTINGS) {
            step = 360 / settingsButtons.length;
            // Negating the shared angle turns the settings ring the other way from the main ring.
            angle = 360 - orbitButtonsAngle;
            for (RoundIconButton button : settingsButtons) {
                float x = settingsButton.pos.value.x + settingsOrbit.value * sinDeg(angle);
                float y = settingsButton.pos.value.y + settingsOrbit.value * cosDeg(angle);
                button.pos.set(x, y);

                angle += step;
            }
        }

        // Placed during show and hide as well, so the confirmation buttons track the reset button
        // while its radius tweens.
        if (isMessage || animType == MESSAGE_SHOW || animType == MESSAGE_HIDE) {
            final RoundIconButton b = this.resetButton;
            final float bx = b.pos.value.x;
            final float by = b.pos.value.y;
            final float br = b.radius.value;

            // Offsets scale with the reset button's radius. At MESSAGE_R 525 they sit 210 units
            // left and right of its centre and 300 units below it.
            yesButton.pos.set(bx - br * 0.4f, by - br / 1.75f);
            noButton.pos.set(bx + br * 0.4f, by - br / 1.75f);
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        final Color bgColor = game.bg.getColor();
        final Color orbitsColor = game.bg.getOrbitColor();

        game.bg.setClearColor();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        game.batch.setProjectionMatrix(camera.combined);
        game.batch.begin();

        // The second orbit appears only during PLAY, expanding towards the game's orbit radius
        // while the menu orbit collapses.
        if (animType == PLAY) {
            OrbitRenderer.draw(game.batch, 0, 0, orbit2.value, bgColor, orbitsColor);
        }

        OrbitRenderer.draw(game.batch, 0, 0, orbit.value, bgColor, orbitsColor);

        // Centred on settingsButton's current position, so the settings ring is drawn around that
        // button as it moves.
        if (isInSettings)
            OrbitRenderer.draw(game.batch, settingsButton.pos.value, settingsOrbit.value, bgColor, orbitsColor);

        game.batch.setShader(font.shaderBorder);
        font.setColor(Skins.getPrimaryColor());

        // Capped at ORBIT_NORM: while orbit sweeps in from 2160 the scale stays at 3. During PLAY,
        // as orbit goes to 0, the text shrinks to nothing.
        float scale = Math.min(orbit.value / ORBIT_NORM, 1f) * SCORE_FONT_SCALE;
        float y = Constants.FONT_CENTER_Y_MULTIPLIER * scale + orbit.value * scorePosMultiplier;

        font.setScale(scale);
        font.setBorderSize(0.25f);
        font.setBorderColor(Constants.BORDER_COLOR);
        font.drawCenter(game.batch, scoreString, 0, y);

        game.batch.setShader(null);

        // Two passes: every background is drawn before any icon, so an overlapping button's
        // background cannot cover another's icon. Yes and no are drawn only in the message block
        // below.
        for (Element element : elementsList) if (element != yesButton && element != noButton) element.drawBg(game.batch);
        for (Element element : elementsList) {
            if (element != yesButton && element != noButton) {
                element.draw(game.batch);

                // The factory button's notification text needs the font shader. The batch shader
                // is reset afterwards so later icons draw normally.
                if (element == factoryButton && factoryButton.isNotification) {
                    game.batch.setShader(font.shader);
                    factoryButton.drawText(game.batch);
                    game.batch.setShader(null);
                }
            }
        }


        if (isMessage) {
            final RoundIconButton b = this.resetButton;
            final Vector2 bp = b.pos.value;
            final float br = b.radius.value;
            final Color c = Skins.getPrimaryColor();

            // Fills the enlarged reset button with a circle in the primary skin colour, faded by
            // messageAlpha. It is drawn before the yes and no buttons so they appear on top of it.
            game.batch.setColor(c.r, c.g, c.b, messageAlpha.value);
            game.batch.drawCenter(circleTexture, bp.x, bp.y, (br - Constants.BORDER_SIZE) / Constants.CIRCLE_TEXTURE_SIZE_HALF);

            yesButton.drawBg(game.batch);
            noButton.drawBg(game.batch);
            yesButton.draw(game.batch);
            noButton.draw(game.batch);

            game.batch.setShader(font.shader);
            font.setColor(Constants.MESSAGE_TEXT_COLOR.r, Constants.MESSAGE_TEXT_COLOR.g, Constants.MESSAGE_TEXT_COLOR.b, messageAlpha.value);
            font.setScale(textScale.value);
            // Starts above the button centre by half-block height plus 25, all scaled by
            // textScale, then steps down one scaled font height per line, so the block stays
            // centred as it grows.
            float yPos = (resetMessage.length * Constants.FONT_CENTER_Y_MULTIPLIER + 25f) * textScale.value;
            for (String string : resetMessage) {
                font.drawCenter(game.batch, string, bp.x, bp.y + yPos);
                yPos -= textScale.value * Constants.FONT_HEIGHT;
            }
            game.batch.setShader(null);
        }

        game.batch.end();
    }

    /**
     * Sets animType before starting tweens so update and render react in the same frame. Only the
     * tween given this as listener with type.id ends the transition, through animFinished.
     */
    public void startAnim(final AnimType type) {
        this.animType = type;
        if (type == START) {
            playButton.icon.animate(playRegion, 0f, type.duration, Interpolation.pow2, this, type.id);
            orbit.animate(ORBIT_NORM, type.duration, Interpolation.exp10Out);
        } else if (type == TO_SETTINGS) {
            // Settings buttons are enabled and shown before the tweens begin, so they are visible
            // while settingsOrbit grows from 0.
            for (RoundIconButton button : settingsButtons) {
                button.setDisabled(false);
                button.setVisible(true);
            }
            isInSettings = true;
            soundPressedCounter = 0;
            // The camera follows settingsButton's position while the main orbit widens to
            // ORBIT_SETTINGS, bringing the settings ring to the centre of the view.
            camera.animate(settingsButton.pos, type.duration, Interpolation.pow2, this, type.id);
            settingsButton.icon.animate(backRegion, type.duration, Interpolation.pow2);
            orbit.animate(ORBIT_SETTINGS, type.duration, Interpolation.pow2);
            settingsOrbit.animate(ORBIT_NORM, type.duration, Interpolation.pow2);
        } else if (type == FROM_SETTINGS) {
            camera.animate(playButton.pos, type.duration, Interpolation.pow2, this, type.id);
            // Settings buttons stay enabled and visible here. animFinished hides and disables them
            // only once settingsOrbit has collapsed.
            settingsButton.icon.animate(settingsRegion, -180f, type.duration, Interpolation.pow2);
            orbit.animate(ORBIT_NORM, type.duration, Interpolation.pow2);
            settingsOrbit.animate(0f, type.duration, Interpolation.pow2);
        } else if (type == MESSAGE_SHOW) {
            yesButton.setDisabled(false);
            yesButton.setVisible(true);
            noButton.setDisabled(false);
            noButton.setVisible(true);
            // Disables the reset button so taps on the enlarged circle are not handled as reset
            // while yes and no are shown.
            resetButton.setDisabled(true);
            isMessage = true;
            camera.animate(resetButton.pos, type.duration, Interpolation.pow2, this, type.id);
            yesButton.animateR(Constants.BUTTONS_R, 1f, type.duration, Interpolation.pow2);
            noButton.animateR(Constants.BUTTONS_R, 1f, type.duration, Interpolation.pow2);
            // Grows the reset button to MESSAGE_R and scales its icon by the same ratio as its
            // radius.
            resetButton.animateR(MESSAGE_R, MESSAGE_R / Constants.BUTTONS_R, type.duration, Interpolation.pow2);
            textScale.animate(2f, type.duration, Interpolation.pow2);
            messageAlpha.animate(1f, type.duration, Interpolation.pow2);
        } else if (type == MESSAGE_HIDE) {
            resetButton.setDisabled(false);
            soundPressedCounter = 0;
            // Hide uses pow2Out where show uses pow2, and returns the camera to settingsButton
            // rather than the origin, because settings stay open.
            camera.animate(settingsButton.pos, type.duration, Interpolation.pow2Out, this, type.id);
            yesButton.animateR(0f, 0f, type.duration, Interpolation.pow2Out);
            noButton.animateR(0f, 0f, type.duration, Interpolation.pow2Out);
            resetButton.animateR(Constants.BUTTONS_R, 1f, type.duration, Interpolation.pow2Out);
            textScale.animate(0.38095238f, type.duration, Interpolation.pow2Out);
            messageAlpha.animate(0f, type.duration, Interpolation.pow2Out);
        } else if (type == PLAY) {
            // Only the collapse of orbit carries the listener, so the screen switch in
            // animFinished waits for it.
            orbit.animate(0f, type.duration, Interpolation.pow2, this, type.id);
            orbit2.animate(Level.getOrbitRadius(screenWidth, screenHeight), type.duration, Interpolation.exp10Out);
            // Halves the play button's radius and scales its icon to 0 while it spins out.
            playButton.animateR(PLAY_R / 2, 0, type.duration, Interpolation.pow2);
            playButton.icon.animate(null, 360, type.duration, Interpolation.pow2);
            for (RoundIconButton button : orbitButtons)
                button.animateR(50f, 0.5f, type.duration, Interpolation.pow2);
        } else if (type == ACHIEVS) {
            // The destination camera offsets are fixed world positions per target screen. Each
            // transition ends with the orbit pushed off-screen and the play button turned into a
            // back button.
            camera.animate(0f, screenHeight / 2f - 120f, type.duration, Interpolation.pow2, this, type.id);
            orbit.animate(ORBIT2_START, type.duration, Interpolation.exp10In);
            playButton.animateR(Constants.BUTTONS_R, 1f, type.duration, Interpolation.pow2);
            playButton.icon.animate(backRegion, type.duration, Interpolation.pow2);
        } else if (type == SHOP) {
            camera.animate(270f, screenHeight / 2f - 120f, type.duration, Interpolation.pow2, this, type.id);
            // Uses a radius of 1.2 × screenHeight instead of ORBIT2_START. With screenHeight 1920
            // that is 2304.
            orbit.animate(screenHeight * 1.2f, type.duration, Interpolation.exp10In);
            playButton.animateR(Constants.BUTTONS_R, 1f, animType.duration, Interpolation.pow2);
            playButton.icon.animate(backRegion, animType.duration, Interpolation.pow2);
        } else if (type == FACTORY) {
            camera.animate(415f, screenHeight / 2f - 125f, type.duration, Interpolation.pow2, this, type.id);
            orbit.animate(screenHeight * 1.2f, type.duration, Interpolation.exp10In);
            playButton.animateR(Constants.BUTTONS_R, 1f, animType.duration, Interpolation.pow2);
            playButton.icon.animate(backRegion, animType.duration, Interpolation.pow2);
        }
    }

    @Override
    public void animFinished(Animatable object, int id) {
        // Settings buttons stay active until the closing tween ends. Hiding them earlier would
        // make them vanish before the ring shrinks.
        if (id == FROM_SETTINGS.id) {
            isInSettings = false;
            for (RoundIconButton button : settingsButtons) {
                button.setDisabled(true);
                button.setVisible(false);
            }
            animType = null;
        } else if (id == MESSAGE_HIDE.id) {
            isMessage = false;
            yesButton.setDisabled(true);
            yesButton.setVisible(false);
            noButton.setDisabled(true);
            noButton.setVisible(false);
            animType = null;
        } else if (id == PLAY.id) {
            // Before the tutorial is complete, play opens the tutorial and selects skin 0.
            if (Achievements.AchievType.TUTORIAL.value == 0) {
                game.setScreen(game.tutorialScreen);
                Skins.selectId(0);
            } else game.setScreen(game.gameScreen);
        } else if (id == ACHIEVS.id) {
            game.setScreen(game.achievsScreen);
        } else if (id == SHOP.id) {
            game.setScreen(game.shopScreen);
        } else if (id == FACTORY.id) {
            game.setScreen(game.factoryScreen);
        } else animType = null;
    }

    @Override
    public void clicked(Element element) {
        // Any click during a transition is dropped, including repeated taps on the same button.
        if (animType != null) return;
        // Settings mode limits clicks to the settings ring and settingsButton. While the message
        // is open, only yes and no are handled.
        if (isInSettings) {
            if (isMessage) {
                if (element == yesButton) {
                    // After the reset, the score text, sound icon and background score are
                    // refreshed from the new Settings values before the message closes.
                    Settings.reset();
                    scoreString = game.strings.format("highscore", Settings.highScoreString);
                    soundButton.icon.animate(Settings.isSoundOn ? soundOnRegion : soundOffRegion, 0.25f, Interpolation.pow2);
                    game.bg.setScore(Settings.highScore, Bg.NORM_DURATION);
                    startAnim(MESSAGE_HIDE);
                } else if (element == noButton) {
                    startAnim(MESSAGE_HIDE);
                }
            } else if (element == settingsButton) {
                startAnim(FROM_SETTINGS);
            } else if (element == soundButton) {
                // The counter is compared before the toggle, using pre-increment, so the hidden
                // skin is unlocked and selected on the counted press itself.
                if ((++soundPressedCounter) == Constants.SOUND_PRESSES_EASTER) {
                    Skins.unlockId(Skins.HIDDEN_ID);
                    Skins.selectId(Skins.HIDDEN_ID);
                }
                Settings.isSoundOn = !Settings.isSoundOn;
                soundButton.icon.animate(Settings.isSoundOn ? soundOnRegion : soundOffRegion, 0.25f, Interpolation.pow2);
            } else if (element == resetButton) {
                startAnim(MESSAGE_SHOW);
            } else if (element == gamesButton) {
                // Only starts the request. The icon is updated later by gamesConnected or
                // gamesDisconnected.
                if (game.platformUtils.isConnected()) {
                    game.platformUtils.disconnect();
                } else {
                    game.platformUtils.connect();
                }
            }
        } else {
            if (element == playButton) {
                startAnim(PLAY);
            } else if (element == settingsButton) {
                startAnim(TO_SETTINGS);
            } else if (element == facebookButton) {
                Gdx.net.openURI("http://www.facebook.com/groups/example-group/");
            } else if (element == achievesButton) {
                // On Android the platform's own achievements view opens, with no transition.
                // Elsewhere the in-game achievements screen is reached through ACHIEVS.
                if (Gdx.app.getType() == Application.ApplicationType.Android) {
                    game.platformUtils.showAchievements();
                } else {
                    startAnim(ACHIEVS);
                }
            } else if (element == shopButton) {
                startAnim(SHOP);
            } else if (element == factoryButton) {
                startAnim(FACTORY);
            } else if (element == scoresButton) {
                game.platformUtils.showLeaderboard();
            }
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // Returns false during a transition, so the key is not reported as handled.
        if (animType != null) return false;
        switch (keycode) {
            case Input.Keys.BACK:
            case Input.Keys.ESCAPE:
                // Back closes the innermost open layer first: the message, then settings, and from
                // the plain menu it exits the app.
                if (isMessage) startAnim(MESSAGE_HIDE);
                else if (isInSettings) startAnim(FROM_SETTINGS);
                else Gdx.app.exit();
                break;
            default:
                return super.keyDown(keycode);
        }
        return true;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return super.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return super.touchUp(screenX, screenY, pointer, button);
    }
}
