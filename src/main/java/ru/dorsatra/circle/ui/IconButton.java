/*
 * Round button whose background is an atlas region instead of a circle texture. It passes null as
 * the inherited bg and overrides both draw methods, while keeping the circular hit test from
 * RoundIconButton.
 */
package ru.dorsatra.circle.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;

import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.MySpriteBatch;
import ru.dorsatra.circle.Skins;

public class IconButton extends RoundIconButton {
    private TextureAtlas.AtlasRegion bg;

    public IconButton(float x, float y, float radius, TextureAtlas.AtlasRegion bg, TextureAtlas.AtlasRegion icon, float iconScale, ClickListener listener) {
        super(x, y, radius, null, icon, iconScale, listener);
        this.bg = bg;
    }

    @Override
    public void drawBg(MySpriteBatch batch) {
        if (isVisible) {
            batch.setColor(Constants.BORDER_COLOR);
            // The background scales with iconScale and turns with angle, so shrinking the icon
            // also shrinks its background.
            batch.drawCenterAngle(bg, pos.value.x, pos.value.y, iconScale.value, angle.value);
        }
    }

    @Override
    public void draw(MySpriteBatch batch) {
        if (!isVisible) return;
        float x = pos.value.x;
        float y = pos.value.y;

        if (isActive) {
            Color c = Skins.getPrimaryColor();
            float f;

            float luminance = c.r + c.g + c.b;

            // The highlight darkens light colours by 0.1 and brightens dark ones by 0.2. For
            // example, (0.9, 0.2, 0.1) sums to 1.2 and becomes (0.8, 0.1, 0.0).
            if (luminance > 1f) {
                f = -0.1f;
            } else {
                f = 0.2f;
            }

            float r2 = MathUtils.clamp(c.r + f, 0f, 1f);
            float g2 = MathUtils.clamp(c.g + f, 0f, 1f);
            float b2 = MathUtils.clamp(c.b + f, 0f, 1f);

            batch.setColor(r2, g2, b2, 1f);
        } else {
            batch.setColor(Skins.getPrimaryColor());
        }

        icon.draw(batch, x, y, iconScale.value, angle.value, Skins.getPrimaryColor());
    }
}
