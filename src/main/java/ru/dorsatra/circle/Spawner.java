/*
 * Decides when and which projectiles appear for a Level. update advances a timer while spawning is
 * on and calls spawn each spawningDelay seconds. spawn picks a pattern from the spawn count and
 * level.score, then adds a pooled projectile to level.projectiles. The score thresholds below
 * unlock multiple shots, rotation, zigzag and speed changes in turn. reset zeroes speed and
 * spawningDelay, so callers must set them before start or spawnFirst.
 */
package ru.dorsatra.circle;

import java.util.Random;

import ru.dorsatra.circle.animation.Animatable;

public class Spawner implements Animatable {


	public static final int MULTIPLE_START = 10,
			ANGULAR_SPEED_15_START = 15,
			ANGULAR_SPEED_30_START = 25,
			ANGULAR_SPEED_45_START = 50,
			SPEED_MULTIPLIER_START = 75,
			ZIGZAG_15_START = 100,
			ZIGZAG_30_START = 125,
			ZIGZAG_45_START = 150,
			ANGLES_COUNT = 24;
	
	/**
	 * 24 directions, 15 degrees apart.
	 */
	public static final float ANGLES_STEP = 360f / ANGLES_COUNT; 

    protected final Level level;
    protected final Random random;
    public float speed;
    public float spawningDelay;
    public int circlesSpawned;
    private float timer;
    private boolean isSpawning;

    public Spawner(Level level) {
        this.level = level;
        random = new Random();
    }

    public void reset() {
        circlesSpawned = 0;
        timer = 0;
        isSpawning = false;
        spawningDelay = 0f;
        speed = 0f;
    }

    public void start() {
        isSpawning = true;
    }

    public void stop() {
        isSpawning = false;
    }

    /**
     * Spawn first projectile on game start, then spawns extra projectiles to
     * fill the time before it, spaced by the spawning delay.
     */
    public void spawnFirst() {
        // Assumes this spawn appended one projectile. The negation of its timer is the time to
        // fill with extra projectiles, each shifted forward by what remains; spawningDelay must be
        // positive or the loop never ends. Example: timer -2.5, delay 1: extras get +1.5 and +0.5,
        // then the loop stops.
        spawn();
        Projectile p = level.projectiles.get(level.projectiles.size() - 1);

        float span = -p.timer;
        p.timer = 0;

        span -= spawningDelay;

        while (span > 0) {
            spawn();
            p = level.projectiles.get(level.projectiles.size() - 1);
            p.timer += span;
            span -= spawningDelay;
        }

        // Starting at -spawningDelay, the next regular spawn comes after two delays.
        timer = -spawningDelay;
    }

    @Override
    public void update(float delta) {
        if (isSpawning) {
            timer += delta;
            if (timer >= spawningDelay) {
                // Keeps the leftover time, but spawns at most once per update even if delta covers
                // several delays; e.g. delay 0.5, timer 1.2 becomes 0.2 with one spawn.
                timer %= spawningDelay;
                spawn();
            }
        }
    }

    public void spawn() {
    	
        circlesSpawned++;
        
        // After the 500th call nothing more spawns, though the counter keeps rising. Calls 100,
        // 200, 300 and 400 add a fixed pattern of ANGLES_COUNT/2 with angular speed ANGLES_STEP.
        // Call 500 uses all ANGLES_COUNT with -ANGLES_STEP.
        if (circlesSpawned <= 500) {
        	if(circlesSpawned == 500)
                spawn(speed, random.nextBoolean(), 0, ANGLES_COUNT, false, -ANGLES_STEP, 1, false, 0);
        	else if (circlesSpawned % 100 == 0) 
                spawn(speed, random.nextBoolean(), 0, ANGLES_COUNT / 2, false, ANGLES_STEP, 1, false, 0);
        	else {
        	
            int amount = 1;
            if (level.score >= MULTIPLE_START) {
                // Cumulative thresholds from one draw: 6 with chance 1/256, 4 about 1.2%, 3 about
                // 4.7%, 2 18.75%, otherwise 1.
                float r = random.nextFloat();
                if (r <= 2f / 512f) {
                    amount = 6;
                } else if (r <= 2f / 128f) {
                    amount = 4;
                } else if (r <= 2f / 32f) {
                    amount = 3;
                } else if (r <= 2f / 8f) {
                    amount = 2;
                }
            }
            
            float angularSpeed = randomAngularSpeed();
            boolean zigZag = randomZigzag(angularSpeed);
            float speedMultiplier = randomSpeedMultiplier();

            boolean plusDistribution = false;
            // The plus layout is considered only for 4 or 6 shots, and then taken half the time.
            if (amount >= 4 && amount % 2 == 0) {
                if (random.nextBoolean()) {
                    plusDistribution = true;
                }
            }
            
            // The start angle is one of the 24 steps; maxAngle is a quarter-ish of the rotation,
            // e.g. 15 / 4.5 ≈ 3.33.
            spawn(speed, random.nextBoolean(), random.nextInt(ANGLES_COUNT) * ANGLES_STEP, amount, plusDistribution, angularSpeed, speedMultiplier, zigZag, Math.abs(angularSpeed / 4.5f));
        	}
        }
    }

