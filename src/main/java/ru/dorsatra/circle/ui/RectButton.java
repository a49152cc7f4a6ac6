/*
 * Pill-shaped button made of two circles at the ends and a stretched rectangle between them; the
 * end radius is half the current height. drawBg draws a border-coloured pill enlarged by
 * BORDER_SIZE, and draw then paints the fill, highlighted while pressed, with the icon centred on
 * the left end circle. Position, size, icon, scale and angle are animated values that update
 * advances each frame.
 */
package ru.dorsatra.circle.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.MySpriteBatch;
import ru.dorsatra.circle.Skins;
import ru.dorsatra.circle.animation.AnimAtlasRegion;
import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.animation.AnimVector2;

public class RectButton extends Element {
    public final AnimVector2 pos;
    public final AnimVector2 size;
    public AnimAtlasRegion icon;
    public final AnimFloat iconScale;
    public final AnimFloat angle;
    protected Texture circle;
    private TextureAtlas.AtlasRegion rect;

    public RectButton(float x, float y, float width, float height, Texture circle, TextureAtlas.AtlasRegion rect, TextureAtlas.AtlasRegion icon, float iconScale, ClickListener listener) {
        super(listener);
        pos = new AnimVector2(x, y);
        size = new AnimVector2(width, height);
        this.circle = circle;
        this.rect = rect;
        this.icon = new AnimAtlasRegion(icon);
        this.iconScale = new AnimFloat(iconScale);
        angle = new AnimFloat(0f);
    }

    /**
     * Moves and resizes together with the same timing, so the shape stays consistent during the
     * move.
     */
    public void animatePosSize(float newX, float newY, float newW, float newH, float duration, Interpolation interpolation) {
        pos.animate(newX, newY, duration, interpolation);
        size.animate(newW, newH, duration, interpolation);
    }

    public void animateSize(float newW, float newH, float newIconScale, float duration, Interpolation interpolation) {
        size.animate(newW, newH, duration, interpolation);
        iconScale.animate(newIconScale, duration, interpolation);
    }

    @Override
    public void update(float delta) {
        pos.update(delta);
        size.update(delta);
        angle.update(delta);
        icon.update(delta);
        iconScale.update(delta);
    }

    @Override
    public void drawBg(MySpriteBatch batch) {
        if (isVisible) {
            batch.setColor(Constants.BORDER_COLOR);

            // For a 400 by 100 button the radius is 50: the end circles sit at x - 150 and x +
            // 150, and the rectangle between them is 300 wide.
            float radius = size.value.y / 2f;
            batch.drawCenter(circle, pos.value.x - size.value.x / 2f + radius, pos.value.y,
                    (radius + Constants.BORDER_SIZE) / Constants.CIRCLE_TEXTURE_SIZE_HALF);
            batch.drawCenter(circle, pos.value.x + size.value.x / 2f - radius, pos.value.y,
                    (radius + Constants.BORDER_SIZE) / Constants.CIRCLE_TEXTURE_SIZE_HALF);
            // The rectangle grows by BORDER_SIZE on top and bottom only; the enlarged end circles
            // supply the border at the sides.
            batch.drawCenter(rect, pos.value.x, pos.value.y, (size.value.x - radius * 2f) / Constants.BLANK_TEXTURE_SIZE,
                    (size.value.y + 2 * Constants.BORDER_SIZE) / Constants.BLANK_TEXTURE_SIZE);
        }
    }

    @Override
    public void draw(MySpriteBatch batch) {
        if (isVisible) {
            Color c = Skins.getPrimaryColor();

            if (isActive) {
                float f;

                float luminance = c.r + c.g + c.b;

                // The highlight darkens light primary colours and brightens dark ones, keeping the
                // primary alpha.
                if (luminance > 1f) {
                    f = -0.1f;
                } else {
                    f = 0.2f;
                }

                float r = MathUtils.clamp(c.r + f, 0f, 1f);
                float g = MathUtils.clamp(c.g + f, 0f, 1f);
                float b = MathUtils.clamp(c.b + f, 0f, 1f);

                batch.setColor(r, g, b, c.a);
            } else {
                batch.setColor(c);
            }

            float radius = size.value.y / 2f;
            batch.drawCenter(circle, pos.value.x - size.value.x / 2f + radius, pos.value.y,
                    radius / Constants.CIRCLE_TEXTURE_SIZE_HALF);
            batch.drawCenter(circle, pos.value.x + size.value.x / 2f - radius, pos.value.y,
                    radius / Constants.CIRCLE_TEXTURE_SIZE_HALF);
            batch.drawCenter(rect, pos.value.x, pos.value.y, (size.value.x - radius * 2f) / Constants.BLANK_TEXTURE_SIZE,
                    size.value.y / Constants.BLANK_TEXTURE_SIZE);
            // The icon is centred on the left end circle and drawn in the border colour against
            // the fill.
            icon.draw(batch, pos.value.x - size.value.x / 2f + radius, pos.value.y, iconScale.value,
                    angle.value, Constants.BORDER_COLOR);
        }
    }

    /**
     * Tests the full bounding rectangle, so the corners outside the rounded ends still count as
     * hits. The edges are inclusive.
     */
    @Override
    protected boolean isInside(float x, float y) {
        float x1 = pos.value.x - size.value.x / 2f;
        float x2 = pos.value.x + size.value.x / 2f;
        float y1 = pos.value.y - size.value.y / 2f;
        float y2 = pos.value.y + size.value.y / 2f;

        return x >= x1 && x <= x2 && y >= y1 && y <= y2;
    }
}
