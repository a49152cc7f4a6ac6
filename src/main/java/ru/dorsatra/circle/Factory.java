/*
 * Runs a timed production cycle that keeps adding coins to a capped storage and supplies the
 * values needed to animate it. Upgrade levels read in upgradeUpdated set the cycle length, the
 * storage capacity and the number of factories, all held in static state shared by every caller.
 * update advances the timer and wraps it at the cycle end to call increaseCounter. When the screen
 * is visible, update also derives the current stage and its progress, which getCoinX,
 * getPistonsOffset and getPressTilt turn into positions and scales. updateUpgrades is expected
 * after init, because init leaves every stage boundary at zero.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import ru.dorsatra.circle.screens.FactoryScreen;

public class Factory {
	// Capacity
	public static final int[] CAPACITY = {10,50,200,500,1000};
	// Stages
	private static float[] stages = new float[7];
	public static final float TIME_MOVING = 3f;
	public static final float TIME_LAST_STAGE = 0.5f;
	/**
	 * Belt speed in units per second: the three moving lengths add up to 770, and 770 / 256.667
	 * gives exactly TIME_MOVING, 3 seconds.
	 */
	public static final float SPEED = 256.66666f;
	public static final float LENGTH_1 = 290f;
	public static final float LENGTH_5 = 225f;
	public static final float LENGTH_3 = 255f;
	/**
	 * X positions of the coin at the ends of the moving stages: 130, 420, 675 and 900.
	 */
	public static final float POS_0 = 130f;
	public static final float POS_2 = POS_0 + LENGTH_1;
	public static final float POS_4 = POS_2 + LENGTH_3;
	public static final float POS_6 = POS_4 + LENGTH_5;
	public static final float OFFSET_Y_6 = 115;
	public static final float WHEEL_R = 15;
	public static final float GEAR_ANGLE_MULTIPLER = 1f / 2f;
	public static final float GEAR_2_ANGLE_MULTIPLER = 0.375f;
	public static final float WHEEL_ANGLE_MULTIPLER = 2.7233179f;
	private static String counterString;
	public static int counter;
	public static float timer;
	public static int stage;
	public static float stageProgress;
	private static int capacity;
	private static int factories;
	public static boolean isRunning;
	public static float gearAngle;
	public static float gear2Angle;
	public static boolean isStringUpdated;
	public static float wheelsAngle;

	private Factory() {
	}

	/**
	 * Replaces stages with zeros, so the next SPEED update finds stages[6] at zero and restarts
	 * timer at 0; isFull uses the capacity from the last STORAGE update.
	 */
	public static void init(int coins) {
		stages = new float[7];
		setCounter(coins);
		isRunning = !isFull() && factories >= 1;
	}

	public static void updateUpgrades() {
		upgradeUpdated(Upgrades.SPEED);
		upgradeUpdated(Upgrades.STORAGE);
		upgradeUpdated(Upgrades.FACTORY);
	}

	public static void upgradeUpdated(int id) {
		switch(id) {
		case Upgrades.SPEED:
			// Keeps the position within the cycle as a fraction: timer 20 of a 40 second cycle
			// gives 0.5, and after a switch to a 20 second cycle the timer becomes 10. The
			// fraction is 0 right after stages were cleared.
			float lastTimerCoef = stages[6] == 0 ? 0 : timer / stages[6];			
			// Level 1 gives 40 - 3.5 = 36.5 s of waiting, split into three waits of about 12.17 s;
			// the moving stages and the last stage add 3.5 s back, so stages[6] equals TIMER_MAX
			// for the level. The level must be at least 1.
			float timerMax = TIMER_MAX[Upgrades.list[Upgrades.SPEED].level - 1] - (TIME_MOVING + TIME_LAST_STAGE);
			float timeStage = timerMax / 3;
			stages[0] = timeStage;
			stages[1] = stages[0] + LENGTH_1 / SPEED;
			stages[2] = stages[1] + timeStage;
			stages[3] = stages[2] + LENGTH_3 / SPEED;
			stages[4] = stages[3] + timeStage;
			stages[5] = stages[4] + LENGTH_5 / SPEED;
			stages[6] = stages[5] + TIME_LAST_STAGE;
			timer = stages[6] * lastTimerCoef;
			break;
		case Upgrades.STORAGE:
			// Needs a STORAGE level of at least 1, since it is used as an index minus one.
			capacity = CAPACITY[Upgrades.list[Upgrades.STORAGE].level - 1];
			break;
		case Upgrades.FACTORY:
			factories = Upgrades.list[Upgrades.FACTORY].level;
			isRunning = !(isFull() || factories < 1);
			break;
		}
	}

	/**
	 * Cycle length in seconds for each SPEED level.
	 */
	public static final float[] TIMER_MAX = new float[] {40f, 20f, 40f / 3f, 10f, 8f};
	
	public static void setTimer (float t) {
		timer = MathUtils.clamp(t, 0, stages[stages.length - 1]);
	}

	public static void clear() {
		counter = 0;
		isStringUpdated = false;
	}

	/**
	 * A stopped factory resumes only once storage has room and at least one factory exists.
	 */
	public static void update(float delta, boolean isVisible) {
		if (!isRunning) {
			if (isFull() || factories < 1) return;
			else isRunning = true;
		}
    	timer += delta;
    	// At the end of a cycle the timer wraps to 0 and one batch is added; production stops when
    	// storage fills.
    	if (timer >= stages[stages.length - 1]) {
    		timer = 0;
    		increaseCounter();
    		isRunning = !isFull();
    	}
    	// A hidden screen still produces coins; only the animation state is skipped.
    	if (!isVisible) return;
		updateStage();
		// Wheels turn only while the coin moves (stages 1, 3 and 5), and gears turn only in stage
		// 2.
		if (stage == 1 || stage == 3 || stage == 5) {
			wheelsAngle += (-360 * delta * WHEEL_ANGLE_MULTIPLER);
		}
		if (stage == 2) {
			gearAngle += (360 * delta * GEAR_ANGLE_MULTIPLER) % 360;
			gear2Angle += (360 * delta * GEAR_2_ANGLE_MULTIPLER) % 360;
		}
	}

    public static boolean isFull () {
    	return counter >= capacity;
    }
    
    public static boolean needNotification () {
    	// Before the first factory is bought, the notification shows when coins cover the first
    	// purchase; after that it shows when storage is full.
    	return Upgrades.list[Upgrades.FACTORY].level == 0 ? Settings.coins >= FactoryScreen.FIRST_TIME_PRICE : isFull();
    }

    /**
     * Scans boundaries from the end, so stage is one past the last boundary the timer has passed,
     * and timer ≤ stages[0] gives stage 0. At level 1, timer 13 passes stages[0] ≈ 12.17 but not
     * stages[1] ≈ 13.30, giving stage 1 with progress (13 - 12.17) / 1.13 ≈ 0.74.
     */
    public static void updateStage () {
		stage = 0;
		for (int i = stages.length - 1; i >= 0; i--) {
			if (timer > stages[i]) {
				stage = i + 1;
				break;
			}
		}
		// A timer past the last boundary would give stage 7, which is mapped back to stage 0.
		if (stage >= stages.length) stage = 0;
		float timeLeft;
		float totalTime;
		if (stage == 0) {
			totalTime = stages[stage];
			timeLeft = timer;
		} else {
			totalTime = stages[stage] - stages[stage - 1];
			timeLeft = timer - stages[stage - 1];
		}
		stageProgress = timeLeft / totalTime;
    }
    
	public static String getCounterString() {
		// The cached text is rebuilt whenever setCounter, clear or increaseCounter has reset the
		// flag.
		if (!isStringUpdated) counterString = String.valueOf(counter);
		return counterString;
	}

	public static float getStorageFullness() {
		// For example, 25 of 50 gives 0.5.
		return (float)counter / capacity;
	}	

	private static void increaseCounter () {
		if (counter >= capacity) return;
		// Adds one coin per factory and clips at capacity: 48 + 3 with capacity 50 gives 50.
		counter = MathUtils.clamp(counter + factories, 0, capacity);
		isStringUpdated = false;
	}
	
	public static void setCounter(int c) {
		counter = c;
		isStringUpdated = false;
	}
	
	/**
	 * Stage 4 pushes the pistons out linearly to 20. Stage 5 brings them back from 15 to 0 within
	 * its first half, since progress is doubled and capped at 1. Every other stage gives 0.
	 */
	public static float getPistonsOffset() {
		float v = 0;
		switch (stage) {
		case 4:
			v = 20f * stageProgress;
			break;
		case 5:
			v = Interpolation.pow2Out.apply(15, 0, Math.min(1f, stageProgress * 2f));
			break;
		}
		return v;
	}
	
	/**
	 * The press scale dips from 1 to 0.85 during stage 4 and eases back to 1 in the first half of
	 * stage 5; it is 1 otherwise.
	 */
	public static float getPressTilt() {
		float angle = 1;
		switch (stage) {
		case 4:
			angle = Interpolation.exp10In.apply(1f, 0.85f, stageProgress);
			break;
		case 5:
			angle = Interpolation.exp5Out.apply(0.85f, 1f, Math.min(1f, stageProgress * 2f));
			break;
		}
		return angle;
	}

	/**
	 * The coin rests at stage ends during waiting stages and slides linearly during moving ones;
	 * stage 6 falls through to POS_6.
	 */
	public static float getCoinX () {
    	float coinX = POS_6;
    	switch (stage) {
    	case 0:
    		coinX = POS_0;
    		break;
    	case 1:
    		coinX = Interpolation.linear.apply(POS_0, POS_2, stageProgress);
    		break;
    	case 2:
    		coinX = POS_2;
    		break;
    	case 3:
    		coinX = Interpolation.linear.apply(POS_2, POS_4, stageProgress);
    		break;
    	case 4:
    		coinX = POS_4;
    		break;
    	case 5:
    		coinX = Interpolation.linear.apply(POS_4, POS_6, stageProgress);
    		break;
    	}
    	return coinX;
	}
}
