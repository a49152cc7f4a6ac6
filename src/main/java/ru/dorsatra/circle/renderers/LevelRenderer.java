/*
 * Draws one frame of a level from back to front: it clears the screen, then draws the orbit ring,
 * every projectile border, the centre circle's background, the projectile fills, the centre
 * circle, and finally the score text. level.gameOverProgress drives the game-over animation: as it
 * rises to 1 the orbit shrinks to nothing and projectiles are pulled toward the origin.
 */
package ru.dorsatra.circle.renderers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;

import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.Bg;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.Level;
import ru.dorsatra.circle.MySpriteBatch;
import ru.dorsatra.circle.Projectile;

public class LevelRenderer {
    
    /**
     * Color(int) reads an RGBA8888 value, so -1 gives opaque white.
     */
    private static final Color SCORE_COLOR = new Color(-1);
    
    private LevelRenderer() {
    }
    
    public static void render(MySpriteBatch spriteBatch, Level level, Bg bg) {
        Color color = bg.getColor();
        Color orbitColor = bg.getOrbitColor();
    
        bg.setClearColor();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The orbit radius is scaled by 1 - progress; at progress 0.5 an orbit of 300 is drawn at
        // 150.
        float r = (1 - level.gameOverProgress.value) * level.orbit;
        OrbitRenderer.draw(spriteBatch, 0, 0, r, color, orbitColor);
        for (Projectile p : level.projectiles) {
            ProjectileRenderer.drawBg(spriteBatch, p, level.gameOverProgress.value);
        }
        for (Projectile p : level.dieingProjectiles) {
            ProjectileRenderer.drawBg(spriteBatch, p, level.gameOverProgress.value);
        }
        CenterCircleRenderer.drawBg(spriteBatch, level.circle);
        // Fills are drawn in reverse list order, so earlier entries end up on top.
        for (int i = level.projectiles.size() - 1; i >= 0; i--) {
            ProjectileRenderer.draw(spriteBatch, level.projectiles.get(i),
                    level.gameOverProgress.value);
        }
        for (int i = level.dieingProjectiles.size() - 1; i >= 0; i--) {
            Projectile p = level.dieingProjectiles.get(i);
            // During game over a dying projectile keeps its own color; otherwise it takes the
            // centre circle's current color.
            boolean c = level.gameOver ? p.isSecondaryColor : level.circle.isSecondaryColor;
            ProjectileRenderer.draw(spriteBatch, p, level.gameOverProgress.value, c);
        }
        CenterCircleRenderer.draw(spriteBatch, level.circle);
    
        spriteBatch.setShader(Assets.font.shader);
        // The score scale follows the circle's visual radius, with a larger divisor once the text
        // is longer than two characters: radius 105 gives 3 for "12" and about 1.94 for "123",
        // before textMultiplier is applied.
        float size = level.circle.radiusVisual.value / (level.scoreString.length() <= 2 ? 35 : 54);
        size *= level.textMultiplier.value;
        Assets.font.setScale(size);
        Assets.font.setColor(SCORE_COLOR);
        Assets.font.drawCenter(spriteBatch, level.scoreString, 0,
                Constants.FONT_CENTER_Y_MULTIPLIER * size);
        spriteBatch.setShader(null);
    }
    
}
