/*
 * Shows the list of purchasable upgrades and lets the player buy the next level of one by tapping
 * its row. Rows are stacked 230 units apart below a header and scrolled through topY from
 * AchievsScreen, while a fixed footer holds the back button and a disabled coins button with the
 * coin count drawn over it. A purchase takes coins, copies the upgrade's old state into
 * purchasedUpgrade, raises its level and starts PURCHASE. During PURCHASE, render shrinks the old
 * card and slides the new one in over it. animFinished then clears the animation state, and after
 * END it switches to the factory screen.
 */
package ru.dorsatra.circle.screens;

import com.badlogic.gdx.Gdx;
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
import ru.dorsatra.circle.Upgrade;
import ru.dorsatra.circle.Upgrades;
import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.animation.AnimType;
import ru.dorsatra.circle.animation.Animatable;
import ru.dorsatra.circle.renderers.UpgradeRenderer;
import ru.dorsatra.circle.ui.Element;
import ru.dorsatra.circle.ui.IconButton;

public class UpgradesScreen extends AchievsScreen {
    public static final float COINS_Y_OFFSET = 198f;
    public static final float COINS_TEXT_SCALE = 1.5f;
    public static final float COINS_TEXT_OFFSET = -178f;
    public static final float BACK_BUTTON_Y_OFFSET = 125f;
    public static final float BACK_BUTTON_X = -270f;
    public static final float FOOTER_HEIGHT = 318f;

    public static final AnimType PURCHASE = new AnimType(.35f);

    /**
     * Row of the upgrade being animated by PURCHASE; animFinished resets it to -1.
     */
    private int purchaseIndex;
    private final AnimFloat purchasedOldScale = addAnimFloat(0f);
    private final AnimFloat purchasedNewX = addAnimFloat(0f);
    private final AnimFloat coinsTextMultipler = addAnimFloat(0f);
    private final AnimFloat coinsTextOffset = addAnimFloat(0f);
    /**
     * Snapshot of the bought upgrade taken before its level rises, so the shrinking old card can
     * still show the old text.
     */
    private Upgrade purchasedUpgrade = new Upgrade();

    private final IconButton buttonCoins;

    public UpgradesScreen(CircleGame game) {
        super(game);

        // Used only as a coins display: it is disabled, so it never reacts to touches.
        buttonCoins = new IconButton(0, 0, Constants.BUTTONS_R, Assets.coinsBgRegion, Assets.coinsRegion, 1f, this);
        buttonCoins.setDisabled(true);
        addElement(buttonCoins);

        title = game.strings.get("titleUpgrades");
    }

    @Override
    public void show() {
        prepareToShow();

        buttonCoins.pos.set(0f, -screenHeight / 2f + COINS_Y_OFFSET);
        buttonCoins.iconScale.set(1f);
        coinsTextMultipler.set(1f);
        coinsTextOffset.set(COINS_TEXT_OFFSET);
        purchasedOldScale.set(1f);
        purchasedNewX.set(-screenWidth);

        // Puts the top of the translucent background circle one margin above the coins button, so
        // the circle sits behind the footer.
        circleBgY = buttonCoins.pos.value.y + Constants.BUTTONS_R + Constants.MARGIN - CIRCLE_BG_R;

        buttonBack.pos.set(BACK_BUTTON_X, -screenHeight / 2f + BACK_BUTTON_Y_OFFSET);

        Gdx.input.setInputProcessor(this);
        startAnim(START);
    }

