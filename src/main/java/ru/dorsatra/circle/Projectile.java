/*
 * Models one pooled projectile that flies from a start distance toward the centre. It is drawn as
 * amount evenly spaced copies around the circle and can turn or zigzag. set prepares it with a
 * negative timer that keeps it invisible for a while. update then takes it through INVISIBLE,
 * SPAWNING, MOVING and DIEING, easing the distance to zero with exp10In and switching to the die
 * animation once it comes inside the circle's limit. update returns true on the frame dying starts
 * and again when the die animation ends, which Level uses to move it to the dying list and later
 * back to the pool.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;

public class Projectile implements Pool.Poolable {
	public static final float RADIUS = 30;
	/**
	 * π × 30², the area every squashed ellipse keeps.
	 */
	public static final float AREA = 2827.4333f;
	public static final float SPAWN_TIME = 1f;
	public static final float DIE_TIME = 0.5f;
	public static final Interpolation INTER_MOVING = Interpolation.exp10In;
	public static final Interpolation INTER_SPAWNING = Interpolation.elasticOut;
	public static final Interpolation INTER_DIEING_SIZE = Interpolation.circleOut;
	public static final Interpolation INTER_DIEING = Interpolation.exp5In;
	private float angle;
	public float currentDistance;
	public float timer;
	public int amount;
	public boolean isSecondaryColor;
	private float maxAngle;
	private float stateProgress;
	private float speed;
	private float angularSpeed;
	private float distance;
	private float deltaAngle;
	private boolean alternate;
	private boolean isZigzag;
	private float direction;
	private float currentSpeed;
	private State state;
	private float limit;
	
	/**
	 * reset does nothing, so every field a reused object depends on must be set here.
	 */
	public Projectile set(float angle, float distance, boolean isSecondaryColor, float speed, float angularSpeed, float speedMultiplier, int amount, boolean alternate, boolean zigzag, float maxAngle, Level level) {
		this.angle = angle;
		this.distance = distance;
		this.isSecondaryColor = isSecondaryColor;
		this.speed = speed;
		this.angularSpeed = angularSpeed;
		this.amount = amount;
		this.alternate = alternate;
		isZigzag = zigzag;
		this.maxAngle = maxAngle;
		deltaAngle = 0;
		// Seconds to travel from distance to 0 at this speed; speed 100 with multiplier 1 gives
		// 5.1.
		limit = 510f / (speed * speedMultiplier);
		if (speedMultiplier != 1) {
			// shift the start so the projectile reaches the circle at the same moment as with the normal speed
			float collisionAlpha = reverseExp10In((distance - level.circle.calculateRadius(level.spawner.circlesSpawned + 1)) / distance);
			// Both branches leave 510/speed + collisionAlpha × 510/speed seconds before the
			// collision, whatever the multiplier.
			float normCollisionLimit = 510f * collisionAlpha / speed;
			float collisionLimit = collisionAlpha * limit;
			timer = 510f / speed - 1020f / speed + collisionLimit - normCollisionLimit;
		} else {	
			// With multiplier 1 the timer starts at -510/speed. Speed 100 gives limit 5.1 and
			// timer -5.1, so the projectile stays invisible for 5.1 s, grows for SPAWN_TIME and
			// reaches the centre when the timer hits limit.
			timer = limit - 1020f / speed;
		}
		stateProgress = 0;
		state = timer < 0 ? State.INVISIBLE : State.SPAWNING;
		currentSpeed = 0;
		return this;
	}
	
	public boolean update(float delta, Level level, boolean gameOver) {
		// After the round ends only dying projectiles keep animating; the others freeze with their
		// timer unchanged.
		if (gameOver && state != State.DIEING) return false;
		// Starts from the negated old position, so adding the new position below gives this
		// frame's displacement.
		float cX = -getCenterX();
		float cY = -getCenterY();
		timer += delta; 
		if (state == State.INVISIBLE) {
			if (timer >= 0) state = State.SPAWNING;
			else return false;
		}
 		if (state == State.SPAWNING || state == State.MOVING) {
 			if (state == State.SPAWNING && timer >= SPAWN_TIME) state = State.MOVING;
 			if (angularSpeed != 0) {
 				deltaAngle += angularSpeed * delta;
 				if (isZigzag) {
 					// Zigzag reverses the turn once deltaAngle passes ±maxAngle; without zigzag
 					// the projectile keeps turning the same way.
 					if (deltaAngle > 0 && deltaAngle >= maxAngle) {
 						angularSpeed = -Math.abs(angularSpeed);
 					}
 					else if (deltaAngle < 0 && deltaAngle <= -maxAngle) {
 						angularSpeed = Math.abs(angularSpeed);
 					}
 				}
 			}
 			// Clamped so the eased distance never goes below 0.
 			timer = Math.min(timer, limit);
 			stateProgress = Math.min(1, timer / SPAWN_TIME);
 			// The distance still eases during SPAWNING, but exp10In keeps it near the start for
 			// small alphas.
 			currentDistance = INTER_MOVING.apply(distance, 0, timer / limit);
	 		cX += getCenterX();
	 		cY += getCenterY();
	 		direction = (float)Math.atan2(cY, cX) * MathUtils.radiansToDegrees;
	 		// No squash while spawning; otherwise the speed is the units moved this frame divided
	 		// by delta.
	 		if (state == State.SPAWNING) currentSpeed = 0;
	 		else currentSpeed = (float)Math.sqrt(cX * cX + cY * cY) / delta;
	 		if (isOverlapping(level)) {
	 			state = State.DIEING;
	 			
				// The die animation starts from the point where the projectile crossed the limit.
				distance = currentDistance;
				timer = 0;
				stateProgress = 0;
				limit = (currentDistance / speed) * SPAWN_TIME;
	 		} 
	 		return state == State.DIEING;
	 	}
 		else if (state == State.DIEING) {
 			stateProgress = Math.min(1, timer / DIE_TIME);
 			// Pulls the projectile on to the centre over DIE_TIME and returns true when that ends.
 			currentDistance =  INTER_DIEING.apply(distance, 0, stateProgress);
	 		cX += getCenterX();
	 		cY += getCenterY();
	 		direction = (float)Math.atan2(cY, cX) * MathUtils.radiansToDegrees;
	 		currentSpeed = (float)Math.sqrt(cX * cX + cY * cY) / delta;
	 		return stateProgress >= 1;
 		}
	 	return false;
	}	

	/**
	 * Position along the reference path: sin for x and cos for y put angle 0 straight up, with
	 * angles growing clockwise. The base angle and the per-copy spacing are left out.
	 */
	public float getCenterX() {
		return MathUtils.sinDeg(deltaAngle) * currentDistance;
	}
	
	public float getCenterY() {
		return MathUtils.cosDeg(deltaAngle) * currentDistance;
	}

	public float getCenterX(int i) {
		// Copy i sits at angle + 360/amount × i, so amount 3 gives 0, 120 and 240 degrees; odd
		// copies of an alternating projectile turn the opposite way.
		float offset = (alternate && i % 2 == 1) ? -deltaAngle : deltaAngle;
		float angle = this.angle + offset + 360 / amount * i;
		return MathUtils.sinDeg(angle) * currentDistance;
	}
	
	public float getCenterY(int i) {
		float offset = (alternate && i % 2 == 1) ? -deltaAngle : deltaAngle;
		float angle = this.angle + offset + 360 / amount * i;
		return MathUtils.cosDeg(angle) * currentDistance;
	}

	public float getRadiusX() {
		// Squashes along the motion and widens across it, keeping the area fixed: speed 1000 gives
		// radiusY 27 and radiusX 2827.43 / (π × 27) ≈ 33.3.
		float radiusY = RADIUS * (1 - currentSpeed / 10000);
		float radiusX = AREA / (MathUtils.PI * radiusY);
		if (state == State.DIEING) {
			// A dying projectile swells to 1.5 times its size; a spawning one grows elastically
			// from 0.
			radiusX = INTER_DIEING_SIZE.apply(radiusX, radiusX * 1.5f, stateProgress);
		}
		else if (state == State.SPAWNING) {
			radiusX = INTER_SPAWNING.apply(0, radiusX, stateProgress);
		}
		return radiusX;
	}

	public float getRadiusY() {
		float radiusY = RADIUS * (1 - currentSpeed / 10000);
		if (state == State.DIEING) {
			radiusY = INTER_DIEING_SIZE.apply(radiusY, radiusY * 1.5f, stateProgress);
		}
		else if (state == State.SPAWNING) {
			radiusY = INTER_SPAWNING.apply(0, radiusY, stateProgress);
		}
		return radiusY;
	}

	public float getAngle(int i) {
		float angle = 0;
		if (state == State.SPAWNING || state == State.MOVING || state == State.DIEING) {
			// The rotation of copy i is the motion direction minus its base angle, and odd
			// alternating copies use the mirrored form 540 - direction - base. INVISIBLE gives 0.
			angle = (alternate && i % 2 != 0) ? (540 - direction - (this.angle + (360f / amount) * i)) : (direction - (this.angle + (360f / amount) * i));
		}
		return angle;
	}	

	@Override
	public void reset() {}
	
	public enum State {
		INVISIBLE, SPAWNING, MOVING, DIEING	
	}

	public boolean isOverlapping(Level level) {
		// Overlap means the distance to the centre has dropped under the circle's limit.
		return currentDistance < level.circle.limit;
	}
	
	public boolean isVisible () {
		return state != State.INVISIBLE;
	}
	
    /**
     * Inverts the exp10In curve, returning the alpha at which the curve reaches value: 0 gives 0
     * and 1 gives 1.
     */
    private static float reverseExp10In(float value) {
        return (float) (Math.log(2 * Math.pow(Math.pow(2, -10) + value * (1d - Math.pow(2, -10)), 1d/10d)) / Math.log(2));
    }

}
