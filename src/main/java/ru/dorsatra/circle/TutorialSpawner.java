/*
 * Spawner whose start and spawnFirst do nothing, so projectiles appear only when spawn(boolean) is
 * called.
 */
package ru.dorsatra.circle;

public class TutorialSpawner extends Spawner {

    public TutorialSpawner(Level level) {
        super(level);
    }
    
    @Override
    public void start() { }

    @Override
    public void spawnFirst() { }

    public void spawn(boolean isSecondaryColor) {
        circlesSpawned++;
        // The angle is a random index from 0 to ANGLES_COUNT - 1 times ANGLES_STEP.
        spawn(speed, isSecondaryColor, random.nextInt(ANGLES_COUNT) * ANGLES_STEP, 1, false, 0, 1, false, 0);
        // The last entry of level.projectiles is taken to be the one just spawned.
        level.projectiles.get(level.projectiles.size() - 1).timer = -0.2f;
    }
}
