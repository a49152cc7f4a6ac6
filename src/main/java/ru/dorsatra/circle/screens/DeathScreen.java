/*
 * Screen shown after a run ends: it draws the score inside a circle, flies the coins earned toward
 * a counter, shows the high score and leaderboard place, and offers buttons to restart, open the
 * shop or factory, return to the menu, share, or open leaderboards and achievements. setScore
 * fills the score and coin fields that update and render read, and it already saves the new coin
 * total to Settings. show resets state and starts the START animation. When that ends,
 * animFinished clears animType, which enables coin flights and the back key, and asks the platform
 * for the rank. Every exit animation calls killCoins, and its finish callback switches screens.
 */
package ru.dorsatra.circle.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.dorsatra.circle.Achievements;
import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.CircleGame;
import ru.dorsatra.circle.Coin;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.Factory;
import ru.dorsatra.circle.Level;
import ru.dorsatra.circle.Pools;
import ru.dorsatra.circle.Settings;
import ru.dorsatra.circle.Skins;
import ru.dorsatra.circle.Sounds;
import ru.dorsatra.circle.Upgrades;
import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.animation.AnimListener;
import ru.dorsatra.circle.animation.AnimType;
import ru.dorsatra.circle.animation.AnimVector2;
import ru.dorsatra.circle.animation.Animatable;
import ru.dorsatra.circle.animation.MyInterpolations;
import ru.dorsatra.circle.renderers.CoinRenderer;
import ru.dorsatra.circle.renderers.OrbitRenderer;
import ru.dorsatra.circle.ui.Element;
import ru.dorsatra.circle.ui.IconButton;
import ru.dorsatra.circle.ui.RectButton;
import ru.dorsatra.circle.ui.RectNotificationButton;
import ru.dorsatra.circle.ui.RoundIconButton;

public class DeathScreen extends AbstractScreen implements Element.ClickListener, AnimListener {
    public static final float CIRCLE_X = 0f;
    public static final float CIRCLE_OFFSET_Y = -175f;
    public static final float CIRCLE_R = 150f;

    public static final float COINS_X = 415f;
    public static final float COINS_TEXT_OFFSET = -90f;

    public static final float PLACE_TEXT_SCALE = 1.5f;

    /**
     * Marks a rank or score count that has not been loaded yet; updatePlaceString shows it as
     * "...", while -1 is shown as "?".
     */
    public static final int UNKNOWN = -2;
    
    public static final float BUTTONS_BOTTOM_OFFSET_Y = 125;
    public static final float BUTTONS_W = 1030f;

    public static final float INFO_TEXT_SCALE = 2.3f;

    /**
     * Vertical shift shared by the circle, header texts and coin counter; show recomputes it from
     * the screen height.
     */
    private float headerOffsetY;

    /**
     * Each transition lasts 0.75 s. animFinished tells the types apart by id, and startAnim and
     * render tell them apart by reference.
     */
    public static final AnimType START = new AnimType(1.25f * 0.6f);
    public static final AnimType PLAY = new AnimType(1.25f * 0.6f);
    public static final AnimType MENU = new AnimType(1.25f * 0.6f);
    public static final AnimType SHOP = new AnimType(1.25f * 0.6f);
    public static final AnimType FACTORY = new AnimType(1.25f * 0.6f);
    /**
     * Null while no transition runs. update spawns coins and keyDown reacts only while it is null.
     */
    private AnimType animType;

    private long rank = UNKNOWN;
    private long numScores = UNKNOWN;

    private String scoreString;
    private int score;
    private int deathCounter = 0;

    private float textScale;

    /**
     * Makes sure the TOTAL_MONEY gain is reported once per showing, whether the coins land or are
     * cut short by killCoins.
     */
    private boolean coinsAchievUpdated;

    private final AnimVector2 circlePos;
    private final AnimFloat circleR;
    private final AnimFloat orbit2;
    private final AnimFloat scoreAlpha;
    private final AnimFloat coinsTextOffset;

    /**
     * coinsOld is the value shown by the counter and grows as coins land; coinsNew is the total
     * already saved by setScore.
     */
    private int coinsOld;
    private int coinsNew;
    private int coinsMultiplier;
    private int coinsGained;
    private String coinsOldString;
    private float coinsTimer;

    private final AnimVector2 highScorePos;
    private String highScoreString;
    private String placeString;

