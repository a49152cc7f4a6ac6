/*
 * Runs one round of the game, in which projectiles fly toward a central circle that changes color
 * with whether pointer 0 is down. A catch scores only when a projectile's isSecondaryColor matches
 * the circle's. update drives the circle, background and spawner, but moves live projectiles only
 * while no START or GAME_OVER animation runs. Projectiles that hit the circle move to a dying
 * list, which keeps animating them until each goes back to the pool. Score changes go through
 * setScore, which also retunes the spawner and reports achievement progress. A masked copy of the
 * score is kept beside it, and decodeScore returns the score only when the two agree. reset must
 * run before start, because reset creates the spawner.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.animation.AnimListener;
import ru.dorsatra.circle.animation.AnimType;
import ru.dorsatra.circle.animation.Animatable;
import ru.dorsatra.circle.animation.MyInterpolations;
import ru.dorsatra.circle.screens.AbstractScreen;

public class Level implements Animatable, AnimListener {
	public static final float MAX_SPEED = 300;
	/**
	 * Animation kinds with their durations in seconds; their id comes back through animFinished.
	 */
	public static final AnimType START = new AnimType(1);
	public static final AnimType GAME_OVER = new AnimType(0.5f);
		
	public final List<Projectile> projectiles;
	public final List<Projectile> dieingProjectiles;
	public final CenterCircle circle;
	public final AnimFloat gameOverProgress;
	public final AnimFloat textMultiplier;
	public float orbit;
	public boolean gameOver;
	public Spawner spawner;
	public int score;
	/**
	 * The score XORed with a fixed mask, kept in step by codeScore and increaseScoreCoded so that
	 * decodeScore can check score against it.
	 */
	private int scoreCoded;
	public String scoreString;
	/**
	 * Seconds of active play, used to report whole seconds to achievements.
	 */
	private float playedTime;
	public AnimType animType;
	private final CircleGame game;
	protected final LevelListener listener;
	

	
	
	public Level(CircleGame game, LevelListener listener, AbstractScreen parrent) {
		this.game = game;
		this.listener = listener;
		projectiles = new ArrayList<Projectile>();
		dieingProjectiles = new ArrayList<Projectile>();
		circle = new CenterCircle();
		gameOverProgress = parrent.addAnimFloat(0);
		textMultiplier = parrent.addAnimFloat(0);
	}
	
	private void codeScore () {
		scoreCoded = score ^ 0xdd485153;
	}
	
	/**
	 * Unmasks, adds one and masks again. Working in long with the mask as a long literal still
	 * leaves the low 32 bits equal to ((scoreCoded ^ mask) + 1) ^ mask.
	 */
	private void increaseScoreCoded () {
		long s = scoreCoded;
		s ^= 0xdd485153L;
		s++;
		s ^= 0xdd485153L;
		scoreCoded = (int)s;
	}
	
	/**
	 * Frees every projectile in both lists back to the pool before clearing them, so pooled
	 * objects are returned. The spawner is created only on the first call, and the orbit radius
	 * follows the screen size.
	 */
	public void reset(float width, float height) {
		if (spawner == null) spawner = new Spawner(this);
		Iterator<Projectile> iterator = projectiles.iterator();
		while (iterator.hasNext()) {
			Projectile projectile = iterator.next();
			Pools.projectiles.free(projectile);
		}
		projectiles.clear();
		iterator = dieingProjectiles.iterator();
		while (iterator.hasNext()) {
			Projectile projectile = iterator.next();
			Pools.projectiles.free(projectile);
		}
		dieingProjectiles.clear();
		circle.reset();
		gameOverProgress.set(0);
		textMultiplier.set(0);
		animType = null;
		spawner.reset();
		orbit = getOrbitRadius (width, height);
		gameOver = false;
		playedTime = 0;
	}
	
	public void start() {
		// The score is set to 0 first and the masked copy is rebuilt right after, so the two match
		// from here on.
		setScore(0, false);
		codeScore();
		spawner.spawnFirst();
		spawner.start();
		startAnim(START);
		game.bg.setScore(0, Bg.LONG_DURATION);
	}
	
	protected void startAnim(AnimType type) {
		animType = type;
		if (type == START) {
			// START grows the text multiplier to 1 and reports back through animFinished, while
			// the listener shows the tip for the same time.
			textMultiplier.animate(1f, type.duration, MyInterpolations.softElasticOut, this, type.id);
			listener.showTip(type.duration);
		}
		else if (type == GAME_OVER) {
			// GAME_OVER enlarges the circle's visual radius to 150 and drives gameOverProgress to
			// 1; only the latter reports completion.
			circle.radiusVisual.animate(150f, type.duration, Interpolation.pow2);
			gameOverProgress.animate(1, type.duration, Interpolation.pow2, this, type.id);
		}
	}

	@Override
	public void update(float delta) {
		circle.setColor(Gdx.input.isTouched(0));
		circle.update(delta);
		game.bg.update(delta);
		spawner.update(delta);
		// Counts the whole-second marks crossed this frame: playedTime 2.9 with delta 0.2 gives 3
		// - 2 = 1.
		int secondsPlayed = (int)(playedTime + delta) - (int)playedTime;
		if (secondsPlayed > 0 && animType == null) Achievements.updateProgress(Achievements.AchievType.SECONDS_PLAYED, secondsPlayed, game.achievsToShow);
		Iterator<Projectile> iter;
		// Dying projectiles keep animating even during START or GAME_OVER. A true return means the
		// die animation has ended, and the object goes back to the pool.
		iter = dieingProjectiles.iterator();
		while (iter.hasNext()) {
			Projectile p = iter.next();
			if (p.update(delta, this, gameOver)) {
				Pools.projectiles.free(p);
				iter.remove();
			}
		}
		// Live projectiles and playedTime advance only when no animation runs.
		if (animType == null) {
			playedTime += delta;
			iter = projectiles.iterator();
			while (iter.hasNext()) {
				Projectile p = iter.next();
				// A true return here means the projectile has just touched the circle, so it moves
				// to the dying list. A matching color scores, while a mismatch ends the round.
				// Once gameOver sets the flag, the remaining projectiles in this pass return
				// false, because Projectile.update exits early unless dying.
				if (p.update(delta, this, gameOver)) {
					dieingProjectiles.add(p);
					iter.remove();
					if (p.isSecondaryColor == circle.isSecondaryColor) {
						Sounds.playSound(Sounds.collect, true);
						addScore(true);
						Achievements.updateProgress(Achievements.AchievType.PROJECTILES_CAUGHT, p.amount, game.achievsToShow);
					}
					else gameOver();
				}
			}
		}
	}

	public void startGameOverAnimation () {
		startAnim(GAME_OVER);
	}
	
	/**
	 * Stops spawning and passes the checked score to the listener. A round ending below 75 reports
	 * HUNDREDS progress of 0, while reaching exactly 75 in setScore reports 1.
	 */
	public void gameOver() {
		spawner.stop();
		if (score < 75) Achievements.updateProgress(Achievements.AchievType.HUNDREDS, 0, game.achievsToShow);
		Achievements.updateProgress(Achievements.AchievType.FINISHED, 1, game.achievsToShow);
		gameOver = true;
		listener.gameOver(decodeScore());
	}
	
	/**
	 * Returns both lists to the pool as reset does, without touching the circle, spawner or
	 * animations.
	 */
	public void clear() {
		Iterator<Projectile> iterator = projectiles.iterator();
		while (iterator.hasNext()) {
			Projectile projectile = iterator.next();
			Pools.projectiles.free(projectile);
		}
		projectiles.clear();
		iterator = dieingProjectiles.iterator();
		while (iterator.hasNext()) {
			Projectile projectile = iterator.next();
			Pools.projectiles.free(projectile);
		}
		dieingProjectiles.clear();
	}

	private void addScore(boolean animate) {
		// The masked copy is advanced first, so decodeScore inside setScore already sees both
		// values in agreement.
		increaseScoreCoded();
		setScore(score + 1, animate);
	}
	
	protected void setScore(int newScore, boolean animate) {
		score = newScore;
		scoreString = String.valueOf(newScore);
		// Spawner tuning from the score: score 0 gives speed 100 and a 1.0 s delay, score 50 gives
		// 200 and 0.7 s, and score 100 reaches the 300 cap with 0.6 s. Beyond that the delay keeps
		// shrinking, because it uses the uncapped speed.
		float speed = 100f + score * 2f;
		spawner.spawningDelay = 0.4f + (100f / speed * 0.6f);
		spawner.speed = Math.min(speed, MAX_SPEED);
		circle.setScore(newScore, animate);
		if (animate) game.bg.setScore(newScore, Bg.NORM_DURATION);
		Achievements.updateProgress(Achievements.AchievType.MAX_SCORE, score, game.achievsToShow);
		if (newScore > 0) Achievements.updateProgress(Achievements.AchievType.TOTAL_SCORE, 1, game.achievsToShow);
		if (newScore == 75) {
			Achievements.updateProgress(Achievements.AchievType.HUNDREDS, 1, game.achievsToShow);
		}
		// At the maximum score the round ends through maxScore only when the masked copy agrees;
		// otherwise it ends as a normal loss.
		if (score >= Constants.MAX_SCORE) {
			if (decodeScore() != 0) listener.maxScore();
			else gameOver();
		}
	}
	
	/**
	 * Only the first pointer counts. Both press and release count as a color change, and true
	 * marks the event as handled.
	 */
	public boolean touchDown(int pointer) {
		boolean result = false;
		if (pointer == 0) {
			listener.hideTip(1f);
			Achievements.updateProgress(Achievements.AchievType.COLOR_CHANGED, 1, game.achievsToShow);
			result = true;
		}
		return result;
	}

	public boolean touchUp(int pointer) {
		boolean result = false;
		if (pointer == 0) {
			Achievements.updateProgress(Achievements.AchievType.COLOR_CHANGED, 1, game.achievsToShow);
			result = true;
		}
		return result;
	}
	
	/**
	 * Fits the orbit inside half the width and half the height, minus the projectile radius, with
	 * 230 more units reserved vertically. A 720 x 1280 screen gives min(330, 380) = 330.
	 */
	public static float getOrbitRadius(float screenW, float screenH) {
		float w = screenW / 2 - Projectile.RADIUS;
		float h = screenH / 2 - 210 - 20 - Projectile.RADIUS;
		return Math.min(w, h);
	}

	@Override
	public void animFinished(Animatable object, int id) {
		// Any finished animation reopens the update gate; only GAME_OVER switches to the death
		// screen with the checked score.
		animType = null;
		if (id == GAME_OVER.id) {
			game.deathScreen.setScore(decodeScore());
			game.setScreen(game.deathScreen);
		}
	}
	
	public int decodeScore () {
		// Returns 0 when the masked copy disagrees with score.
		return (scoreCoded ^ 0xdd485153) == score ? score : 0;
	}
	
	

	public interface LevelListener {
		void hideTip(float time);
		void showTip(float  time);
		void gameOver(int score);
		void maxScore();
	}
}
