/*
 * Loads the game's shared graphics into static fields: regions from one texture atlas, an array of
 * projectile overlay regions, a mipmapped circle texture and a distance field font. load must run
 * before any field is read, since they are all null until then. dispose releases the atlas, the
 * circle texture and the font; the regions draw from the atlas texture, so they are unusable once
 * it is disposed.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class Assets {

    /**
     * Views into the atlas texture; they own no texture of their own and are not disposed
     * separately.
     */
    public static TextureAtlas.AtlasRegion achievesRegion, backRegion, blankRegion, circleCornerRegion,
            coinRegion, coinsBgRegion,
            coinsRegion, facebookRegion, factoryRegion, gamesOffRegion, gamesOnRegion, getCoinsRegion,
            lineBeltCenterRegon, lineBeltSideRegon, lineBeltWheelRegon,
            lockedRegion, logoRegion, machineRegion_1_1, machineRegion_2_1_1, machineRegion_2_1_2,
            machineRegion_3_1_1, machineRegion_3_1_2, machineRegion_4, menuRegion,
            multiplierRegion, noRegion, playRegion, resetRegion, restartRegion, scoresRegion,
            settingsRegion, shareRegion, shopRegion, soundOffRegion, soundOnRegion,
            speedRegion, storage_1, storageRegion, yesRegion;

    /**
     * Projectile overlays indexed so that position N holds the region named with suffix N, from 0
     * to 8.
     */
    public static TextureAtlas.AtlasRegion[] overlays;

    public static Texture circleTexture;

    public static DistanceFieldFont font;

    /**
     * Kept so dispose can free the texture behind every region.
     */
    private static TextureAtlas atlas;

    public static void load() {
        // The atlas description is read as an internal file, packaged with the game.
        atlas = new TextureAtlas(Gdx.files.internal("atlas.json"));

        // findRegion returns null for a name that is absent from the atlas, so a misspelt name
        // leaves its field null until it is drawn.
        achievesRegion              = atlas.findRegion("achievs-icon");
        backRegion                  = atlas.findRegion("back-icon");
        blankRegion                 = atlas.findRegion("blank");
        coinRegion                  = atlas.findRegion("coin");
        coinsBgRegion               = atlas.findRegion("coins-bg");
        coinsRegion                 = atlas.findRegion("coins");
        facebookRegion              = atlas.findRegion("facebook-icon");
        gamesOffRegion              = atlas.findRegion("games-off");
        gamesOnRegion               = atlas.findRegion("games-on");
        getCoinsRegion              = atlas.findRegion("get-coins-icon");
        lockedRegion                = atlas.findRegion("locked-icon");
        menuRegion                  = atlas.findRegion("menu-icon");
        noRegion                    = atlas.findRegion("no-icon");
        playRegion                  = atlas.findRegion("play-icon");
        resetRegion                 = atlas.findRegion("reset-icon");
        restartRegion               = atlas.findRegion("restart-icon");
        scoresRegion                = atlas.findRegion("scores-icon");
        settingsRegion              = atlas.findRegion("settings-icon");
        shareRegion                 = atlas.findRegion("share-icon");
        shopRegion                  = atlas.findRegion("shop-icon");
        soundOffRegion              = atlas.findRegion("sound-off-icon");
        soundOnRegion               = atlas.findRegion("sound-on-icon");
        yesRegion                   = atlas.findRegion("yes-icon");
        logoRegion                  = atlas.findRegion("logo");
        circleCornerRegion          = atlas.findRegion("circle-corner");
        lineBeltCenterRegon         = atlas.findRegion("line-belt-center");
        lineBeltSideRegon           = atlas.findRegion("line-belt-side");
        lineBeltWheelRegon          = atlas.findRegion("line-belt-wheel");
        machineRegion_1_1           = atlas.findRegion("line-1-1");
        machineRegion_2_1_1         = atlas.findRegion("line-2-1-1");
        machineRegion_2_1_2         = atlas.findRegion("line-2-1-2");
        machineRegion_3_1_1         = atlas.findRegion("line-3-1-1");
        machineRegion_3_1_2         = atlas.findRegion("line-3-1-2");
        machineRegion_4             = atlas.findRegion("line-4");
        storage_1                   = atlas.findRegion("storage-1");
        speedRegion                 = atlas.findRegion("speed-icon");
        storageRegion               = atlas.findRegion("storage-icon");
        factoryRegion               = atlas.findRegion("factory-icon");
        multiplierRegion            = atlas.findRegion("multiplier-icon");

        // Order matters: callers look overlays up by index, so inserting a region shifts every
        // later projectile.
        overlays = new TextureAtlas.AtlasRegion[]{
                atlas.findRegion("projectile-0"),
                atlas.findRegion("projectile-1"),
                atlas.findRegion("projectile-2"),
                atlas.findRegion("projectile-3"),
                atlas.findRegion("projectile-4"),
                atlas.findRegion("projectile-5"),
                atlas.findRegion("projectile-6"),
                atlas.findRegion("projectile-7"),
                atlas.findRegion("projectile-8")
        };

        // Passing true builds mipmaps, which the MipMapLinearLinear minifying filter below needs
        // to sample from.
        circleTexture = new Texture(Gdx.files.internal("circle.png"), true);
        circleTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);

        // The last argument is the actual screen width divided by Constants.SCREEN_WIDTH, so the
        // font is sized for the current display when load runs.
        font = new DistanceFieldFont("font.png", "font.fnt", true, Gdx.graphics.getWidth() / Constants.SCREEN_WIDTH);
    }


    /**
     * Requires load to have run first, otherwise these fields are null; afterwards the static
     * fields still point at freed resources until load is called again.
     */
    public static void dispose() {
        atlas.dispose();
        circleTexture.dispose();
        font.dispose();
    }

}