    @Override
    public void startAnim(AnimType type) {
        animType = type;
        // END animates topY with this as listener, so animFinished receives END.id and switches to
        // the factory screen; the footer parts slide and shrink alongside it.
        if (type == END) {
            topY.animate(-screenHeight / 2f, type.duration, Interpolation.exp5In, this, type.id);
            buttonBack.pos.animate(BACK_BUTTON_X - 145f, -screenHeight / 2f + BACK_BUTTON_Y_OFFSET, type.duration, Interpolation.exp10Out);
            buttonCoins.iconScale.animate(0.8f, type.duration, Interpolation.pow2Out);
            coinsTextOffset.animate(COINS_TEXT_OFFSET + 43f, type.duration, Interpolation.pow2Out);
        } else {
            super.startAnim(type);
            if (type == PURCHASE) {
                purchasedOldScale.set(1f);
                // The old card shrinks to 0.8 in half the duration (0.175 s), while the new card
                // slides in from the left edge over the full 0.35 s. Only the slide reports back
                // to animFinished.
                purchasedOldScale.animate(0.8f, type.duration / 2f, Interpolation.exp10Out);
                purchasedNewX.set(-screenWidth);
                purchasedNewX.animate(0f, type.duration, Interpolation.pow2Out, this, type.id);
            }
        }
    }