    private float coinsShowStep;
    private float coinsPitch;
    private float coinsPitchStep;
    public static final float COINS_SHOW_STEP_MAX = 0.3f;
    public static final float COINS_SHOW_DURATION = 1.5f;
    public static final float COINS_PITCH_RANGE = 0.2f;
    public static final float COINS_ICON_MAX_SIZE = 1.1f;
    public static final float COINS_ICON_MAX_ANGLE = 3f;
    public static final float COINS_ICON_SCALE_TIME = 0.5f;

    private final List<Coin> coinsList;

    private final RectButton buttonShop;
    private final RectNotificationButton buttonFactory;
    private final RectButton buttonRestart;
    private final IconButton buttonCoins;
    private final RectButton buttonPlace;
    private final RoundIconButton buttonMenu;
    private final RoundIconButton buttonShare;
    private final RoundIconButton buttonScores;
    private final RoundIconButton buttonAchieves;

    private String restartString;
    private String factoryString;
    private String shopString;

    /**
     * Buttons are created at the origin; their real start positions are set in show, because they
     * depend on the screen size.
     */
    public DeathScreen(CircleGame game) {
        super(game);

        addAnimatable(game.bg);

        circlePos = addAnimVector2(CIRCLE_X, 0f);
        circleR = addAnimFloat(0);
        orbit2 = addAnimFloat(0);
        scoreAlpha = addAnimFloat(1f);
        coinsTextOffset = addAnimFloat(0f);
        highScorePos = addAnimVector2(0f, 0f);
        coinsList = new ArrayList<Coin>();

        restartString = game.strings.get("btnRestart");
        factoryString = game.strings.get("btnFactory");
        shopString = game.strings.get("btnShop");

        buttonShop = new RectButton(0f, 0f, BUTTONS_W, 200f, Assets.circleTexture, Assets.blankRegion, Assets.shopRegion, 1f, this);
        buttonFactory = new RectNotificationButton(0f, 0f, BUTTONS_W, 200f, Assets.circleTexture, Assets.blankRegion, Assets.factoryRegion, 1f, this);
        buttonRestart = new RectButton(0f, 0f, BUTTONS_W, 200f, Assets.circleTexture, Assets.blankRegion, Assets.restartRegion, 1f, this);
        buttonCoins = new IconButton(0f, 0f, Constants.BUTTONS_R, Assets.coinsBgRegion, Assets.coinsRegion, 1f, this);
        // The place button spans almost the full width and has no icon; it is created hidden.
        buttonPlace = new RectButton(0f, 0f, screenWidth - 40f, 200f, Assets.circleTexture, Assets.blankRegion, null, 1f, this);
        buttonPlace.setVisible(false);
        buttonMenu = new RoundIconButton(0f, 0f, Constants.BUTTONS_R, Assets.circleTexture, Assets.menuRegion, 1f, this);
        buttonShare = new RoundIconButton(0f, 0f, Constants.BUTTONS_R, Assets.circleTexture, Assets.shareRegion, 1f, this);
        buttonScores = new RoundIconButton(0f, 0f, Constants.BUTTONS_R, Assets.circleTexture, Assets.scoresRegion, 1f, this);
        buttonAchieves = new RoundIconButton(0f, 0f, Constants.BUTTONS_R, Assets.circleTexture, Assets.achievesRegion, 1f, this);

        addElement(buttonShop);
        addElement(buttonFactory);
        addElement(buttonRestart);
        addElement(buttonCoins);
        addElement(buttonMenu);
        addElement(buttonShare);
        addElement(buttonScores);
        addElement(buttonAchieves);
        addElement(buttonPlace);
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public void setNumScores(long numScores) {
        this.numScores = numScores;
    }

    /**
     * Builds the "place" text from rank and numScores. If both are still UNKNOWN the text is null
     * and render skips it. For example, rank 5 with numScores UNKNOWN passes "5" and "..." to the
     * format.
     */
    public void updatePlaceString() {
        if(rank == UNKNOWN && numScores == UNKNOWN) {
            placeString = null;
        }
        else {
            String rankString;
            if(rank == UNKNOWN) {
                rankString = "...";
            }
            else if(rank == -1) {
                rankString = "?";
            }
            else {
                rankString = String.valueOf(rank);
            }
            String numScoresString;
            if(numScores == UNKNOWN) {
                numScoresString = "...";
            }
            else if(numScores == -1) {
                numScoresString = "?";
            }
            else {
                numScoresString = String.valueOf(numScores);
            }
            placeString = game.strings.format("place", rankString, numScoresString);
        }
    }

    /**
     * Repeats the layout math of show to give the circle's resting y. For a screen height of 1920:
     * startY1 = 960-175-150-300 = 335, startY2 = -960+815 = -145, offset = (-145-335)/4 = -120,
     * result = 960-175-120 = 665.
     */
    public float getCircleY() {
        float startY1 = screenHeight / 2 + CIRCLE_OFFSET_Y - CIRCLE_R - 300f;
        float startY2 = -screenHeight / 2 + 80f + 35f + 700f;
        // This local hides the field of the same name, so calling this does not change the stored
        // offset.
        float headerOffsetY = (startY2 - startY1) / 4;
        return screenHeight / 2 + CIRCLE_OFFSET_Y + headerOffsetY;
    }

    public void setScore(int score) {
        this.score = score;
        scoreString = String.valueOf(score);
        // Uses a smaller factor for three or more digits so the number still fits in the circle;
        // render multiplies it by the current radius.
        textScale = scoreString.length() <= 2 ? 0.028571429f : 0.018518519f;

        // The multiplier is at least 1, even when the upgrade level is 0.
        coinsMultiplier = Math.max(1, Upgrades.list[Upgrades.MULTIPLIER].level);
        coinsOld = Settings.coins;
        coinsOldString = Settings.coinsString;
        // Integer division drops any remainder. For example, 4 coins gained with multiplier 2 and
        // 100 coins owned gives coinsNew = 108.
        coinsGained = score / Constants.SCORE_PER_COIN;
        coinsNew = coinsOld + coinsGained * coinsMultiplier;
        // The total is saved before any animation, so leaving the screen early does not lose
        // coins.
        Settings.setCoins(coinsNew);

        // Spreads one batch per step over at most COINS_SHOW_DURATION. With 4 coins gained, 1.5/4
        // = 0.375 is clamped to 0.3; with 10 coins the step is 0.15. With zero coins the float
        // division gives infinity, the step becomes 0.3, and no coins fly.
        coinsShowStep = Math.min(COINS_SHOW_DURATION / (score / Constants.SCORE_PER_COIN), COINS_SHOW_STEP_MAX);
        coinsPitch = 0.9f;
        // The pitch rises from 0.9 by 0.2 spread over all coins, so 10 coins step by 0.02 and end
        // near 1.1.
        coinsPitchStep = COINS_PITCH_RANGE / (score / Constants.SCORE_PER_COIN);
    }

    @Override
    public void show() {
        super.show();

        coinsAchievUpdated = false;
        // Returns coins left over from an earlier showing to the pool before the list is reused.
        for(Coin c : coinsList) {
            Pools.coins.free(c);
        }
        coinsList.clear();
        buttonRestart.angle.set(0f);
        buttonCoins.iconScale.set(1f);
        buttonCoins.angle.set(0f);
        circleR.set(CIRCLE_R);
        orbit2.set(0f);
        scoreAlpha.set(1f);
        coinsTimer = 0f;
        camera.set(0f, 0f);
        coinsTextOffset.set(COINS_TEXT_OFFSET);


        // The three rectangular buttons start past the right edge, staggered 400 apart in x and
        // 230 down in y. With a height of 1920 the first y is (335-145)/2 - 60 = 35.
        float startX = screenWidth + BUTTONS_W / 2 + Constants.MARGIN;
        float deltaX = 400f;

        float startY1 = screenHeight / 2 + CIRCLE_OFFSET_Y - CIRCLE_R - 300f;
        float startY2 = -screenHeight / 2 + 80f + 35f + 700f;
        headerOffsetY = (startY2 - startY1) / 4;

        float startY = (startY1 + startY2) / 2 + headerOffsetY / 2;
        float deltaY = -230f;

        buttonRestart.pos.set(startX, startY);
        buttonFactory.pos.set(startX + deltaX, startY + deltaY);
        buttonShop.pos.set(startX + 2 * deltaX, startY + 2 * deltaY);
        // The coin counter starts just past the right edge at circle height; START slides it to
        // COINS_X.
        buttonCoins.pos.set(screenWidth / 2 + Constants.BUTTONS_R + Constants.MARGIN, screenHeight / 2 + CIRCLE_OFFSET_Y + headerOffsetY);
        buttonPlace.pos.set(-screenWidth, screenHeight / 2 + CIRCLE_OFFSET_Y + headerOffsetY - CIRCLE_R - 100f);
        circlePos.set(0f, screenHeight / 2 + CIRCLE_OFFSET_Y + headerOffsetY);
        // High score text starts off the left edge. The place text is drawn at the mirrored x, so
        // it enters from the right.
        highScorePos.set(-screenWidth, screenHeight / 2 + CIRCLE_OFFSET_Y - CIRCLE_R + headerOffsetY);

        startX = -screenWidth / 2 + Constants.MARGIN + Constants.BORDER_SIZE + Constants.BUTTONS_R;
        float endX = screenWidth / 2 - 125f;
        deltaX = 230f;

        // The round buttons start below the screen, each lower than the last. Because all of them
        // animate to the same y over the same time, the lower ones travel farther and arrive with
        // more bounce.
        startY = -screenHeight / 2 - Constants.MARGIN - Constants.BORDER_SIZE - Constants.BUTTONS_R;
        deltaY = -100f;

        buttonShare.pos.set(startX, startY);
        buttonScores.pos.set(startX + deltaX, startY + deltaY);
        buttonAchieves.pos.set(startX + 2 * deltaX, startY + 2 * deltaY);
        buttonMenu.pos.set(endX, startY + 3 * deltaY);

        // Both rank and count are reset to UNKNOWN here, so the place text starts as "..." until
        // loadRank reports back.
        highScoreString = game.strings.format("highscore", Settings.highScoreString);
        setRank(UNKNOWN);
        setNumScores(UNKNOWN);
        updatePlaceString();
        Gdx.input.setInputProcessor(this);

        deathCounter++;
        // The rate prompt depends on the FINISHED achievement counter, not on deathCounter.
        if(!Settings.rated && ((Achievements.AchievType.FINISHED.value) % Constants.RATE_DELAY) == 0) {
            game.platformUtils.showRateDialog(game.strings.get("msgRate"),
                    game.strings.get("btnRate"), game.strings.get("btnLater"), game.strings.get("btnNever"));
        }

        startAnim(START);
    }

    /**
     * Records the transition and starts its animations. Only the animations given this screen as
     * listener report back to animFinished with the type id.
     */
    public void startAnim(AnimType type) {
        animType = type;

        // Slides everything to x = 0, except the coin counter, which goes to COINS_X. The round
        // buttons rise over three times the duration with an elastic ease.
        if(type == START) {
            highScorePos.animate(0f, highScorePos.value.y, type.duration, Interpolation.exp10Out, this, type.id);
            buttonPlace.pos.animate(0f, buttonPlace.pos.value.y, type.duration, Interpolation.exp10Out);

            buttonCoins.pos.animate(COINS_X, buttonCoins.pos.value.y, type.duration, Interpolation.exp10Out);
            buttonShop.pos.animate(0f, buttonShop.pos.value.y, type.duration, Interpolation.exp10Out);
            buttonFactory.pos.animate(0f, buttonFactory.pos.value.y, type.duration, Interpolation.exp10Out);
            buttonRestart.pos.animate(0f, buttonRestart.pos.value.y, type.duration, Interpolation.exp10Out);

            buttonMenu.pos.animate(buttonMenu.pos.value.x, -screenHeight/2 + BUTTONS_BOTTOM_OFFSET_Y, 3*type.duration, MyInterpolations.softElasticOut);
            buttonShare.pos.animate(buttonShare.pos.value.x, -screenHeight/2 + BUTTONS_BOTTOM_OFFSET_Y, 3*type.duration, MyInterpolations.softElasticOut);

            buttonScores.pos.animate(buttonScores.pos.value.x, -screenHeight/2 + BUTTONS_BOTTOM_OFFSET_Y, 3*type.duration, MyInterpolations.softElasticOut);
            buttonAchieves.pos.animate(buttonAchieves.pos.value.x, -screenHeight/2 + BUTTONS_BOTTOM_OFFSET_Y, 3*type.duration, MyInterpolations.softElasticOut);
        }
        else if(type == PLAY) {
            // Opens the second orbit to the level's orbit radius while the camera centres on the
            // circle and the circle shrinks to 70, ready for the game screen.
            orbit2.animate(Level.getOrbitRadius(screenWidth, screenHeight), type.duration, Interpolation.pow2Out, this, type.id);
            camera.animate(0f, circlePos.value.y, type.duration, Interpolation.pow2);
            circleR.animate(70f, type.duration, Interpolation.exp5);
            highScorePos.animate(-screenWidth, highScorePos.value.y, type.duration, Interpolation.pow2);
            scoreAlpha.animate(0f, type.duration, Interpolation.exp5);

            // The restart button spins a full turn while it leaves.
            buttonRestart.angle.animate(-360f, type.duration, Interpolation.exp5Out);
            buttonRestart.pos.animate(screenWidth + 400f, buttonRestart.pos.value.y, type.duration, Interpolation.pow2);
            buttonFactory.pos.animate(screenWidth + 200f, buttonFactory.pos.value.y, type.duration, Interpolation.pow2);
            buttonShop.pos.animate(screenWidth, buttonShop.pos.value.y, type.duration, Interpolation.pow2);

            // Each exit moves the coin counter back off the right edge and stops the coin flight.
            buttonCoins.pos.animate(screenWidth / 2 + Constants.BUTTONS_R + Constants.MARGIN, buttonCoins.pos.value.y, type.duration, Interpolation.pow2);
            killCoins();
        }
        else if(type == MENU) {
            // Here only the camera reports the end, since no orbit animation runs.
            camera.animate(0f, circlePos.value.y, type.duration, Interpolation.pow2, this, type.id);
            circleR.animate(140f, type.duration, Interpolation.exp5);
            highScorePos.animate(-screenWidth, highScorePos.value.y, type.duration, Interpolation.pow2);

            buttonRestart.pos.animate(screenWidth + 400f, buttonRestart.pos.value.y, type.duration, Interpolation.pow2);
            buttonFactory.pos.animate(screenWidth + 200f, buttonFactory.pos.value.y, type.duration, Interpolation.pow2);
            buttonShop.pos.animate(screenWidth, buttonShop.pos.value.y, type.duration, Interpolation.pow2);

            buttonCoins.pos.animate(screenWidth / 2 + Constants.BUTTONS_R + Constants.MARGIN, buttonCoins.pos.value.y, type.duration, Interpolation.pow2);

            scoreAlpha.animate(0f, type.duration, Interpolation.exp5);
            killCoins();
        }
        else if(type == SHOP) {
            // SHOP and FACTORY register both the orbit and the camera as listeners with the same
            // id.
            orbit2.animate(2160f, type.duration, Interpolation.exp10In, this, type.id);
            float newCameraX = 270f;
            // Moves the camera so the circle ends up 120 above the bottom edge and shrinks to
            // button size, where a back icon fades in.
            float newCameraY = circlePos.value.y - (-screenHeight / 2 + 120f);
            camera.animate(newCameraX, newCameraY, type.duration, Interpolation.pow2, this, type.id);
            circleR.animate(Constants.BUTTONS_R, type.duration, Interpolation.pow2);
            highScorePos.animate(-screenWidth, highScorePos.value.y, type.duration, Interpolation.pow2);

            // Moves the counter to a fixed spot relative to the new camera, so it stays visible
            // when the next screen opens.
            buttonCoins.pos.animate(newCameraX, newCameraY - screenHeight/2 + 198f, type.duration, Interpolation.pow2);

            scoreAlpha.animate(0f, type.duration, Interpolation.exp5);
            killCoins();
        }
        else if(type == FACTORY) {
            orbit2.animate(2160f, type.duration, Interpolation.exp10In, this, type.id);

            float newCameraX = 415f;
            float newCameraY = circlePos.value.y - (-screenHeight / 2 + BUTTONS_BOTTOM_OFFSET_Y);
            camera.animate(newCameraX, newCameraY, type.duration, Interpolation.pow2, this, type.id);
            circleR.animate(Constants.BUTTONS_R, type.duration, Interpolation.pow2);
            highScorePos.animate(-screenWidth, highScorePos.value.y, type.duration, Interpolation.pow2);

            buttonCoins.pos.animate(newCameraX, newCameraY - screenHeight/2 + 198f, type.duration, Interpolation.pow2);
            // The factory variant also shrinks the coin icon and pulls its text closer.
            buttonCoins.iconScale.animate(0.8f, type.duration, Interpolation.pow2);
            coinsTextOffset.animate(-57, type.duration, Interpolation.pow2);

            scoreAlpha.animate(0f, type.duration, Interpolation.exp5);
            killCoins();
        }
    }

    /**
     * Ends the coin animation at once. The counter jumps to the saved total, and coins in flight
     * are killed. Because update only credits landings while animType is null, killed coins are
     * not counted again. Achievement progress is then reported and uploaded.
     */
    private void killCoins() {
        coinsOld = coinsNew;
        coinsOldString = String.valueOf(coinsOld);
        for(Coin c : coinsList) {
            c.kill();
        }
        if(!coinsAchievUpdated) {
            Achievements.updateProgress(Achievements.AchievType.TOTAL_MONEY, coinsGained*coinsMultiplier, game.achievsToShow);
            coinsAchievUpdated = true;
        }
        Achievements.updateProgress(Achievements.AchievType.MAX_MONEY, coinsNew, game.achievsToShow);
        Achievements.uploadChanges(game.platformUtils);
    }

    @Override
    public void update(float delta) {
        // Caps the frame step so that a long pause does not let the timer loop spawn many batches
        // in one frame.
        delta = Math.min(delta, Constants.MIN_DELTA);
        super.update(delta); // update elements before coins

        // Polled every frame so the factory badge follows Factory state.
        buttonFactory.isNotification = Factory.needNotification();

        // Coins in flight count toward the target. For example, with multiplier 3, coinsOld 10 and
        // coinsNew 16, two batches of three are spawned and then the check stops.
        if(animType == null && (coinsOld + coinsList.size()) < coinsNew) {
            coinsTimer += delta;
            while(coinsTimer > coinsShowStep && ((coinsOld + coinsList.size()) < coinsNew)) {
                coinsTimer -= coinsShowStep;
                // Each step spawns one coin per multiplier unit. Only the first one (i == 0) is
                // the actual coin that adds to the counter when it lands.
                for(int i=0; i<coinsMultiplier; i++) {
                    // Start point is random within 95 of the circle centre. The angle is measured
                    // with sin for x and cos for y, and the target is the counter's position at
                    // spawn time.
                    float angle = MathUtils.random(0, 360);
                    float r = MathUtils.random(0f, 95f);
                    float xFrom = circlePos.value.x + MathUtils.sinDeg(angle) * r;
                    float yFrom = circlePos.value.y + MathUtils.cosDeg(angle) * r;
                    coinsList.add(Pools.coins.obtain().set(xFrom, yFrom, buttonCoins.pos.value.x, buttonCoins.pos.value.y, i == 0));
                }
            }
        }

        boolean hadCoins = !coinsList.isEmpty();

        for(Iterator<Coin> iter = coinsList.iterator(); iter.hasNext(); ) {
            Coin coin = iter.next();
            coin.update(delta);
            // Finished coins go back to the pool. Removal goes through the iterator so the loop
            // stays valid.
            if(coin.isFinished) {
                Pools.coins.free(coin);
                iter.remove();
                // An actual coin that lands adds the whole multiplier, plays a coin sound at a
                // rising pitch, and makes the counter icon pop.
                if(animType == null && coin.actualCoin) {
                    coinsOld += coinsMultiplier;
                    coinsOldString = String.valueOf(coinsOld);
                    Achievements.updateProgress(Achievements.AchievType.MAX_MONEY, coinsOld, game.achievsToShow);
                    Sounds.playSound(Sounds.coin, coinsPitch);
                    coinsPitch += coinsPitchStep;

                    // Setting the scale and angle directly, then animating them back, restarts the
                    // pop on every landing even if the last one is still running.
                    buttonCoins.iconScale.set(COINS_ICON_MAX_SIZE);
                    buttonCoins.angle.set(COINS_ICON_MAX_ANGLE);

                    buttonCoins.iconScale.animate(1f, COINS_ICON_SCALE_TIME, Interpolation.exp10Out);
                    buttonCoins.angle.animate(0f, COINS_ICON_SCALE_TIME, Interpolation.exp10Out);
                }
            }
        }

        // Fires only in the frame where the last coin lands. A list that was already empty does
        // not upload again.
        if(hadCoins && coinsList.isEmpty()) {
            if (!coinsAchievUpdated) {
                Achievements.updateProgress(Achievements.AchievType.TOTAL_MONEY, coinsGained * coinsMultiplier, game.achievsToShow);
                coinsAchievUpdated = true;
            }
            Achievements.uploadChanges(game.platformUtils);
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        Color bgColor = game.bg.getColor();
        Color orbitsColor = game.bg.getOrbitColor();

        game.bg.setClearColor();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        game.batch.setProjectionMatrix(camera.combined);
        game.batch.begin();

        // Orbits are drawn only during transitions that animate orbit2.
        if(animType == PLAY || animType == SHOP || animType == FACTORY) {
            OrbitRenderer.draw(game.batch, circlePos.value, orbit2.value, bgColor, orbitsColor);
        }

        // circle
        game.batch.setColor(Constants.BORDER_COLOR);
        // The circle is drawn twice: first in border colour, enlarged by BORDER_SIZE, then in the
        // primary colour at the plain radius, which leaves a ring as the outline.
        game.batch.drawCenter(Assets.circleTexture, circlePos.value.x, circlePos.value.y, (circleR.value + Constants.BORDER_SIZE) / Constants.CIRCLE_TEXTURE_SIZE_HALF);
        game.batch.setColor(Skins.getPrimaryColor());
        game.batch.drawCenter(Assets.circleTexture, circlePos.value.x, circlePos.value.y, circleR.value / Constants.CIRCLE_TEXTURE_SIZE_HALF);

        // score
        game.batch.setShader(Assets.font.shader);
        // Text scale follows the animated radius, so the score shrinks with the circle while
        // scoreAlpha fades it.
        Assets.font.setScale(textScale * circleR.value);
        Assets.font.setColor(Constants.BORDER_COLOR.r, Constants.BORDER_COLOR.g, Constants.BORDER_COLOR.b, scoreAlpha.value);
        Assets.font.drawCenter(game.batch, scoreString, circlePos.value.x, circlePos.value.y + textScale * circleR.value * Constants.FONT_CENTER_Y_MULTIPLIER);

        if(animType == SHOP || animType == FACTORY) {
            // The back icon fades in exactly as the score fades out, because its alpha is the
            // complement of scoreAlpha.
            float alpha = 1f - scoreAlpha.value;
            game.batch.setShader(null);
            game.batch.setColor(Constants.BORDER_COLOR.r, Constants.BORDER_COLOR.g, Constants.BORDER_COLOR.b, alpha);
            game.batch.drawCenter(Assets.backRegion, circlePos.value.x, circlePos.value.y, circleR.value / Constants.BUTTONS_R);
        }

        // informer
        game.batch.setShader(Assets.font.shaderBorder);
        Assets.font.setColor(Skins.getPrimaryColor());
        Assets.font.setScale(1.5f);
        Assets.font.setBorderSize(0.3f);
        Assets.font.setBorderColor(Constants.BORDER_COLOR);
        // The counter shows coinsOld, so it climbs as coins land rather than jumping to the saved
        // total.
        Assets.font.drawCenter(game.batch, coinsOldString, buttonCoins.pos.value.x, buttonCoins.pos.value.y + coinsTextOffset.value);

        Assets.font.setScale(INFO_TEXT_SCALE);
        Assets.font.setBorderSize(0.25f);
        Assets.font.drawCenter(game.batch, highScoreString, highScorePos.value.x, highScorePos.value.y);

        if(placeString != null) {
            // Sends the queued text to the screen before the scale and border settings change for
            // the place line.
            game.batch.flush();
            Assets.font.setScale(PLACE_TEXT_SCALE);
            Assets.font.setBorderSize(0.25f);
            // Drawn at the mirrored x of the high score and 119.6 below it, so both texts meet at
            // the centre.
            Assets.font.drawCenter(game.batch, placeString, -highScorePos.value.x, highScorePos.value.y - 119.6f);
        }

        // coins
        game.batch.setShader(null);
        // Coins are drawn from last to first, so coins spawned earlier end up on top.
        for(int i=coinsList.size()-1; i>=0; i--) {
            Coin coin = coinsList.get(i);
            CoinRenderer.drawBg(game.batch, coin);
            CoinRenderer.draw(game.batch, coin);
        }

        // elements
        for (Iterator<Element> iter = elementsList.iterator(); iter.hasNext(); ) {
            Element e = iter.next();
            e.drawBg(game.batch);
        }
        for (Iterator<Element> iter = elementsList.iterator(); iter.hasNext(); ) {
            Element e = iter.next();
            e.draw(game.batch);
        }

        game.batch.setShader(Assets.font.shader);
        // The badge text is drawn only while the factory shows a notification, and it is flushed
        // before the shared font settings change.
        if(buttonFactory.isNotification) {
            buttonFactory.drawText(game.batch);
            game.batch.flush();
        }

        Assets.font.setColor(Constants.BORDER_COLOR);
        float fontScale = 2.f;
        Assets.font.setScale(fontScale);
        float textOffsetY = Constants.FONT_HEIGHT * fontScale / 2;
        Assets.font.drawCenter(game.batch, restartString, buttonRestart.pos.value.x, buttonRestart.pos.value.y + textOffsetY);
        Assets.font.drawCenter(game.batch, shopString, buttonShop.pos.value.x, buttonShop.pos.value.y + textOffsetY);

        // Restart and shop labels use scale 2, and the factory label uses 1.5. The batch is
        // flushed between the two groups.
        game.batch.flush();
        fontScale = 1.5f;
        Assets.font.setScale(fontScale);
        textOffsetY = Constants.FONT_HEIGHT * fontScale / 2;
        Assets.font.drawCenter(game.batch, factoryString, buttonFactory.pos.value.x, buttonFactory.pos.value.y + textOffsetY);

        game.batch.setShader(null);

        game.batch.end();
    }

    @Override
    public void hide() {
        super.hide();
        // Leaving the screen stops the coins and reports progress. It also stops a pending rank
        // request before the coins are returned to the pool.
        killCoins();
        game.platformUtils.stopLoadingRank();

        for(Coin c : coinsList) {
            Pools.coins.free(c);
        }
        coinsList.clear();
    }

    @Override
    public void clicked(Element element) {
        if(element == buttonShare) {
            game.platformUtils.share(game.strings.format("msgShare", score));
            Achievements.updateProgress(Achievements.AchievType.SHARED, 1, game.achievsToShow);
            Achievements.uploadChanges(game.platformUtils);
        }
        else if(element == buttonMenu) {
            startAnim(MENU);
        }
        else if(element == buttonRestart) {
            startAnim(PLAY);
        }
        else if(element == buttonCoins || element == buttonShop) {
            startAnim(SHOP);
        }
        else if(element == buttonFactory) {
            startAnim(FACTORY);
        }
        else if(element == buttonScores) {
            game.platformUtils.showLeaderboard();
        }
        else if(element == buttonPlace) {
            // A new rank request is sent only when at least one value has arrived, so a click
            // while both are still "..." does not start another request.
            if(rank != UNKNOWN || numScores != UNKNOWN) {
                rank = UNKNOWN;
                numScores = UNKNOWN;
                updatePlaceString();
                game.platformUtils.loadRank(this);
            }
        }
        else if(element == buttonAchieves) {
            game.platformUtils.showAchievements();
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // Keys are ignored during any transition, including START, and are reported as unhandled.
        if(animType != null) return false;

        switch(keycode) {
            case Input.Keys.BACK:
            case Input.Keys.ESCAPE:
                startAnim(MENU);
                return true;
        }
        return super.keyDown(keycode);
    }

    @Override
    public void animFinished(Animatable object, int id) {
        // The end of START clears animType, which allows coin flights and the back key. It then
        // requests the rank. An ad is shown when the FINISHED counter is a multiple of AD_DELAY.
        if(id == START.id) {
            animType = null;
            game.platformUtils.loadRank(this);
            if((Achievements.AchievType.FINISHED.value % Constants.AD_DELAY) == 0) game.platformUtils.showAd();
        }
        else if(id == PLAY.id) {
            game.setScreen(game.gameScreen);
        }
        else if(id == MENU.id) {
            game.setScreen(game.mainMenuScreen);
        }
        else if(id == SHOP.id) {
            // The target screen is told to show its coin counter before it becomes current,
            // matching the counter this screen moved into place.
            game.shopScreen.coinsVisible = true;
            game.setScreen(game.shopScreen);
        }
        else if(id == FACTORY.id) {
            game.factoryScreen.coinsVisible = true;
            game.setScreen(game.factoryScreen);
        }
        else {
            // Any other id just ends the transition.
            animType = null;
        }
    }
}
