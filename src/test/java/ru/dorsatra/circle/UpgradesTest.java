/*
 * Buys upgrades on the upgrades screen, reached through the factory screen, and checks coin and
 * level bookkeeping, the price and max-level limits, ALL_UPGRADES and factory output.
 */
package ru.dorsatra.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import org.junit.Test;

import ru.dorsatra.circle.Achievements.AchievType;

public class UpgradesTest extends GameTest {

    /**
     * Taps the upgrade's row at x 0, then waits up to 2 seconds for animType to clear.
     */
    private void buy(int index) throws Exception {
        tap(game.upgradesScreen, 0, row(game.upgradesScreen, index));
        stepUntil(() -> get(game.upgradesScreen, "animType") == null, 2f);
    }

    @Test
    public void upgradesAreBoughtLevelByLevelAndTheFactoryPicksThemUp() throws Exception {
        Gdx.app.getPreferences(Settings.FILENAME).putInteger("coins", 8549).putInteger("upgradeFactory", 1).flush();
        restart();
        toMainMenu();
        tap(game.mainMenuScreen, "factoryButton");
        stepUntilScreen(game.factoryScreen, 2f);
        step(1f);
        tap(game.factoryScreen, "buttonUpgrades");
        stepUntilScreen(game.upgradesScreen, 2f);
        step(1f);

        // Purchase counts per upgrade index. Each purchase must cost exactly the price read before
        // it and raise the level by one, and together they spend 8549 - 2499 = 6050 coins.
        int[] purchases = {4, 4, 2, 1};
        for (int index = 0; index < Upgrades.COUNT; index++) {
            Upgrade upgrade = Upgrades.list[index];
            for (int i = 0; i < purchases[index]; i++) {
                int coins = Settings.coins - upgrade.getPrice();
                int level = upgrade.level + 1;
                buy(index);
                assertEquals(coins, Settings.coins);
                assertEquals(level, upgrade.level);
            }
        }
        assertEquals(2499, Settings.coins);
        // With 2499 coins the next multiplier level is out of reach and nothing changes, while
        // 2500 buys it and leaves exactly 0, so its price is 2500.
        buy(Upgrades.MULTIPLIER);
        assertEquals(2499, Settings.coins);
        assertEquals(2, Upgrades.list[Upgrades.MULTIPLIER].level);
        assertEquals(0, AchievType.ALL_UPGRADES.value);

        Settings.setCoins(2500);
        buy(Upgrades.MULTIPLIER);
        assertEquals(0, Settings.coins);
        assertEquals(1, AchievType.ALL_UPGRADES.value);
        Settings.setCoins(1000);
        buy(Upgrades.SPEED);
        assertEquals(1000, Settings.coins);
        assertTrue(Upgrades.list[Upgrades.SPEED].isMaxLevel());

        // With a fresh timer the counter stays 0 until TIMER_MAX[4] has passed; crossing it by 0.1
        // seconds yields 3.
        Factory.clear();
        Factory.setTimer(0);
        Factory.update(Factory.TIMER_MAX[4] - 0.1f, false);
        assertEquals(0, Factory.counter);
        Factory.update(0.2f, false);
        assertEquals(3, Factory.counter);
        Factory.setCounter(Factory.CAPACITY[4] - 1);
        assertFalse(Factory.isFull());
        // Recording a score of 37 adds 3 * 3 coins to the 1000 set before.
        game.deathScreen.setScore(37);
        assertEquals(1000 + 3 * 3, Settings.coins);

        tap(game.upgradesScreen, "buttonBack");
        stepUntilScreen(game.factoryScreen, 2f);
    }
}
