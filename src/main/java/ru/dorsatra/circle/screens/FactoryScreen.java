/*
 * Runs the factory screen, which works in two modes chosen by whether the factory upgrade level is
 * above zero. Before purchase it shows a buy button; buying walks the player through a sequence of
 * tutorial pages, charges the price, sets the level to 1 and then slides the purchased layout in.
 * After purchase it shows a line panel, a storage panel and a collect button that moves the
 * factory counter into the coin balance. Every transition is a named AnimType run by startAnim;
 * the one animation in each phase that carries a listener reports to animFinished, which either
 * switches screens or clears animType. While animType is non-null, clicks and keys are ignored, so
 * phases never overlap.
 */
package ru.dorsatra.circle.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;

import ru.dorsatra.circle.Achievements;
import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.CircleGame;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.Factory;
import ru.dorsatra.circle.Settings;
import ru.dorsatra.circle.Skins;
import ru.dorsatra.circle.Upgrades;
import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.animation.AnimListener;
import ru.dorsatra.circle.animation.AnimType;
import ru.dorsatra.circle.animation.Animatable;
import ru.dorsatra.circle.animation.MyInterpolations;
import ru.dorsatra.circle.renderers.FactoryRenderer;
import ru.dorsatra.circle.renderers.TutorialRenderer;
import ru.dorsatra.circle.ui.Element;
import ru.dorsatra.circle.ui.IconButton;
import ru.dorsatra.circle.ui.RectButton;
import ru.dorsatra.circle.ui.RoundIconButton;
import ru.dorsatra.circle.ui.RoundIconNotificationButton;

public class FactoryScreen extends AbstractScreen implements Element.ClickListener, AnimListener {
    /**
     * Pages are indexed 0 to 3: the Next button starts CHANGE_TUTORIAL while the index is below 3,
     * so three page changes happen and the fourth click ends the tutorial.
     */
    public static final int TUTORIALS_COUNT = 4;
    /**
     * Checked against the balance when the buy button is clicked, but only subtracted in
     * animFinished once END_TUTORIAL completes; it is also formatted into the buy button label.
     */
    public static final int FIRST_TIME_PRICE = 10;
    public static final float HEADER_HEIGHT = 114f;
    /**
     * Divided by the blank texture size, so this is a draw scale rather than a width in units; the
     * header bar spans 926 units, and HEADER_CIRCLE_X of -463 puts the end circles exactly on its
     * two ends.
     */
    public static final float HEADER_RECT_W = 926f / Constants.BLANK_TEXTURE_SIZE;
    public static final float HEADER_RECT_H = 28.5f;
    public static final float HEADER_CIRCLE_R = 57f;
    public static final float HEADER_CIRCLE_X = -463f;

    public static final float HEADER_FONT_SCALE = 2f;
    public static final float BACK_BUTTON_Y_OFFSET = 125f;
    public static final float BACK_BUTTON_X = -415f;
    public static final float COINS_TEXT_SIZE = 1.5f;
    public static final float UPGRADES_BUTTON_X = 115f;
    public static final float TIP_FONT_SIZE = 1.5f;
    public static final float UPGRADES_BUTTON_W = 800f;

    public static final float COINS_TEXT_OFFSET = -135f;
    /**
     * Negative offset: the bottom buttons start 480 below their resting place, START and
     * UNLOCK_FIRST subtract it to raise them, and BACK adds it back to drop them off screen.
     */
    public static final float BOTTOM_BUTTONS_START_Y_OFFSET = -480f;
    public static final float COINS_ICON_SCALE = 0.8f;
    public static final float BUTTON_GET_COINS_OFFSET = -365f;

    /**
     * Each type's duration is used by every animation of its phase, and its id is passed to the
     * listener-bearing animation and compared in animFinished.
     */
    public static final AnimType START = new AnimType(0.75f),
            START_TUTORIAL = new AnimType(1.2f),
            CHANGE_TUTORIAL = new AnimType(0.25f),
            END_TUTORIAL = new AnimType(0.75f),
            UNLOCK_FIRST = new AnimType(0.75f),
            BACK = new AnimType(0.75f),
            UPGRADES = new AnimType(0.5f);

