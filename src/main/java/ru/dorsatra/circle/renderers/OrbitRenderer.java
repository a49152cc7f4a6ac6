/*
 * Draws an orbit ring as two concentric discs: the outer one in c2 at radius r + THICKNESS_HALF,
 * the inner one in c1 at r - THICKNESS_HALF. This leaves a c2 band THICKNESS wide centred on
 * radius r.
 */
package ru.dorsatra.circle.renderers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.MySpriteBatch;

public class OrbitRenderer {

    private OrbitRenderer() {
    }
    
    public static final float THICKNESS = 20;
    public static final float THICKNESS_HALF = THICKNESS / 2;
    
    public static void draw(MySpriteBatch spriteBatch, Vector2 center, float r, Color c1, Color c2) {
        draw(spriteBatch, center.x, center.y, r, c1, c2);
    }
    
    public static void draw(MySpriteBatch spriteBatch, float centerX, float centerY, float r,
                            Color c1, Color c2) {
        // Alpha is forced to 1 so the inner disc fully covers the outer one; with r = 300 the
        // discs have radii 310 and 290.
        spriteBatch.setColor(c2.r, c2.g, c2.b, 1);
        spriteBatch.drawCenter(Assets.circleTexture, centerX, centerY,
                (r + THICKNESS_HALF) / Constants.CIRCLE_TEXTURE_SIZE_HALF);
        spriteBatch.setColor(c1.r, c1.g, c1.b, 1);
        spriteBatch.drawCenter(Assets.circleTexture, centerX, centerY,
                (r - THICKNESS_HALF) / Constants.CIRCLE_TEXTURE_SIZE_HALF);
    }
}
