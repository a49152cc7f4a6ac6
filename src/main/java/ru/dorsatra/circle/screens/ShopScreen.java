/*
 * Shows the skin shop as a vertically scrolling list: a header, one 230-unit row per skin with a
 * spinning icon, and a coins counter at the bottom that slides in and out with the START and END
 * animations. Scrolling state (topY, minTopY, itemsVisible) and element handling come from
 * AchievsScreen. This class supplies the row layout through getTotalHeight, draws only the rows
 * near the viewport in render, and maps taps to rows in touchUp. A tap selects an opened skin,
 * buys a locked one when Settings.coins covers its price, or otherwise makes the coin text bounce.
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
import ru.dorsatra.circle.Settings;
import ru.dorsatra.circle.Skins;
import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.animation.AnimType;
import ru.dorsatra.circle.platformspecific.PlatformUtils;
import ru.dorsatra.circle.renderers.SkinRenderer;
import ru.dorsatra.circle.ui.Element;

public class ShopScreen extends AchievsScreen {

    /**
     * Added to iconsAngle once per second of delta, so every icon keeps turning at this rate.
     */
    public static final float ICONS_ANGLE_SPEED = 15f;

    public static final float COINS_Y_OFFSET = 198;
    public static final float COINS_TEXT_SCALE = 1.5f;

    public static final float FOOTER_HEIGHT = 398 - 80;

    public static final float BACK_BUTTON_X = -270;
    public static final float BACK_BUTTON_Y_OFFSET = 120;

    /**
     * When set before show, the counter appears already in place instead of sliding up; show
     * clears it, so it affects only the next showing.
     */
    public boolean coinsVisible;

    private final AnimFloat coinsIconY;
    private float coinsIconFinalY;

    private float iconsAngle;

    /**
     * Scale factor for the coins text; it stays at 1 except after a failed purchase, when it drops
     * to 0.5 and springs back.
     */
    private final AnimFloat coinsTextMultipler;

    public ShopScreen(CircleGame game) {
        super(game);
        coinsIconY = addAnimFloat(0);
        coinsTextMultipler = addAnimFloat(0);
    }

    @Override
    public void show() {
        prepareToShow();
        // The counter rests COINS_Y_OFFSET above the bottom edge. When hidden, it starts one
        // button radius below the bottom, so it slides in from off-screen.
        coinsIconFinalY = -screenHeight / 2f + COINS_Y_OFFSET;
        if (!coinsVisible) coinsIconY.set(-screenHeight / 2f - Constants.BUTTONS_R);
        else {
            coinsIconY.set(coinsIconFinalY);
            coinsVisible = false;
        }
        coinsTextMultipler.set(1);
        // Centers the background circle so its top edge lies Constants.MARGIN above the point one
        // BUTTONS_R over the counter's resting center.
        circleBgY = coinsIconFinalY + Constants.BUTTONS_R + Constants.MARGIN - CIRCLE_BG_R;

        buttonBack.pos.set(BACK_BUTTON_X, -screenHeight / 2f + BACK_BUTTON_Y_OFFSET);
        title = game.strings.get("titleShop");
        iconsAngle = 0;
        Gdx.input.setInputProcessor(this);
        startAnim(START);
    }

    @Override
    public void startAnim(AnimType type) {
        super.startAnim(type);
        if (type == START) {
            coinsIconY.animate(coinsIconFinalY, type.duration, Interpolation.exp10Out);
        } else if (type == END) {
            coinsIconY.animate(-screenHeight / 2f - Constants.BUTTONS_R, type.duration, Interpolation.pow2In);
        }
    }

    @Override
    protected void update(float delta) {
        super.update(delta);
        iconsAngle += ICONS_ANGLE_SPEED * delta;
    }

    @Override
    public void render(float delta) {
        update(delta);
        camera.update();

        Color bgColor = game.bg.getColor();
        game.bg.setClearColor();

        Gdx.gl.glClearColor(bgColor.r, bgColor.g, bgColor.b, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        game.batch.setProjectionMatrix(camera.combined);

        game.batch.begin();

        // Converts scroll distance into the first row worth drawing, one row early. For example,
        // topY.value - minTopY = 500 gives 2 - 1 = 1, so the header is skipped and rows start at
        // index 1.
        int firstVisible = (int) ((topY.value - minTopY) / 230f) - 1;
        float y = topY.value;
        float circleY = y - HEADER_CIRCLE_R;

        if (firstVisible <= 0) {
            game.batch.setColor(Constants.BORDER_COLOR);
            game.batch.drawCenter(Assets.blankRegion, 0, circleY, HEADER_RECT_W, HEADER_RECT_H);
            game.batch.drawCenter(Assets.circleTexture, HEADER_CIRCLE_X, circleY, HEADER_CIRCLE_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);
            game.batch.drawCenter(Assets.circleTexture, -HEADER_CIRCLE_X, circleY, HEADER_CIRCLE_R / Constants.CIRCLE_TEXTURE_SIZE_HALF);

            game.batch.setShader(Assets.font.shader);
            Assets.font.setColor(Skins.getPrimaryColor());
            Assets.font.setScale(HEADER_FONT_SCALE);
            Assets.font.drawCenter(game.batch, title, 0, y);
            game.batch.setShader(null);
        }

        // Rows start 134 units under topY, the same header height that getTotalHeight counts.
        y -= 134f;
        float oldY = y;

        for (int i = 0; i < Skins.total; i++, y -= 230f) {
            // Draws only rows firstVisible through firstVisible + itemsVisible inclusive; the rest
            // are off-screen.
            if (i < firstVisible || i > firstVisible + itemsVisible) continue;

            // Each row adds 45 degrees per 230 units of its y, so neighbouring icons sit at
            // different phases. For example, a row at y = 460 gets an extra 90.
            float deltaAngle = y / 230f * 45;
            SkinRenderer.draw(game.batch, Skins.list[i], y, bgColor, iconsAngle + deltaAngle);
        }

        // Text goes in a second pass, so the font shader is switched once rather than per row.
        // Only skins that are not opened get text.
        y = oldY;
        game.batch.setShader(Assets.font.shader);
        for (int i = 0; i < Skins.total; i++, y -= 230f) {
            if (i < firstVisible || i > firstVisible + itemsVisible) continue;
            if (Skins.list[i].isOpened) continue;
            SkinRenderer.drawText(game.batch, Skins.list[i], y);
        }
        game.batch.setShader(null);

        // A 75%-opaque background-coloured circle is drawn over the list, so rows scrolling under
        // the footer fade behind it.
        game.batch.setColor(bgColor.r, bgColor.g, bgColor.b, 0.75f);
        game.batch.drawCenter(Assets.circleTexture, 0, circleBgY, 1);

        // All element backgrounds are drawn before any element foreground, so no background covers
        // a neighbour's face.
        for (Element element : elementsList) {
            element.drawBg(game.batch);
        }
        for (Element element : elementsList) {
            element.draw(game.batch);
        }

        game.batch.setColor(Constants.BORDER_COLOR);
        game.batch.drawCenter(Assets.coinsBgRegion, 0, coinsIconY.value, 1);
        game.batch.setColor(Skins.getPrimaryColor());
        game.batch.drawCenter(Assets.coinsRegion, 0, coinsIconY.value, 1);

        game.batch.setShader(Assets.font.shaderBorder);
        Assets.font.setColor(Skins.getPrimaryColor());

        // For example, after a failed purchase the multiplier starts at 0.5, giving scale 0.75.
        // The text y is tied to FONT_HEIGHT * scale, so the text's position moves with its size as
        // it springs back to 1.5.
        float scale = COINS_TEXT_SCALE * coinsTextMultipler.value;
        float textY = coinsIconY.value - 100 - 78 + Constants.FONT_HEIGHT * scale;

        Assets.font.setScale(scale);
        Assets.font.setBorderSize(0.3f);
        Assets.font.setBorderColor(Constants.BORDER_COLOR);
        Assets.font.drawCenter(game.batch, Settings.coinsString, 0, textY);

        game.batch.setShader(null);

        game.batch.end();
    }

    @Override
    protected float getTotalHeight() {
        // Header 134, one 230 row per skin, 20 spacing and the footer. For example, 10 skins give
        // 134 + 2300 + 20 + 318 = 2772.
        return 134f + 230f * Skins.total + 20f + FOOTER_HEIGHT;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        boolean output = super.touchUp(screenX, screenY, pointer, button);
        // Handles row taps only when no screen animation is running and the base class did not
        // consume the touch.
        if (animType == null && !output) {
            // delta is the distance from the top of the first row down to the touch. For example,
            // delta = 475 gives index 2. The delta > 0 check stops taps above the list from
            // landing on row 0 through the int cast truncating toward zero.
            float delta = topY.value - touchPoint.y - HEADER_HEIGHT - 10f;
            int index = (int) (delta / 230f);

            // Runs at most once because of the break; the loop acts as a guarded block with bounds
            // checks on index.
            while (delta > 0 && index >= 0 && index < Skins.total) {
                if (Skins.list[index].isOpened) {
                    // Achievement progress and the platform event happen only when select reports
                    // a change.
                    if (Skins.select(index)) {
                        Achievements.updateProgress(Achievements.AchievType.SKINS_CHANGED, 1, game.achievsToShow);
                        game.platformUtils.eventTriggered(PlatformUtils.EVENT_SKIN_CHANGED, Skins.list[index].id);
                    }
                } else if (Settings.coins >= Skins.list[index].price) {
                    Settings.setCoins(Settings.coins - Skins.list[index].price);
                    Settings.asyncSave();
                    Skins.unlock(index);
                    Achievements.updateProgress(Achievements.AchievType.SKINS_UNLOCKED, 1, game.achievsToShow);
                } else {
                    // Not enough coins: the coin text jumps to half size and springs back over 2
                    // seconds as feedback.
                    coinsTextMultipler.set(0.5f);
                    coinsTextMultipler.animate(1, 2, Interpolation.elasticOut);
                }

                break;
            }
            // Runs after every unconsumed tap while idle, including taps that hit no row.
            Achievements.uploadChanges(game.platformUtils);
        }
        return output;
    }
}
