/*
 * Adds a pulsing notification badge to a round icon button. While isNotification is set, update
 * advances a looping timer that drives the badge's scale. draw then paints a bordered circle in
 * the button's corner, and drawText puts a "!" at the same spot.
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

public class RoundIconNotificationButton extends RoundIconButton {
    public boolean isNotification;
    private float notificationSize = 1;
    public static final float BLINK_DELAY = 0;
    public static final float BLINK_DURATION = 2;
    /**
     * Seconds into the current blink cycle, kept within BLINK_DELAY + BLINK_DURATION.
     */
    private float blinkTimer;


    public RoundIconNotificationButton(float x, float y, float radius,
                                       Texture bg, TextureAtlas.AtlasRegion icon, float iconScale, Element.ClickListener listener) {
        super(x, y, radius, bg, icon, iconScale, listener);
    }


    @Override
    public void update(float delta) {
        super.update(delta);
        if (isNotification) {
            blinkTimer += delta;
            // Wraps the timer so the pop animation restarts every 2 seconds; e.g. 2.5 becomes 0.5.
            if (blinkTimer > BLINK_DELAY + BLINK_DURATION) {
                blinkTimer %= BLINK_DELAY + BLINK_DURATION;
            }
            // Progress is clamped to 1 and eased elastically from 0.75 to full size; at timer 0.5
            // the progress is 0.25.
            notificationSize = Interpolation.elasticOut.apply(0.75f, 1f, Math.min(1, (blinkTimer - BLINK_DELAY) / BLINK_DURATION));
        }
    }


    @Override
    public void draw(MySpriteBatch batch) {
        super.draw(batch);
        if (isVisible && isNotification) {
            Color c = Skins.getPrimaryColor();
            // The badge is a third of the button's radius, shifted along both axes so it sits in
            // the corner; radius 30 gives badge 10 and offset 20.
            float notificationR = radius.value / 3;
            float offset = radius.value - notificationR;
            float visualR = notificationR * notificationSize;

            batch.setColor(Constants.BORDER_COLOR);
            // The border circle is drawn first, larger by BORDER_SIZE, so the fill drawn next
            // leaves a ring around it.
            batch.drawCenter(bg, pos.value.x + offset, pos.value.y + offset, (Constants.BORDER_SIZE + visualR) / Constants.CIRCLE_TEXTURE_SIZE_HALF);

            batch.setColor(c);
            batch.drawCenter(bg, pos.value.x + offset, pos.value.y + offset, visualR / Constants.CIRCLE_TEXTURE_SIZE_HALF);
        }
    }


    public void drawText(MySpriteBatch batch) {
        if (isVisible && isNotification) {
            Assets.font.setColor(Constants.BORDER_COLOR);
            final float notificationR = radius.value / 3;

            // The glyph scales with both the pulse and the button size relative to BUTTONS_R.
            float scale = 1.4f * notificationSize * radius.value / Constants.BUTTONS_R;
            Assets.font.setScale(scale);
            float offsetY = Constants.FONT_HEIGHT * scale / 2;

            float offset = radius.value - notificationR;
            Assets.font.drawCenter(batch, "!", pos.value.x + offset, pos.value.y + offset + offsetY);
        }
    }
}