    private final RoundIconButton buttonBack, buttonNext;
    private final RoundIconNotificationButton buttonGetCoins;
    private final RectButton buttonUpgrades, buttonFirstTime;
    private final IconButton buttonCoins;

    /**
     * Horizontal offsets of the header, the line panel and the storage panel; render draws each
     * part at its value, so 0 means centred.
     */
    private AnimFloat headerX, lineX, storageX;
    /**
     * upgradeAlpha and upgradeSize fade and shrink the upgrades label during UPGRADES;
     * coinsTextOffset is the vertical gap between the coins button and its amount text.
     */
    private AnimFloat upgradeAlpha, upgradeSize, coinsTextOffset;
    /**
     * tutorialBgY is the overlay's vertical centre, where screenHeight means fully above the
     * screen and 0 means covering it; tutorialX slides the current page sideways.
     */
    private AnimFloat tutorialBgY, tutorialX;
    private String upgradesString, title, stringFirstTime;
    private String[] firstTimeDescription;
    private int tutorialIndex;
    /**
     * normalVisible gates drawing of the regular layout, and tutorialVisible gates the overlay;
     * both are true while the overlay is falling or rising over the layout.
     */
    private boolean normalVisible, tutorialVisible;
    /**
     * When true at show(), the coins button starts at -screenHeight/2 + 198, the same spot the
     * UPGRADES phase ends on, instead of rising from below; the START phase clears it.
     */
    public boolean coinsVisible;
    /**
     * The running phase, or null when idle; clicked and keyDown act only while it is null.
     */
    private AnimType animType;
    /**
     * centerY is the middle of the free space between the header and the bottom buttons;
     * finalCoinsY is the resting y of the coins button for the current mode.
     */
    private float centerY, finalCoinsY;

    /**
     * Creates the animated values at 0 and the buttons at the origin; show() assigns every real
     * starting position, so nothing here decides the layout.
     */
    public FactoryScreen(CircleGame game) {
        super(game);

        addAnimatable(game.bg);
        headerX = addAnimFloat(0);
        lineX = addAnimFloat(0);
        storageX = addAnimFloat(0);
        upgradeAlpha = addAnimFloat(0);
        upgradeSize = addAnimFloat(0);
        coinsTextOffset = addAnimFloat(0);
        tutorialBgY = addAnimFloat(0);
        tutorialX = addAnimFloat(0);

        buttonBack = new RoundIconButton(0, 0, Constants.BUTTONS_R, Assets.circleTexture,
                Assets.backRegion, 1f, this);
        buttonNext = new RoundIconButton(0, 0, Constants.BUTTONS_R, Assets.circleTexture,
                Assets.backRegion, 1f, this);
        // The Next button reuses the back icon turned half a turn so it points the other way.
        buttonNext.angle.set(180);
        buttonGetCoins = new RoundIconNotificationButton(0, 0, Constants.BUTTONS_R, Assets.circleTexture,
                Assets.getCoinsRegion, 1f, this);
        buttonCoins = new IconButton(0, 0, Constants.BUTTONS_R, Assets.coinsBgRegion,
                Assets.coinsRegion, 1, this);
        // The coins button only displays the balance; clicked has no branch for it.
        buttonCoins.setDisabled(true);
        buttonUpgrades = new RectButton(0, 0, UPGRADES_BUTTON_W, 200, Assets.circleTexture,
                Assets.blankRegion, null, 1f, this);
        buttonFirstTime = new RectButton(0, 0, 1040, 200, Assets.circleTexture,
                Assets.blankRegion, Assets.lockedRegion, 1f, this);

        addElement(buttonBack);
        addElement(buttonGetCoins);
        addElement(buttonCoins);
        addElement(buttonUpgrades);
        addElement(buttonFirstTime);
        addElement(buttonNext);

        upgradesString = game.strings.get("btnUpgrades");
        title = game.strings.get("titleFactory");
        // Split so render can draw each description line separately, and so show() can size the
        // block from the line count.
        firstTimeDescription = game.strings.get("factoryDescription").split("\n");
        stringFirstTime = game.strings.format("btnBuyFactory", FIRST_TIME_PRICE);
    }