    protected float randomAngularSpeed() {
        float angularSpeed = 0f;

        // one random draw decides the speed tier
        float chance = random.nextFloat();

        // From score 50: 10% ±45, 25% ±30, 65% ±15. From 25: 10% ±30, 50% ±15, 40% none. From 15:
        // 50% ±15. Below 15: never rotates.
        if (level.score >= ANGULAR_SPEED_45_START) {
            if (chance <= 10 / 100f) {
                if (random.nextBoolean()) {
                    angularSpeed = -ANGLES_STEP * 3;
                } else {
                    angularSpeed = ANGLES_STEP * 3;
                }
            } else if (chance <= 35 / 100f) {
                if (random.nextBoolean()) {
                    angularSpeed = -ANGLES_STEP * 2;
                } else {
                    angularSpeed = ANGLES_STEP * 2;
                }
            } else {
                if (random.nextBoolean()) {
                    angularSpeed = -ANGLES_STEP;
                } else {
                    angularSpeed = ANGLES_STEP;
                }
            }
        } else if (level.score >= ANGULAR_SPEED_30_START) {
            if (chance <= 10 / 100f) {
                if (random.nextBoolean()) {
                    angularSpeed = -ANGLES_STEP * 2;
                } else {
                    angularSpeed = ANGLES_STEP * 2;
                }
            } else if (chance <= 60 / 100f) {
                if (random.nextBoolean()) {
                    angularSpeed = -ANGLES_STEP;
                } else {
                    angularSpeed = ANGLES_STEP;
                }
            }
        } else if (level.score >= ANGULAR_SPEED_15_START) {
            if (chance <= 50 / 100f) {
                if (random.nextBoolean()) {
                    angularSpeed = -ANGLES_STEP;
                } else {
                    angularSpeed = ANGLES_STEP;
                }
            }
        }
        return angularSpeed;
    }

    protected boolean randomZigzag(float angularSpeed) {
        boolean zigZag = false;

        // Exact float comparison holds because angularSpeed is set to these same products. A zero
        // rotation never zigzags, and each speed tier unlocks at score 100, 125 or 150, then
        // applies half the time.
        if (Math.abs(angularSpeed) == ANGLES_STEP) {
            if (level.score >= ZIGZAG_15_START && random.nextBoolean()) {
                zigZag = true;
            }
        } else if (Math.abs(angularSpeed) == ANGLES_STEP * 2) {
            if (level.score >= ZIGZAG_30_START && random.nextBoolean()) {
                zigZag = true;
            }
        } else if (Math.abs(angularSpeed) == ANGLES_STEP * 3) {
            if (level.score >= ZIGZAG_45_START && random.nextBoolean()) {
                zigZag = true;
            }
        }
        return zigZag;
    }

    protected float randomSpeedMultiplier() {
        float speedMultiplier = 1f;

        if (level.score >= SPEED_MULTIPLIER_START) {
            float r = random.nextFloat();
            // From score 75: 25% half speed, 25% 1.3x, 50% unchanged.
            if (r <= 0.25f) {
                speedMultiplier = 0.5f;
            } else if (r <= 0.5f) {
                speedMultiplier = 1.3f;
            }
        }
        return speedMultiplier;
    }

    protected void spawn(float speed, boolean isSecondaryColor, float angle, int amount, boolean plusDistribution, float angularSpeed, float speedMultipler, boolean zigZag, float maxAngle) {
        // Every projectile starts at the level's orbit distance and comes from the shared pool, so
        // it is initialised entirely by set.
        float distance = level.orbit;
        level.projectiles.add(Pools.projectiles.obtain().set(angle, distance, isSecondaryColor, speed, angularSpeed, speedMultipler, amount, plusDistribution, zigZag, maxAngle, level));
    }

}
