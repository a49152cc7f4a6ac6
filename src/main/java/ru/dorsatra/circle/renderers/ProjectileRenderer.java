/*
 * Draws projectiles in two passes: drawBg paints a border-colored ellipse slightly larger than
 * each copy, and draw paints the body plus, for non-NORMAL skins, an overlay picked by
 * Skins.currentSkin.projectileType. A Projectile is drawn as amount copies, each with its own
 * centre and angle. The game-over progress scales every centre by 1 - progress, so copies slide
 * toward the origin and meet there at 1. The size-based overloads draw a single round projectile
 * at a given point without needing a Projectile.
 */
package ru.dorsatra.circle.renderers;

import com.badlogic.gdx.graphics.Color;

import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.MySpriteBatch;
import ru.dorsatra.circle.Projectile;
import ru.dorsatra.circle.Skin;
import ru.dorsatra.circle.Skins;

public class ProjectileRenderer {
    
    /**
     * Color(-1) is opaque white, so overlays are drawn untinted.
     */
    public static final Color OVERLAY_COLOR = new Color(-1);
    
    private ProjectileRenderer() {
    }
    
    public static void drawBg(MySpriteBatch spriteBatch, Projectile projectile,
                              float gameOverAnimationProgress) {
        if (projectile.isVisible()) {
    
            // The border radius on each axis is the copy's radius plus BORDER_SIZE, turned into a
            // texture scale by dividing by CIRCLE_TEXTURE_SIZE_HALF.
            float rx = (projectile.getRadiusX() + Constants.BORDER_SIZE) / Constants.CIRCLE_TEXTURE_SIZE_HALF;
            float ry = (projectile.getRadiusY() + Constants.BORDER_SIZE) / Constants.CIRCLE_TEXTURE_SIZE_HALF;
            // At progress 0.25 the copies are drawn at 75 percent of their distance from the
            // origin.
            gameOverAnimationProgress = 1 - gameOverAnimationProgress;
            spriteBatch.setColor(Constants.BORDER_COLOR);
        
            for (int i = 0; i < projectile.amount; i++) {
                float centerX = projectile.getCenterX(i) * gameOverAnimationProgress;
                float centerY = projectile.getCenterY(i) * gameOverAnimationProgress;
                spriteBatch.drawCenter(Assets.circleTexture, centerX, centerY, rx, ry,
                        projectile.getAngle(i));
            }
        }
    }
    
    public static void draw(MySpriteBatch spriteBatch, Projectile projectile,
                            float gameOverAnimationProgress) {
        draw(spriteBatch, projectile, gameOverAnimationProgress, projectile.isSecondaryColor);
    }
    
