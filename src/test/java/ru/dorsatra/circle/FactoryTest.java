/*
 * Covers the factory from purchase to payout. A player with enough coins sees a notification,
 * pages through the tutorial, buys the factory, and then collects the coins it produces, even
 * while the factory screen is closed. A second test drives Factory directly to check when the
 * notification shows, the storage cap, and restarting after the storage is emptied.
 */
package ru.dorsatra.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import org.junit.Test;

import ru.dorsatra.circle.Achievements.AchievType;
import ru.dorsatra.circle.screens.FactoryScreen;
import ru.dorsatra.circle.ui.RectButton;
import ru.dorsatra.circle.ui.RoundIconNotificationButton;

public class FactoryTest extends GameTest {

    /**
     * Taps are ignored while the screen animates, so each tap waits until animType returns to
     * null.
     */
    private void waitForAnimation() throws Exception {
        stepUntil(() -> get(game.factoryScreen, "animType") == null, 3f);
    }

    @Test
    public void factoryIsBoughtAfterItsTutorialThenTurnsOutCoins() throws Exception {
        // There are 12 saved coins; buying costs 10, which leaves the 2 asserted below.
        Gdx.app.getPreferences(Settings.FILENAME).putInteger("coins", 12).flush();
        restart();
        toMainMenu();
        assertTrue(((RoundIconNotificationButton) get(game.mainMenuScreen, "factoryButton")).isNotification);
        tap(game.mainMenuScreen, "factoryButton");
        stepUntilScreen(game.factoryScreen, 2f);
        waitForAnimation();

        tap(game.factoryScreen, "buttonFirstTime");
        // Each tutorial page must appear in order; the last Next buys the factory.
        for (int page = 0; page < FactoryScreen.TUTORIALS_COUNT; page++) {
            waitForAnimation();
            assertEquals(page, (int) get(game.factoryScreen, "tutorialIndex"));
            tap(game.factoryScreen, "buttonNext");
        }
        waitForAnimation();
        assertEquals(2, Settings.coins);
        assertEquals(1, Upgrades.list[Upgrades.FACTORY].level);
        assertEquals(1, AchievType.FACTORY.value);
        assertFalse(((RectButton) get(game.factoryScreen, "buttonFirstTime")).isVisible());
        RoundIconNotificationButton getCoins = get(game.factoryScreen, "buttonGetCoins");
        assertFalse(getCoins.isNotification);

        // 41 seconds of game time make one coin, and production goes on behind the main menu: 40
        // more seconds make 2.
        step(41f);
        assertEquals(1, Factory.counter);
        tap(game.factoryScreen, "buttonBack");
        stepUntilScreen(game.mainMenuScreen, 2f);
        step(40f);
        assertEquals(2, Factory.counter);

        tap(game.mainMenuScreen, "factoryButton");
        stepUntilScreen(game.factoryScreen, 2f);
        waitForAnimation();
        // Collecting adds the counter to the coins (2 + 2 = 4) and empties it.
        tap(game.factoryScreen, "buttonGetCoins");
        assertEquals(4, Settings.coins);
        assertEquals(0, Factory.counter);
    }

    @Test
    public void storageFillsUpToItsCapacityAndTheNotificationAsksToEmptyIt() {
        // Before the factory is owned, the notification depends on coins alone: 9 gives none, 10
        // gives one.
        Settings.setCoins(9);
        assertFalse(Factory.needNotification());
        Settings.setCoins(10);
        assertTrue(Factory.needNotification());

        Upgrades.list[Upgrades.FACTORY].setLevel(1);
        Factory.updateUpgrades();
        assertFalse(Factory.needNotification());
        // Twelve ticks, each a little longer than the first timer, fill the storage exactly to
        // CAPACITY[0] and stop production; a full storage raises the notification.
        for (int i = 0; i < 12; i++) Factory.update(Factory.TIMER_MAX[0] + 0.1f, false);
        assertEquals(Factory.CAPACITY[0], Factory.counter);
        assertFalse(Factory.isRunning);
        assertTrue(Factory.needNotification());

        // Emptying the storage and one update start production again and clear the notification.
        Factory.clear();
        Factory.update(1, false);
        assertTrue(Factory.isRunning);
        assertFalse(Factory.needNotification());
    }
}