    @Override
    public void show() {
        super.show();

        // Everything is reset here because BACK and UPGRADES leave parts moved off screen, and the
        // screen may be shown again afterwards.
        normalVisible = true;
        tutorialVisible = false;
        boolean isPurchased = Upgrades.list[Upgrades.FACTORY].level > 0;

        buttonNext.setVisible(false);
        buttonNext.setDisabled(true);
        // Parks the Next button just above the top edge: half the height plus its radius, border
        // and margin keeps the whole circle out of view until START_TUTORIAL drops it in.
        buttonNext.pos.set(0, screenHeight / 2f + Constants.BUTTONS_R + Constants.BORDER_SIZE + Constants.MARGIN);
        buttonBack.pos.set(BACK_BUTTON_X, -screenHeight / 2f + BACK_BUTTON_Y_OFFSET);
        buttonBack.icon.set(Assets.backRegion);
        buttonBack.iconScale.set(1);
        buttonBack.radius.set(Constants.BUTTONS_R);
        // All three end at 0 together under START, so the extra 200 and 400 units of travel make
        // the panels trail behind the header.
        headerX.set(-screenWidth);
        lineX.set(-screenWidth - 200);
        storageX.set(-screenWidth - 400);
        tutorialBgY.set(screenHeight);
        tutorialX.set(0);
        buttonCoins.iconScale.set(COINS_ICON_SCALE);
        // Example with iconScale 0.8: purchased gives -screenHeight/2 + 40 + 105 * 2.8 + 45 =
        // -screenHeight/2 + 379; unpurchased gives -screenHeight/2 + 20 + 84 + 45 =
        // -screenHeight/2 + 149, leaving no room reserved for the upgrades button.
        if (isPurchased) {
            finalCoinsY = -screenHeight / 2f + 40 + 105 *
                    (2 + buttonCoins.iconScale.value) + 45;
        } else {
            finalCoinsY = -screenHeight / 2f + 20 + 105 *
                    buttonCoins.iconScale.value + 45;
        }
        float coinsY;
        if (coinsVisible) {
            coinsY = -screenHeight / 2f + 198;
        } else {
            // Starting 480 below the resting y lets START raise the button into place.
            coinsY = finalCoinsY + BOTTOM_BUTTONS_START_Y_OFFSET;
        }
        buttonCoins.pos.set(0, coinsY);
        coinsTextOffset.set(COINS_TEXT_OFFSET);

        // Rests at -screenHeight/2 + 125 after START subtracts the negative offset; it is placed
        // even when hidden, so UNLOCK_FIRST can raise it the same way later.
        buttonUpgrades.pos.set(UPGRADES_BUTTON_X, -screenHeight / 2f + 125 + BOTTOM_BUTTONS_START_Y_OFFSET);
        // Restores the width and clears the icon, undoing what an earlier UPGRADES phase animated
        // them to.
        buttonUpgrades.size.set(UPGRADES_BUTTON_W, buttonUpgrades.size.value.y);
        buttonUpgrades.icon.set(null);
        upgradeAlpha.set(1);
        upgradeSize.set(1);
        buttonUpgrades.setVisible(isPurchased);
        buttonUpgrades.setDisabled(!isPurchased);

        float downSize = TIP_FONT_SIZE * Constants.FONT_HEIGHT * firstTimeDescription.length;
        // The y reduces to downSize / 2, lifting the button by half the description's height so
        // the button and the text under it are centred as one block; with 3 lines that is 2.25 *
        // FONT_HEIGHT. It starts off the left edge.
        buttonFirstTime.pos.set(-screenWidth - 300, (downSize + buttonFirstTime.size.value.y) / 2 - buttonFirstTime.size.value.y / 2);
        buttonFirstTime.setVisible(!isPurchased);
        buttonFirstTime.setDisabled(isPurchased);

        Color c = game.bg.getColor();
        // Darkens bright backgrounds to 80% when any channel exceeds 0.8, e.g. (1, 0.5, 0.2)
        // animates to (0.8, 0.4, 0.16) over 0.5.
        if (Math.max(Math.max(c.r, c.g), c.b) > 0.8f) {
            game.bg.animate(c.r * .8f, c.g * .8f, c.b * .8f, 0.5f);
        }

        // space left between the header (154) and the bottom buttons (460)
        float freeSpace = screenHeight - 154 - 460;
        // Example with screenHeight 1920: freeSpace = 1306 and centerY = 960 - 154 - 653 = 153.
        centerY = screenHeight / 2f - 154 - freeSpace / 2;
        // storageX is still off screen at this point, so the collect button starts with the
        // storage panel; its y, centerY - 160, is the same y render gives the storage panel.
        buttonGetCoins.pos.set(storageX.value + BUTTON_GET_COINS_OFFSET,
                centerY - 10 - 150);
        buttonGetCoins.setVisible(isPurchased);
        buttonGetCoins.setDisabled(!isPurchased);
        buttonGetCoins.isNotification = Factory.needNotification();

        Gdx.input.setInputProcessor(this);
        startAnim(START);
    }

