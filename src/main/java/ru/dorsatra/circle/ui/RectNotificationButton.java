/*
 * Pill button that can show a blinking dot with an exclamation mark in its top-right corner.
 * update runs a 2-second cycle while isNotification is set and springs the dot's size from 0.75 to
 * 1. draw paints the dot and drawText paints the mark at the same spot, both scaled by that size.
 */
package ru.dorsatra.circle.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;

import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.MySpriteBatch;
import ru.dorsatra.circle.Skins;

public class RectNotificationButton extends RectButton {
    public static final float BLINK_DELAY = 0f;
    public static final float BLINK_DURATION = 2f;
    /**
     * Current dot size factor; it keeps its last value while notifications are off.
     */
    private float notificationSize = 1f;
    private float blinkTimer;
    public boolean isNotification;

    public RectNotificationButton(float x, float y, float width, float height, Texture circle, TextureAtlas.AtlasRegion rect, TextureAtlas.AtlasRegion icon, float iconScale, ClickListener listener) {
        super(x, y, width, height, circle, rect, icon, iconScale, listener);
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (isNotification) {
            blinkTimer += delta;
            // Wraps the timer into one cycle; with a zero delay, the size springs back at the
            // start of each 2 s cycle.
            if (blinkTimer > BLINK_DELAY + BLINK_DURATION) {
                blinkTimer %= BLINK_DELAY + BLINK_DURATION;
            }
            notificationSize = Interpolation.elasticOut.apply(0.75f, 1f, Math.min(1f, blinkTimer / BLINK_DURATION));
        }
    }

    @Override
    public void draw(MySpriteBatch batch) {
        super.draw(batch);

        if (isVisible && isNotification) {
            Color c = Skins.getPrimaryColor();
            // The dot radius is a third of the end radius. For example, height 120 gives an end
            // radius of 60 and a dot radius of 20, inset by 20 from the top and right edges.
            float notificationR = size.value.y / 2f / 3f;
            float offsetX = size.value.x / 2f - notificationR;
            float offsetY = size.value.y / 2f - notificationR;
            float visualR = notificationR * notificationSize;

            batch.setColor(Constants.BORDER_COLOR);
            batch.drawCenter(circle, pos.value.x + offsetX, pos.value.y + offsetY, (Constants.BORDER_SIZE + visualR) / Constants.CIRCLE_TEXTURE_SIZE_HALF);

            batch.setColor(c);
            batch.drawCenter(circle, pos.value.x + offsetX, pos.value.y + offsetY, visualR / Constants.CIRCLE_TEXTURE_SIZE_HALF);
        }
    }

    public void drawText(MySpriteBatch batch) {
        if (isVisible && isNotification) {
            Assets.font.setColor(Constants.BORDER_COLOR);

            float notificationR = size.value.y / 2f / 3f;
            // The mark scales with both the blink and the button height; at height 200 and full
            // size, the scale is 1.4.
            float scale = 1.4f * notificationSize * size.value.y / 200f;
            Assets.font.setScale(scale);

            float offsetX = size.value.x / 2f - notificationR;
            // Raises the mark by half its scaled font height, so it lines up with the dot drawn by
            // draw.
            float offsetY = Constants.FONT_HEIGHT * scale / 2f + size.value.y / 2f - notificationR;
            Assets.font.drawCenter(batch, "!", pos.value.x + offsetX, pos.value.y + offsetY);
        }
    }
}
