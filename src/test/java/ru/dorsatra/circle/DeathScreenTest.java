/*
 * Plays rounds to the death screen, then checks coin crediting and the counting-up animation, each
 * button's destination, and the advert and rate-dialog calls that depend on the finished-round
 * count.
 */
package ru.dorsatra.circle;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import org.junit.Test;

public class DeathScreenTest extends GameTest {

    /**
     * Loses the round, waits for the death screen, then lets one more second of frames pass before
     * any tap.
     */
    private void endRound(Level level) throws Exception {
        miss(level);
        stepUntilScreen(game.deathScreen, 5f);
        step(1f);
    }

    private Level restartRound() throws Exception {
        tap(game.mainMenuScreen, "playButton");
        stepUntilScreen(game.gameScreen, 2f);
        return get(game.gameScreen, "level");
    }

    @Test
    public void coinsWonFlyIntoTheCounterAndTheButtonsLeadOn() throws Exception {
        // With the saved multiplier upgrade at 2, a 37-point round credits 6 coins.
        Gdx.app.getPreferences(Settings.FILENAME).putInteger("upgradeMultiplier", 2).flush();
        Level level = startRound();
        play(level, 37, 60f);
        miss(level);
        stepUntilScreen(game.deathScreen, 5f);
        assertEquals(6, Settings.coins);
        // The coins are credited at once, while the shown counter still reads 0 and counts up to 6
        // later.
        assertEquals("0", get(game.deathScreen, "coinsOldString"));
        step(1f);
        stepUntil(() -> "6".equals(get(game.deathScreen, "coinsOldString")), 5f);
        assertEquals(6, Settings.coins);

        tap(game.deathScreen, "buttonRestart");
        stepUntilScreen(game.gameScreen, 2f);
        endRound(level);
        tap(game.deathScreen, "buttonMenu");
        stepUntilScreen(game.mainMenuScreen, 2f);
        step(1f);

        endRound(restartRound());
        tap(game.deathScreen, "buttonShop");
        stepUntilScreen(game.shopScreen, 2f);
        game.setScreen(game.mainMenuScreen);
        step(1f);

        // With FINISHED preset to 9, this death screen calls showAd; with 13, further down, it
        // opens the rate dialog.
        Achievements.AchievType.FINISHED.value = 9;
        endRound(restartRound());
        verify(platform).showAd();
        tap(game.deathScreen, "buttonFactory");
        stepUntilScreen(game.factoryScreen, 2f);
        game.setScreen(game.mainMenuScreen);
        step(1f);

        Achievements.AchievType.FINISHED.value = 13;
        endRound(restartRound());
        verify(platform).showRateDialog(anyString(), anyString(), anyString(), anyString());
        game.deathScreen.keyDown(Input.Keys.BACK);
        stepUntilScreen(game.mainMenuScreen, 2f);
        // Leaving through the restart, menu, shop, factory and back buttons never changes the 6
        // coins.
        assertEquals(6, Settings.coins);
    }
}