    /**
     * In each branch only one animation gets the listener and id, so animFinished fires once per
     * phase; the others share the same duration and finish at the same moment.
     */
    private void startAnim(AnimType animType) {
        this.animType = animType;
        if (animType == START) {
            headerX.animate(0, animType.duration, Interpolation.exp10Out, this, animType.id);
            // The upgrades button is visible only after purchase, so in the unpurchased mode it
            // stays parked below the screen.
            if (buttonUpgrades.isVisible()) {
                buttonUpgrades.pos.animate(buttonUpgrades.pos.value.x, buttonUpgrades.pos.value.y - BOTTOM_BUTTONS_START_Y_OFFSET,
                        animType.duration, Interpolation.exp10Out);
            }
            buttonCoins.pos.animate(buttonCoins.pos.value.x, finalCoinsY, animType.duration, Interpolation.exp10Out);
            // The unpurchased mode slides the buy button to the centre; the purchased mode slides
            // in both panels and the collect button instead.
            if (buttonFirstTime.isVisible()) {
                buttonFirstTime.pos.animate(0, buttonFirstTime.pos.value.y, animType.duration, Interpolation.exp10Out);
            } else {
                lineX.animate(0, animType.duration, Interpolation.exp10Out);
                storageX.animate(0, animType.duration, Interpolation.exp10Out);
                buttonGetCoins.pos.animate(BUTTON_GET_COINS_OFFSET, buttonGetCoins.pos.value.y,
                        animType.duration, Interpolation.exp10Out);
            }
        } else if (animType == START_TUTORIAL) {
            // The overlay flag is set now so it is drawn while falling; the regular layout is
            // hidden only in animFinished, once the overlay covers it.
            tutorialVisible = true;
            tutorialIndex = 0;
            buttonNext.setVisible(true);
            buttonNext.setDisabled(false);
            tutorialBgY.animate(0, animType.duration, MyInterpolations.bounceOut, this, animType.id);
            buttonNext.pos.animate(0, -screenHeight / 2f + Constants.BUTTONS_R + Constants.BORDER_SIZE + Constants.MARGIN,
                    animType.duration, MyInterpolations.bounceOut);
        } else if (animType == CHANGE_TUTORIAL) {
            // Moves the current page one screen width left while render draws the next page one
            // width to its right, so the next page lands at 0; animFinished then increments the
            // index and resets tutorialX to 0 with no visible jump.
            tutorialX.animate(-screenWidth, animType.duration, Interpolation.pow2, this, animType.id);
        } else if (animType == END_TUTORIAL) {
            // The regular layout is shown again before the overlay lifts so it is already in place
            // underneath; the buy button stays until UNLOCK_FIRST slides it away.
            normalVisible = true;
            buttonCoins.setVisible(true);
            buttonCoins.setDisabled(false);
            buttonBack.setVisible(true);
            buttonBack.setDisabled(false);
            buttonFirstTime.setVisible(true);
            buttonFirstTime.setDisabled(false);
            tutorialBgY.animate(screenHeight, animType.duration, Interpolation.exp5In, this, animType.id);
            buttonNext.pos.animate(0, screenHeight / 2f + Constants.BUTTONS_R + Constants.BORDER_SIZE + Constants.MARGIN,
                    animType.duration, Interpolation.exp5In);
        } else if (animType == UNLOCK_FIRST) {
            // Reveals the purchased layout; these buttons were parked off screen at show() time,
            // so they animate in from there.
            buttonUpgrades.setVisible(true);
            buttonUpgrades.setDisabled(false);
            buttonGetCoins.setVisible(true);
            buttonGetCoins.setDisabled(false);

            // The same formula as the purchased finalCoinsY in show(), making room for the
            // upgrades button under the coins.
            float coinsY = -screenHeight / 2f + 40 + 105 *
                    (buttonCoins.iconScale.value + 2) + 45;
            buttonCoins.pos.animate(buttonCoins.pos.value.x, coinsY,
                    animType.duration, Interpolation.exp10Out, this, animType.id);
            buttonUpgrades.pos.animate(buttonUpgrades.pos.value.x, buttonUpgrades.pos.value.y - BOTTOM_BUTTONS_START_Y_OFFSET,
                    animType.duration, Interpolation.exp10Out);
            // The buy button leaves to the right; animFinished hides and disables it afterwards.
            buttonFirstTime.pos.animate(screenWidth, buttonFirstTime.pos.value.y, animType.duration, Interpolation.exp10Out);

            lineX.animate(0, animType.duration, Interpolation.exp10Out);
            storageX.animate(0, animType.duration, Interpolation.exp10Out);
            buttonGetCoins.pos.animate(BUTTON_GET_COINS_OFFSET, buttonGetCoins.pos.value.y,
                    animType.duration, Interpolation.exp10Out);

        } else if (animType == BACK) {
            // Only the header carries the listener, so the switch to the main menu waits for it.
            headerX.animate(-screenWidth, animType.duration, Interpolation.pow2Out, this, animType.id);
            buttonBack.icon.animate(null, 180, animType.duration, Interpolation.pow2);
            // The back button moves to the screen centre and grows to 1.4 times its radius.
            buttonBack.animatePosR(0, 0, Constants.BUTTONS_R * 1.4f, animType.duration, Interpolation.pow2);
            buttonCoins.pos.animate(buttonCoins.pos.value.x, buttonCoins.pos.value.y + BOTTOM_BUTTONS_START_Y_OFFSET,
                    animType.duration, Interpolation.pow2In);
            // Mirrors START: adding the offset sinks the bottom buttons by 480.
            if (buttonUpgrades.isVisible()) {
                buttonUpgrades.pos.animate(buttonUpgrades.pos.value.x, buttonUpgrades.pos.value.y + BOTTOM_BUTTONS_START_Y_OFFSET,
                        animType.duration, Interpolation.pow2In);
            }
            if (buttonFirstTime.isVisible()) {
                buttonFirstTime.pos.animate(-screenWidth - 300,
                        buttonFirstTime.pos.value.y, animType.duration, Interpolation.pow2Out);
            } else {
                lineX.animate(-screenWidth - 200, animType.duration, Interpolation.pow2Out);
                storageX.animate(-screenWidth - 400, animType.duration, Interpolation.pow2Out);
                buttonGetCoins.pos.animate(-screenWidth - 400 + BUTTON_GET_COINS_OFFSET,
                        buttonGetCoins.pos.value.y, animType.duration, Interpolation.pow2Out);
            }
        } else if (animType == UPGRADES) {
            // Everything except the coins button and a shrunken upgrades button leaves the screen.
            headerX.animate(screenWidth, animType.duration, Interpolation.pow2Out, this, animType.id);
            buttonBack.pos.animate(-screenWidth / 2f - Constants.BUTTONS_R - Constants.BORDER_SIZE - Constants.MARGIN,
                    buttonBack.pos.value.y, animType.duration, Interpolation.exp5Out);
            buttonUpgrades.pos.animate(-270,
                    buttonUpgrades.pos.value.y, animType.duration, Interpolation.exp10Out);
            // The upgrades button narrows to 202 wide at x = -270 and takes the back icon while
            // its label fades and shrinks to nothing.
            buttonUpgrades.size.animate(202, buttonUpgrades.size.value.y, animType.duration, Interpolation.exp10Out);
            buttonUpgrades.icon.animate(Assets.backRegion, 0, animType.duration, Interpolation.exp10In);
            upgradeSize.animate(0, animType.duration, Interpolation.exp10Out);
            upgradeAlpha.animate(0, animType.duration, Interpolation.exp10Out);
            // The coins button ends at the spot show() uses when coinsVisible is true, with icon
            // scale 1 and text offset -178.
            buttonCoins.pos.animate(0, -screenHeight / 2f + 198,
                    animType.duration, Interpolation.pow2);
            buttonCoins.iconScale.animate(1, animType.duration, Interpolation.pow2);
            coinsTextOffset.animate(-178, animType.duration, Interpolation.pow2);
            lineX.animate(screenWidth + 200, animType.duration, Interpolation.pow2Out);
            storageX.animate(screenWidth + 400, animType.duration, Interpolation.pow2Out);
            buttonGetCoins.pos.animate(screenWidth + 400 +
                            BUTTON_GET_COINS_OFFSET, buttonGetCoins.pos.value.y,
                    animType.duration, Interpolation.pow2Out);
        }
    }

