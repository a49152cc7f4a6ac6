/*
 * Adds helpers that draw an atlas region or a whole texture centred on a point, with separate x
 * and y scale and optional rotation about that centre. The shorter overloads pass a single scale,
 * a zero angle or no flip to the full versions.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class MySpriteBatch extends SpriteBatch {

    public void drawCenter (TextureAtlas.AtlasRegion region, float x, float y, float scale) {
        drawCenterAngle(region, x, y, scale, scale, 0f, false);
    }

    public void drawCenter (TextureAtlas.AtlasRegion region, float x, float y, float scaleX, float scaleY) {
        drawCenterAngle(region, x, y, scaleX, scaleY, 0, false);
    }

    public void drawCenterAngle (TextureAtlas.AtlasRegion region, float x, float y, float scale, float angle) {
        drawCenterAngle(region, x, y, scale, scale, angle, false);
    }

    /**
     * Places the region as if its untrimmed original image were centred on (x, y), then shifts it
     * by the trim offset. With an original of 100x100, packed 80x60, offset (5, 20), scale 1 and
     * centre (0, 0): x0 = -50 + 5 = -45, y0 = -50 + 20 = -30, and the size is 80x60.
     */
    public void drawCenterAngle (TextureAtlas.AtlasRegion region, float x, float y, float scaleX, float scaleY, float angle, boolean flipX) {
        float hsX = scaleX / 2;
        float hsY = scaleY / 2;
        float x0 = -region.originalWidth * hsX + x;
        float y0 = -region.originalHeight * hsY + y;
        float width = region.packedWidth * scaleX;
        float height = region.packedHeight * scaleY;
        if (flipX) {
            // Flipping draws with a negative width from the mirrored right edge. In the example,
            // x0 = -50 + 80 + (100 - 80 - 5) = 45, covering 45 down to -35, which mirrors -45 to
            // 35.
            x0 += width + (region.originalWidth - region.packedWidth - region.offsetX) * scaleX;
            width = -width;
        } else {
            x0 += region.offsetX * scaleX;
        }
        y0 += region.offsetY * scaleY;
        if (angle == 0) {
            draw(region, x0, y0, width, height);
        } else {
            // The rotation origin is measured from x0, y0 and points at the original image's
            // centre: 50 - 5 = 45 from -45 lands on 0.
            float originX = (region.originalWidth / 2f - region.offsetX) * scaleX;
            float originY = (region.originalHeight / 2f - region.offsetY) * scaleY;
            draw(region, x0, y0, originX, originY, width, height, 1, 1, angle);
        }
    }

    public void drawCenter (Texture texture, float x, float y, float scale) {
        drawCenter(texture, x, y, scale, scale, 0f);
    }

    public void drawCenter (Texture texture, float x, float y, float scaleX, float scaleY, float angle) {
        float hsX = scaleX * 0.5f;
        float hsY = scaleY * 0.5f;
        float w = texture.getWidth();
        float h = texture.getHeight();
        float x0 = -w * hsX + x;
        float y0 = -h * hsY + y;
        float width = w * scaleX;
        float height = h * scaleY;
        if (angle == 0) {
            draw(texture, x0, y0, width, height);
        } else {
            // Draws the full texture rotated about its own centre, without flipping.
            draw(texture, x0, y0, width / 2, height / 2, width, height, 1f, 1f, angle, 0, 0, texture.getWidth(), texture.getHeight(), false, false);
        }
    }
   
}
