/*
 * Tests round rules on bare objects without playing: the score check against its coded copy, the
 * spawner's random tiers by score, and how the centre circle's radius grows with the score.
 */
package ru.dorsatra.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import org.junit.Test;

public class LevelRulesTest extends GameTest {

    @Test
    public void scoreSetWithoutItsCodedCopyDecodesToZeroAndLosesTheWin() {
        Level.LevelListener listener = mock(Level.LevelListener.class);
        Level level = new Level(game, listener, game.gameScreen);
        level.reset(1080, 1920);
        level.start();
        // setScore with false leaves the coded copy unset, so decodeScore gives 0; at 500 the
        // listener therefore gets gameOver(0) and never maxScore.
        level.setScore(499, false);
        assertEquals(0, level.decodeScore());
        level.setScore(500, false);
        verify(listener, never()).maxScore();
        verify(listener).gameOver(0);
    }

    @Test
    public void spawnerTiersFollowTheScore() {
        Level level = mock(Level.class);
        Spawner spawner = new Spawner(level);
        boolean turning = false, still = false, zigzag = false, multiplied = false;
        // 400 draws per tier. Below 15 there is no rotation and the speed multiplier is 1. At 15
        // the rotation is 0 or one ANGLES_STEP, with no zigzag. At 50 there is always rotation. At
        // 100 a zigzag can happen for one step, never for two, and the multiplier can differ from
        // 1.
        for (int i = 0; i < 400; i++) {
            level.score = 14;
            assertEquals(0f, spawner.randomAngularSpeed(), 0f);
            assertEquals(1f, spawner.randomSpeedMultiplier(), 0f);
            level.score = 15;
            float speed = spawner.randomAngularSpeed();
            assertTrue(speed == 0 || Math.abs(speed) == Spawner.ANGLES_STEP);
            turning |= speed != 0;
            still |= speed == 0;
            assertFalse(spawner.randomZigzag(Spawner.ANGLES_STEP));
            level.score = 50;
            assertNotEquals(0f, spawner.randomAngularSpeed(), 0f);
            level.score = 100;
            zigzag |= spawner.randomZigzag(Spawner.ANGLES_STEP);
            assertFalse(spawner.randomZigzag(Spawner.ANGLES_STEP * 2));
            multiplied |= spawner.randomSpeedMultiplier() != 1f;
        }
        // Each random outcome must have come up at least once in the 400 draws.
        assertTrue(turning && still && zigzag && multiplied);
    }

    @Test
    public void centreCircleGrowsWithTheScoreUpToItsCap() {
        CenterCircle circle = new CenterCircle();
        assertEquals(CenterCircle.START_RADIUS, circle.calculateRadius(0), 0.01f);
        assertTrue(circle.calculateRadius(10) > circle.calculateRadius(9));
        // The radius caps at MAX_RADIUS, and at the cap the limit is 30 above it.
        assertEquals(CenterCircle.MAX_RADIUS, circle.calculateRadius(1000), 0f);
        circle.setScore(1000, false);
        assertEquals(CenterCircle.MAX_RADIUS + 30, circle.limit, 0f);
    }
}