    @Override
    protected void update(float delta) {
        // Caps the step at Constants.MIN_DELTA, so one long frame advances the animations by no
        // more than that amount.
        super.update(Math.min(delta, Constants.MIN_DELTA));

        // Polled every frame so the notification on the collect button follows the factory state
        // while the screen is open.
        buttonGetCoins.isNotification = Factory.needNotification();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Read every frame, so the panels start drawing as soon as END_TUTORIAL sets the level,
        // while lineX and storageX are still sliding in.
        boolean isPurchased = Upgrades.list[Upgrades.FACTORY].level > 0;
        Color bgColor;
        // While the overlay fully covers the screen, clearing with the primary colour keeps the
        // look of the overlay without drawing its rectangle.
        if (normalVisible) {
            bgColor = game.bg.getColor();
        } else {
            bgColor = Skins.getPrimaryColor();
        }

        Gdx.gl.glClearColor(bgColor.r, bgColor.g, bgColor.b, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        game.batch.setProjectionMatrix(camera.combined);
        game.batch.begin();

        if (normalVisible) {
            float x = headerX.value;
            float y = screenHeight / 2f - Constants.MARGIN;
            // The header bar and its end circles are centred one circle radius below the title's
            // y.
            float circleY = y - HEADER_CIRCLE_R;
            game.batch.setColor(Constants.BORDER_COLOR);
            game.batch.drawCenter(Assets.blankRegion, x, circleY, HEADER_RECT_W, HEADER_RECT_H);
            game.batch.drawCenter(Assets.circleTexture, x + HEADER_CIRCLE_X, circleY, HEADER_CIRCLE_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
            game.batch.drawCenter(Assets.circleTexture, x - HEADER_CIRCLE_X, circleY, HEADER_CIRCLE_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);

            game.batch.setShader(Assets.font.shader);
            Assets.font.setColor(Skins.getPrimaryColor());
            Assets.font.setScale(HEADER_FONT_SCALE);
            Assets.font.drawCenter(game.batch, title, x, y);
            game.batch.setShader(null);

            // The line panel sits at centerY + 160 and the storage panel 320 below at centerY -
            // 160; the corners are drawn in the background colour.
            if (isPurchased) {
                x = lineX.value;
                y = centerY + 10 + 150;
                FactoryRenderer.drawWhiteBg(x, y, game.batch);
                FactoryRenderer.drawLine(x, y, game.batch);
                game.batch.setColor(bgColor);
                FactoryRenderer.drawCorners(x, y, game.batch);

                x = storageX.value;
                y = y - 320;
                FactoryRenderer.drawWhiteBg(x, y, game.batch);
                FactoryRenderer.drawStorage(x, y, game.batch);
                game.batch.setColor(bgColor);
                FactoryRenderer.drawCorners(x, y, game.batch);
            }

            // All backgrounds are drawn before any foreground so that no button's background
            // covers another's icon; the Next button is left out and drawn after the overlay.
            for (Element element : elementsList) {
                if (element != buttonNext) {
                    element.drawBg(game.batch);
                }
            }
            for (Element element : elementsList) {
                if (element != buttonNext) {
                    element.draw(game.batch);
                }
            }

            game.batch.setShader(Assets.font.shader);
            // The collect button's text is drawn only while it is showing a notification.
            if (buttonGetCoins.isVisible() && buttonGetCoins.isNotification) {
                buttonGetCoins.drawText(game.batch);
                game.batch.flush();
            }

            if (buttonUpgrades.isVisible()) {
                Assets.font.setColor(Constants.BORDER_COLOR.r, Constants.BORDER_COLOR.g,
                        Constants.BORDER_COLOR.b, upgradeAlpha.value);
                // The scale runs from 2 down to 0 as upgradeSize animates during UPGRADES; the y
                // is raised by half a line so the text is vertically centred on the button.
                float scale = upgradeSize.value * 2;
                Assets.font.setScale(scale);
                x = buttonUpgrades.pos.value.x;
                y = buttonUpgrades.pos.value.y + scale * Constants.FONT_HEIGHT / 2;
                Assets.font.drawCenter(game.batch, upgradesString, x, y);
            }

            if (buttonFirstTime.isVisible()) {
                Assets.font.setColor(Constants.BORDER_COLOR);
                float scale = TIP_FONT_SIZE;
                Assets.font.setScale(scale);
                // The price text is left-aligned 200 units in from the button's left edge.
                x = buttonFirstTime.pos.value.x - buttonFirstTime.size.value.x / 2 + 200;
                y = buttonFirstTime.pos.value.y + scale * Constants.FONT_HEIGHT / 2;
                Assets.font.draw(game.batch, stringFirstTime, x, y);

                game.batch.setShader(Assets.font.shaderBorder);
                Assets.font.setScale(scale);
                Assets.font.setBorderSize(0.3f);
                // Scaling x by 1.2 keeps the description centred at rest (x = 0) but makes it move
                // farther than the button during slides, so it leads on exit and trails on entry.
                x = buttonFirstTime.pos.value.x * 1.2f;
                // The first description line starts below the button's bottom edge, past the
                // border and margin, and each further line is one lineH lower.
                y = buttonFirstTime.pos.value.y - buttonFirstTime.size.value.y / 2 - Constants.BORDER_SIZE - Constants.MARGIN;
                float lineH = scale * Constants.FONT_HEIGHT;
                Assets.font.setColor(Skins.getPrimaryColor());
                Assets.font.setBorderColor(Constants.BORDER_COLOR);
                for (String str : firstTimeDescription) {
                    Assets.font.drawCenter(game.batch, str, x, y);
                    y -= lineH;
                }
            }

            game.batch.setShader(Assets.font.shaderBorder);
            Assets.font.setBorderColor(Constants.BORDER_COLOR);
            Assets.font.setColor(Skins.getPrimaryColor());
            float scale = COINS_TEXT_SIZE;
            float lineH = scale * Constants.FONT_HEIGHT;
            Assets.font.setScale(scale);
            Assets.font.setBorderSize(0.3f);
            x = buttonCoins.pos.value.x;
            // The balance text sits coinsTextOffset below the button plus one line height; the
            // offset is -135 normally and -178 after UPGRADES.
            y = buttonCoins.pos.value.y + coinsTextOffset.value + lineH;
            Assets.font.drawCenter(game.batch, Settings.coinsString, x, y);
            game.batch.setShader(null);
        }

        if (tutorialVisible) {
            // The primary-coloured sheet is needed only while the regular layout is still drawn
            // beneath it; once normalVisible is false the clear colour already fills the screen.
            if (normalVisible) {
                game.batch.setColor(Skins.getPrimaryColor());
                game.batch.drawCenter(Assets.blankRegion, 0, tutorialBgY.value, screenWidth / Constants.BLANK_TEXTURE_SIZE, screenHeight / Constants.BLANK_TEXTURE_SIZE);
            }
            game.batch.setColor(1, 1, 1, 1);
            TutorialRenderer.draw(tutorialIndex, tutorialX.value, tutorialBgY.value, game.batch);
            // The next page is drawn one screen width to the right of the current one;
            // tutorialIndex + 1 is at most 3, because CHANGE_TUTORIAL starts only while the index
            // is below 3.
            if (animType == CHANGE_TUTORIAL) {
                game.batch.setShader(null);
                game.batch.setColor(1, 1, 1, 1);
                TutorialRenderer.draw(tutorialIndex + 1,
                        tutorialX.value + screenWidth,
                        tutorialBgY.value, game.batch);
            }

            // Drawn last so the Next button sits above the overlay.
            buttonNext.drawBg(game.batch);
            buttonNext.draw(game.batch);
        }

        game.batch.end();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void clicked(Element element) {
        // Input is ignored while any phase is running, which also stops a second click from
        // starting a phase over the current one.
        if (animType == null) {
            if (element == buttonBack) {
                startAnim(BACK);
            } else if (element == buttonGetCoins) {
                // Collecting adds the whole counter to the balance, clears the factory and saves;
                // with a zero counter nothing changes.
                if (Factory.counter > 0) {
                    Settings.setCoins(Settings.coins + Factory.counter);
                    Factory.clear();
                    Settings.asyncSave();
                }
            } else if (element == buttonUpgrades) {
                startAnim(UPGRADES);
            } else if (element == buttonFirstTime) {
                // Only checks that the balance covers the price; the coins are taken after the
                // tutorial ends.
                if (Settings.coins >= FIRST_TIME_PRICE) {
                    startAnim(START_TUTORIAL);
                }
            } else if (element == buttonNext) {
                // Example: on page 2 a click moves to page 3; on page 3 the next click ends the
                // tutorial.
                if (tutorialIndex < TUTORIALS_COUNT - 1) {
                    startAnim(CHANGE_TUTORIAL);
                } else {
                    startAnim(END_TUTORIAL);
                }
            }
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        boolean result = false;
        // Keys are ignored during the tutorial and during any phase; Back and Escape are consumed
        // here, and other keys go to the base screen.
        if (animType == null && !tutorialVisible) {
            switch (keycode) {
                case Input.Keys.BACK:
                case Input.Keys.ESCAPE:
                    result = true;
                    startAnim(BACK);
                    break;
                default:
                    result = super.keyDown(keycode);
            }
        }
        return result;
    }

    @Override
    public void animFinished(Animatable object, int id) {
        // BACK and UPGRADES leave animType set, so this screen stays locked; the next show()
        // replaces it with START.
        if (id == BACK.id) {
            game.setScreen(game.mainMenuScreen);
        } else if (id == UPGRADES.id) {
            game.setScreen(game.upgradesScreen);
        } else {
            // Every other phase unlocks input before its own cleanup.
            animType = null;
            if (id == UNLOCK_FIRST.id) {
                buttonFirstTime.setVisible(false);
                buttonFirstTime.setDisabled(true);
            } else if (id == START.id) {
                // Cleared so that a later show() raises the coins button from below unless the
                // flag is set again.
                coinsVisible = false;
            } else if (id == START_TUTORIAL.id) {
                // The overlay now covers the screen, so the regular layout stops being drawn and
                // its buttons are taken out of input.
                normalVisible = false;
                buttonCoins.setVisible(false);
                buttonCoins.setDisabled(true);
                buttonBack.setVisible(false);
                buttonBack.setDisabled(true);
                buttonFirstTime.setVisible(false);
                buttonFirstTime.setDisabled(true);
            } else if (id == CHANGE_TUTORIAL.id) {
                tutorialIndex++;
                tutorialX.set(0);
            } else if (id == END_TUTORIAL.id) {
                tutorialVisible = false;
                buttonNext.setVisible(false);
                buttonNext.setDisabled(true);
                // The purchase is applied only here, after the last page; startAnim then sets
                // animType again, so input stays blocked until UNLOCK_FIRST finishes.
                Settings.setCoins(Settings.coins - FIRST_TIME_PRICE);
                Upgrades.list[Upgrades.FACTORY].setLevel(1);
                Factory.upgradeUpdated(Upgrades.FACTORY);
                Achievements.updateProgress(Achievements.AchievType.FACTORY, 1, game.achievsToShow);
                Achievements.uploadChanges(game.platformUtils);
                Settings.asyncSave();

                startAnim(UNLOCK_FIRST);
            }
        }
    }
}