    public static void draw(MySpriteBatch spriteBatch, Projectile projectile,
                            float gameOverAnimationProgress, boolean isSecondaryColor) {
        if (projectile.isVisible()) {
            float centerX;
            float centerY;
            gameOverAnimationProgress = 1 - gameOverAnimationProgress;
            float r = projectile.getRadiusX();
            float ry = projectile.getRadiusY();
            // The overlay scale is the smaller radius over Projectile.RADIUS. It stays round
            // inside a stretched body and equals 1 when both radii equal RADIUS.
            float overlayR = Math.min(r, ry) / Projectile.RADIUS;
            float rx = r / Constants.CIRCLE_TEXTURE_SIZE_HALF;
            ry /= Constants.CIRCLE_TEXTURE_SIZE_HALF;
            if (Skins.currentSkin.projectileType == Skin.ProjectileType.NORMAL) {
                spriteBatch.setColor(isSecondaryColor ? Skins.getSecondaryColor() :
                        Skins.getPrimaryColor());
            }
            
            for (int i = 0; i < projectile.amount; i++) {
                centerX = projectile.getCenterX(i) * gameOverAnimationProgress;
                centerY = projectile.getCenterY(i) * gameOverAnimationProgress;
        
                // Overlay draws leave the batch white, so for skins other than NORMAL the body
                // color is set again before each copy.
                if (Skins.currentSkin.projectileType != Skin.ProjectileType.NORMAL) {
                    spriteBatch.setColor(isSecondaryColor ? Skins.getSecondaryColor() :
                            Skins.getPrimaryColor());
                }
        
                float angle = projectile.getAngle(i);
                spriteBatch.drawCenter(Assets.circleTexture, centerX, centerY, rx, ry, angle);
        
                // NORMAL has no case and gets no overlay; every other type uses its own fixed
                // index into Assets.overlays.
                switch (Skins.currentSkin.projectileType) {
                    case HIGHLIGHT:
                        spriteBatch.setColor(OVERLAY_COLOR);
                        // The HIGHLIGHT overlay is drawn without rotation.
                        spriteBatch.drawCenter(Assets.overlays[0], centerX, centerY, overlayR);
                        break;
                    case ARROW:
                        spriteBatch.setColor(OVERLAY_COLOR);
                        // The overlay turns with the copy's angle, offset by 270 degrees.
                        spriteBatch.drawCenterAngle(Assets.overlays[1], centerX, centerY,
                                overlayR, overlayR, angle + 270, false);
                        break;
                    case CIRCLE:
                        spriteBatch.setColor(OVERLAY_COLOR);
                        spriteBatch.drawCenterAngle(Assets.overlays[2], centerX, centerY,
                                overlayR, overlayR, -projectile.currentDistance, false);
                        break;
                    case CIRCLE_ARROW:
                        spriteBatch.setColor(OVERLAY_COLOR);
                        spriteBatch.drawCenterAngle(Assets.overlays[3], centerX, centerY,
                                overlayR, overlayR, angle + 270, false);
                        break;
                    case CIRCLE_DOT:
                        spriteBatch.setColor(OVERLAY_COLOR);
                        spriteBatch.drawCenterAngle(Assets.overlays[4], centerX, centerY,
                                overlayR, overlayR, angle + 270, false);
                        break;
                    case TWO_DOTS:
                        spriteBatch.setColor(OVERLAY_COLOR);
                        spriteBatch.drawCenterAngle(Assets.overlays[5], centerX, centerY,
                                overlayR, overlayR, angle + 270, false);
                        break;
                    case LINE:
                        spriteBatch.setColor(OVERLAY_COLOR);
                        spriteBatch.drawCenterAngle(Assets.overlays[6], centerX, centerY,
                                overlayR, overlayR, -projectile.currentDistance, false);
                        break;
                    case ARROW_2:
                        spriteBatch.setColor(OVERLAY_COLOR);
                        spriteBatch.drawCenterAngle(Assets.overlays[7], centerX, centerY,
                                overlayR, overlayR, angle + 270, false);
                        break;
                    case ILLUMINATI:
                        spriteBatch.setColor(OVERLAY_COLOR);
                        spriteBatch.drawCenterAngle(Assets.overlays[8], centerX, centerY,
                                overlayR, overlayR, -projectile.currentDistance, false);
                        break;
                }
            }
        }
    }
    
    public static void drawBg(MySpriteBatch spriteBatch, float centerX, float centerY, float size) {
        // This border has a fixed radius of 35 times size, while the matching draw uses
        // Projectile.RADIUS times size.
        float r = 35f / Constants.CIRCLE_TEXTURE_SIZE_HALF;
        spriteBatch.setColor(Constants.BORDER_COLOR);
        spriteBatch.drawCenter(Assets.circleTexture, centerX, centerY, r * size);
    }
    
    public static void draw(MySpriteBatch spriteBatch, float centerX, float centerY, float size,
                            boolean isSecondaryColor) {
        float r = Projectile.RADIUS / Constants.CIRCLE_TEXTURE_SIZE_HALF;
        spriteBatch.setColor(isSecondaryColor ? Skins.getSecondaryColor() : Skins.getPrimaryColor());
        spriteBatch.drawCenter(Assets.circleTexture, centerX, centerY, r * size);
    }
}
