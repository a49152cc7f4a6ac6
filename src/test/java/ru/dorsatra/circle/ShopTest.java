/*
 * Drives the shop screen. Tapping a locked row buys it if the coins suffice, and a second tap
 * selects it; a row it can't afford changes nothing. The list scrolls by drag and wheel, and a
 * choice reaches the platform as an event carrying the skin's id.
 */
package ru.dorsatra.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;

import org.junit.Test;

import ru.dorsatra.circle.Achievements.AchievType;
import ru.dorsatra.circle.animation.AnimFloat;

public class ShopTest extends GameTest {

    /**
     * Saves the coin count and restarts, then goes through the menu to the shop and waits one
     * second.
     */
    private void toShop(int coins) throws Exception {
        Gdx.app.getPreferences(Settings.FILENAME).putInteger("coins", coins).flush();
        restart();
        toMainMenu();
        tap(game.mainMenuScreen, "shopButton");
        stepUntilScreen(game.shopScreen, 2f);
        step(1f);
    }

    @Test
    public void lockedSkinIsBoughtThenSelectedIfTheCoinsSuffice() throws Exception {
        toShop(25);
        int unlocked = AchievType.SKINS_UNLOCKED.value;
        // The first tap on locked row 1 costs 10 of the 25 coins and doesn't select the skin; the
        // second tap selects it.
        tap(game.shopScreen, 0, row(game.shopScreen, 1));
        assertEquals(15, Settings.coins);
        assertTrue(Skins.list[1].isOpened);
        assertEquals(unlocked + 1, AchievType.SKINS_UNLOCKED.value);
        assertSame(Skins.list[0], Skins.currentSkin);

        tap(game.shopScreen, 0, row(game.shopScreen, 1));
        assertSame(Skins.list[1], Skins.currentSkin);
        assertEquals(1, Settings.skinId);
        assertEquals(1, AchievType.SKINS_CHANGED.value);
        assertEquals(Skins.list[1].primaryColor, Skins.getPrimaryColor());

        // With 15 coins row 5 is not bought, nothing changes, and coinsTextMultipler reads 0.5.
        tap(game.shopScreen, 0, row(game.shopScreen, 5));
        assertFalse(Skins.list[5].isOpened);
        assertEquals(15, Settings.coins);
        assertEquals(0.5f, ((AnimFloat) get(game.shopScreen, "coinsTextMultipler")).value, 0f);

        tap(game.shopScreen, "buttonBack");
        stepUntilScreen(game.mainMenuScreen, 2f);
    }

    @Test
    public void listScrollsByDragAndWheelAndAChoiceIsSentAsTheSkinsId() throws Exception {
        toShop(0);
        Skins.unlock(30);
        AnimFloat topY = get(game.shopScreen, "topY");
        float top = topY.value;
        // A drag of 1600 world units raises topY by more than 1000; one wheel step raises it by
        // more than 100 within half a second.
        drag(game.shopScreen, 0, -800, 800);
        assertTrue(topY.value > top + 1000);
        top = topY.value;
        game.shopScreen.scrolled(0, 1);
        step(0.5f);
        assertTrue(topY.value > top + 100);

        while (row(game.shopScreen, 30) < -600) drag(game.shopScreen, 0, -800, 800);
        // Once row 30 is above -600, 1.5 s lets the list settle before the tap.
        step(1.5f);
        tap(game.shopScreen, 0, row(game.shopScreen, 30));
        assertEquals(35, Skins.currentSkin.id);
        // Choosing row 30 sends event 1 with the skin's id, 35, not its row index.
        verify(platform).eventTriggered(1, 35);
    }
}
