/*
 * Circular button with a texture disk, an icon on it, and a border disk behind it. drawBg draws
 * the border as a disk BORDER_SIZE larger, and draw paints the fill, highlighted while pressed,
 * with the icon in the border colour. The hit test uses the current animated radius, so a growing
 * or shrinking button is hit exactly where it is drawn.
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

public class RoundIconButton extends Element {
    public final AnimVector2 pos;
    public final AnimFloat radius;
    public AnimAtlasRegion icon;
    public final AnimFloat iconScale;
    public final AnimFloat angle;
    protected Texture bg;

    public RoundIconButton(float x, float y, float radius, Texture bg, TextureAtlas.AtlasRegion icon, float iconScale, ClickListener listener) {
        super(listener);
        pos = new AnimVector2(x, y);
        this.radius = new AnimFloat(radius);
        this.bg = bg;
        this.icon = new AnimAtlasRegion(icon);
        this.iconScale = new AnimFloat(iconScale);
        angle = new AnimFloat(0f);
    }

    /**
     * Moves and resizes on the same timing, so the button slides and changes size together.
     */
    public void animatePosR(float newX, float newY, float newR, float duration, Interpolation interpolation) {
        pos.animate(newX, newY, duration, interpolation);
        radius.animate(newR, duration, interpolation);
    }

    /**
     * Changes radius and icon scale together, so the icon keeps its size relative to the disk.
     */
    public void animateR(float newR, float newIconScale, float duration, Interpolation interpolation) {
        radius.animate(newR, duration, interpolation);
        iconScale.animate(newIconScale, duration, interpolation);
    }

    @Override
    public void update(float delta) {
        pos.update(delta);
        radius.update(delta);
        angle.update(delta);
        icon.update(delta);
        iconScale.update(delta);
    }

    @Override
    public void drawBg(MySpriteBatch batch) {
        if (isVisible) {
            batch.setColor(Constants.BORDER_COLOR);
            // Textures are scaled from their half size, so the disk's radius in world units equals
            // the numerator.
            batch.drawCenter(bg, pos.value.x, pos.value.y, (radius.value + Constants.BORDER_SIZE) / Constants.CIRCLE_TEXTURE_SIZE_HALF);
        }
    }

    @Override
    public void draw(MySpriteBatch batch) {
        if (isVisible) {
            Color c = Skins.getPrimaryColor();

            if (isActive) {
                float f;

                float luminance = c.r + c.g + c.b;

                // The highlight darkens light primary colours by 0.1 and brightens dark ones by
                // 0.2, clamped to 0 to 1, and keeps the alpha.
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

            batch.drawCenter(bg, pos.value.x, pos.value.y, radius.value / Constants.CIRCLE_TEXTURE_SIZE_HALF);
            icon.draw(batch, pos.value.x, pos.value.y, iconScale.value, angle.value, Constants.BORDER_COLOR);
        }
    }

    @Override
    protected boolean isInside(float x, float y) {
        float dX = x - pos.value.x;
        float dY = y - pos.value.y;
        // Compares squared distances, so no square root is needed. The edge counts as a hit: with
        // radius 50, a touch offset by (30, 40) gives 2500 >= 2500.
        return radius.value * radius.value >= dX * dX + dY * dY;
    }
}