    @Override
    public void render(float delta) {
        update(delta);
        camera.update();

        Color bgColor = game.bg.getColor();
        game.bg.setClearColor();
        Gdx.gl.glClearColor(bgColor.r, bgColor.g, bgColor.b, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        game.batch.setProjectionMatrix(camera.combined);

        game.batch.begin();

        // Estimates which row is at the top from how far the list has scrolled, one row per 230
        // units, minus one row as a margin. The header is drawn only while this is 0 or less.
        int firstVisible = (int) ((topY.value - minTopY) / 230f) - 1;
        float y = topY.value;
        float circleY = y - HEADER_CIRCLE_R;

        if (firstVisible <= 0) {
            game.batch.setColor(Constants.BORDER_COLOR);
            game.batch.drawCenter(Assets.blankRegion, 0f, circleY, HEADER_RECT_W, HEADER_RECT_H);
            game.batch.drawCenter(Assets.circleTexture, HEADER_CIRCLE_X, circleY, HEADER_CIRCLE_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
            game.batch.drawCenter(Assets.circleTexture, -HEADER_CIRCLE_X, circleY, HEADER_CIRCLE_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);

            game.batch.setShader(Assets.font.shader);
            Assets.font.setColor(Skins.getPrimaryColor());
            Assets.font.setScale(HEADER_FONT_SCALE);
            Assets.font.drawCenter(game.batch, title, 0f, y);
            game.batch.setShader(null);
        }

        // Moves from the header baseline to the centre of the first row.
        y -= 134f;

        float oldY = y;
        int i;
        // Draws the card images in one pass and all texts in a second pass, so the font shader is
        // switched once rather than once per row.
        for (i = 0; i < Upgrades.COUNT; ++i) {
            if (i >= firstVisible && i <= itemsVisible + firstVisible) {
                game.batch.setColor(1f, 1f, 1f, 1f);
                if (animType == PURCHASE && i == purchaseIndex) {
                    UpgradeRenderer.draw(game.batch, 0f, y, purchasedOldScale.value, Upgrades.list[i]);
                } else {
                    UpgradeRenderer.draw(game.batch, 0f, y, 1f, Upgrades.list[i]);
                }
            }
            y -= 230f;
        }

        y = oldY;
        game.batch.setShader(Assets.font.shader);
        for (i = 0; i < Upgrades.COUNT; ++i) {
            if (i >= firstVisible && i <= itemsVisible + firstVisible) {
                if (animType == PURCHASE && i == purchaseIndex) {
                    // The old card's text comes from the snapshot, because Upgrades.list already
                    // holds the raised level.
                    UpgradeRenderer.drawText(game.batch, 0, y, purchasedOldScale.value, purchasedUpgrade);
                } else {
                    UpgradeRenderer.drawText(game.batch, 0, y, 1f, Upgrades.list[i]);
                }
            }
            y -= 230f;
        }
        game.batch.setShader(null);

        // The new card is drawn after the whole list, so it slides in over the shrinking old card
        // in the same row.
        if (animType == PURCHASE) {
            y = oldY - 230f * purchaseIndex;
            UpgradeRenderer.draw(game.batch, purchasedNewX.value, y, 1f, Upgrades.list[purchaseIndex]);

            game.batch.setShader(Assets.font.shader);
            UpgradeRenderer.drawText(game.batch, purchasedNewX.value, y, 1f, Upgrades.list[purchaseIndex]);
            game.batch.setShader(null);
        }

        // Drawn after the list, so rows scrolling into the footer fade behind it.
        game.batch.setColor(bgColor.r, bgColor.g, bgColor.b, 0.75f);
        game.batch.drawCenter(Assets.circleTexture, 0f, circleBgY, 1f);

        // All backgrounds are drawn before any foreground, so a button's border never covers a
        // neighbouring button.
        for (Element e : elementsList) {
            e.drawBg(game.batch);
        }

        for (Element e : elementsList) {
            e.draw(game.batch);
        }

        game.batch.setShader(Assets.font.shaderBorder);
        Assets.font.setColor(Skins.getPrimaryColor());
        // After a purchase fails for lack of coins the multiplier is 0.5, which gives a scale of
        // 0.75. It then springs back to 1.5 over 2 s.
        float scale = COINS_TEXT_SCALE * coinsTextMultipler.value;
        float textY = buttonCoins.pos.value.y + coinsTextOffset.value + Constants.FONT_HEIGHT * scale;
        Assets.font.setScale(scale);
        Assets.font.setBorderSize(0.3f);
        Assets.font.setBorderColor(Constants.BORDER_COLOR);
        Assets.font.drawCenter(game.batch, Settings.coinsString, 0, textY);
        game.batch.setShader(null);

        game.batch.end();
    }

    @Override
    protected float getTotalHeight() {
        return 1392f;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Buttons get the touch first; a row is bought only if no button used the touch and no
        // animation is running.
        boolean output = super.touchUp(screenX, screenY, pointer, button);

        if (animType == null && !output) {
            // Distance of the touch below the top of the first row. For example, 500 gives index
            // 2.
            float y = topY.value - touchPoint.y - HEADER_HEIGHT - 10f;

            int index = (int) (y / 230f);

            // The y > 0 check is needed because the int cast rounds toward zero, so a touch just
            // above the first row would otherwise give index 0.
            if (y > 0 && index >= 0 && index < Upgrades.COUNT) {
                Upgrade upgrade = Upgrades.list[index];

                if (!upgrade.isMaxLevel()) {
                    if (Settings.coins >= upgrade.getPrice()) {
                        Settings.setCoins(Settings.coins - upgrade.getPrice());
                        Settings.asyncSave();

                        purchaseIndex = index;

                        // The snapshot must be taken before addLevel for the old card to show the
                        // previous level.
                        upgrade.copyTo(purchasedUpgrade);
                        upgrade.addLevel();
                        Factory.upgradeUpdated(purchaseIndex);

                        // The achievement is reported when the four named upgrades are all at max
                        // level, which is checked after each purchase.
                        if (Upgrades.list[Upgrades.SPEED].isMaxLevel() && Upgrades.list[Upgrades.STORAGE].isMaxLevel() && Upgrades.list[Upgrades.FACTORY].isMaxLevel() && Upgrades.list[Upgrades.MULTIPLIER].isMaxLevel()) {
                            Achievements.updateProgress(Achievements.AchievType.ALL_UPGRADES, 1, game.achievsToShow);
                            Achievements.uploadChanges(game.platformUtils);
                        }
                        startAnim(PURCHASE);
                    } else {
                        // Not enough coins: the coin count pops and gives no other feedback.
                        coinsTextMultipler.set(0.5f);
                        coinsTextMultipler.animate(1f, 2f, Interpolation.elasticOut);
                    }
                }
            }
        }

        return output;
    }

    @Override
    public void animFinished(Animatable object, int id) {
        // Any finished animation other than END, such as PURCHASE, ends the animation state and
        // allows touches again.
        if (id == END.id) {
            game.factoryScreen.coinsVisible = true;
            game.setScreen(game.factoryScreen);
        } else {
            animType = null;
            purchaseIndex = -1;
        }
    }
}
