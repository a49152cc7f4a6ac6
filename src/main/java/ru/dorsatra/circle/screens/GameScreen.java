/*
 * Runs one play session: it owns a Level, passes touches to it, draws it, and overlays game-over
 * text, a multi-page win message and a tip on top. Overlay stages are chained through startAnim
 * and animFinished, where each stage's finish callback starts the next, and animType holds the
 * current stage. Game over runs GAME_OVER_SHOW, then GAME_OVER_DELAY (scores are uploaded on
 * entry), then GAME_OVER_HIDE, then END, which pans the camera. A win alternates WIN_SHOW and
 * WIN_HOLD once per page and then falls through into gameOver. show() must reset every animated
 * value and the level before level.start().
 */
package ru.dorsatra.circle.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;

import ru.dorsatra.circle.Achievements;
import ru.dorsatra.circle.Assets;
import ru.dorsatra.circle.CircleGame;
import ru.dorsatra.circle.Constants;
import ru.dorsatra.circle.Level;
import ru.dorsatra.circle.Settings;
import ru.dorsatra.circle.Skins;
import ru.dorsatra.circle.Sounds;
import ru.dorsatra.circle.animation.AnimDelay;
import ru.dorsatra.circle.animation.AnimFloat;
import ru.dorsatra.circle.animation.AnimListener;
import ru.dorsatra.circle.animation.AnimType;
import ru.dorsatra.circle.animation.Animatable;
import ru.dorsatra.circle.platformspecific.PlatformUtils;
import ru.dorsatra.circle.renderers.LevelRenderer;

/**
 * Экран, на котором мы играем
 */
public class GameScreen extends AbstractScreen implements AnimListener, Level.LevelListener {
	/**
	 * Used both as the tip's font scale and as its line-spacing multiplier, so the spacing follows
	 * the text size.
	 */
	public static final float TIP_TEXT_SCALE = 1.5f;
	
	/**
	 * Each stage's duration is read as type.duration, and its id is matched in animFinished to
	 * pick the next stage.
	 */
	public static final AnimType GAME_OVER_SHOW = new AnimType(0.75f);
	public static final AnimType GAME_OVER_DELAY = new AnimType(0.25f);
	public static final AnimType GAME_OVER_HIDE = new AnimType(0.75f);
	public static final AnimType END = new AnimType(0.5f);
	public static final AnimType WIN_SHOW = new AnimType(1f);
	public static final AnimType WIN_HOLD = new AnimType(2f);
	
	private final Level level;
	
	private final AnimFloat gameOverTextX;
	/**
	 * The current overlay stage, or null when none is running. gameOver starts its sequence only
	 * when this is null.
	 */
	private AnimType animType;
	private final AnimFloat gameOverTextAlpha;
	
	/**
	 * Fixed once per game over from the circle's visual radius, so the text does not follow later
	 * radius changes.
	 */
	private float gameOverTextY;
	
	/**
	 * Vertical position of the page that is leaving, which is page winTextIndex - 1.
	 */
	private final AnimFloat winTextPosYOld;
	/**
	 * Vertical position of the page that is entering, which is page winTextIndex.
	 */
	private final AnimFloat winTextPosYNew;
	/**
	 * Pages are split on blank lines and lines on single newlines, so "A\nB\n\nC" becomes [[A, B],
	 * [C]].
	 */
	private String[][] winText;
	private String[] tipText;
	
	private int winTextIndex;
	private final AnimFloat tipAlpha;
	
	private final AnimDelay delay;
	
	public GameScreen(CircleGame game) {
		super(game);
		level = new Level(game, this, this);
		addAnimatable(level);
		
		gameOverTextX = addAnimFloat(0f);
		gameOverTextAlpha = addAnimFloat(0f);
		
		winTextPosYOld = addAnimFloat(0f);
		winTextPosYNew = addAnimFloat(0f);
		
		tipAlpha = addAnimFloat(0f);
		
		delay = addAnimDelay();
		
		String[] sp1 = game.strings.get("msgWin").split("\n\n");
		winText = new String[sp1.length][];
		for (int i = 0; i < sp1.length; i++) {
			winText[i] = sp1[i].split("\n");
		}
		
		tipText = game.strings.get("msgTip").split("\n");
	}
	
	
	
	@Override
	public void show() {
		super.show();
		
		camera.position.x = 0f;
		camera.position.y = 0f;
		
		// Game-over text starts at x -540 and slides to the centre at 0.
		gameOverTextX.set(-540f);
		gameOverTextAlpha.set(0f);
		
		winTextPosYOld.set(0f);
		// The first win page starts at screenHeight and slides down to 0.
		winTextPosYNew.set(screenHeight);
		
		tipAlpha.set(0f);
		
		animType = null;
		
		// Reset uses the current screen size, and the start call below depends on it.
		level.reset(screenWidth, screenHeight);
		
		gameOverTextY = 0f;
		
		winTextIndex = 0;

		Gdx.input.setInputProcessor(this);
		
		// Запускаем уровень только после сброса его размеров
		level.start();
	}
	
	private void startAnim(AnimType type) {
		animType = type;
		
		// Текст Game-Over выезжает слева к центру
		if (type == GAME_OVER_SHOW) {
			gameOverTextX.animate(0f, type.duration, Interpolation.exp5Out, this, type.id);
			// The target is 1.5, but render clamps alpha to 1, so the text is fully opaque before
			// the slide ends.
			gameOverTextAlpha.animate(1.5f, type.duration, Interpolation.exp5Out);
			
			tipAlpha.animate(0f, type.duration, Interpolation.pow2);
			
			// Example: with a visual radius of 30, the text is drawn at y 48.
			gameOverTextY = 78f - level.circle.radiusVisual.value;
			
		} else if (type == GAME_OVER_DELAY) {
			delay.animate(type.duration, this, type.id);
			
		} else if (type == GAME_OVER_HIDE) {
			// With the camera x at 0, screenWidth / 2 is the right edge, so the text leaves to the
			// right.
			gameOverTextX.animate(screenWidth / 2f, type.duration, Interpolation.exp5In, this, type.id);
			gameOverTextAlpha.animate(0f, type.duration, Interpolation.exp5In);
			
		} else if (type == END) {
			// No listener is passed here, so the chain stops and animType stays END, which render
			// ignores.
			camera.animate(camera.position.x, -game.deathScreen.getCircleY(), type.duration, Interpolation.pow2);
			
		} else if (type == WIN_SHOW) {
			// Both positions are reset for each page: the page that just held at 0 becomes the old
			// page and moves from 0 to -screenHeight.
			winTextPosYNew.set(screenHeight);
			winTextPosYNew.animate(0f, type.duration, Interpolation.pow2Out, this, type.id);
			
			winTextPosYOld.set(0f);
			winTextPosYOld.animate(-screenHeight, type.duration, Interpolation.pow2In);
			
			tipAlpha.animate(0f, type.duration, Interpolation.pow2);
			
		} else if (type == WIN_HOLD) {
			// The value is already 0, so this only works as a timer of WIN_HOLD's duration before
			// the next page.
			winTextPosYNew.animate(0f, type.duration, Interpolation.linear, this, type.id);
		}
	}
	
	
	
	/** Показывает подсказку */
	public void showTip(float duration) {
		tipAlpha.animate(1f, duration, Interpolation.pow2);
	}
	
	/** Скрывает подсказку */
	public void hideTip(float duration) {
		// A tip that is already fully hidden gets no new animation.
		if (tipAlpha.value != 0f) tipAlpha.animate(0f, duration, Interpolation.pow2);
	}
	
	
	
	@Override
	protected void update(float delta) {
		// Шаг времени не может быть неограниченно большим
		super.update(Math.min(delta, Constants.MIN_DELTA));
	}
	
	/** Метод вызывается тогда, когда игра рассчитала, что пора кончать игру */
	@Override
	public void gameOver(int score) {
		// Защита от дурака: анимация начинается, только если никакая другая не идёт
		if (animType == null) {
			Sounds.playSound(Sounds.fail);
			startAnim(GAME_OVER_SHOW);
		}
	}
	/** Достигнуто максимальное количество очков */
	@Override
	public void maxScore() {
		// Example: with two pages the order is 0 SHOW, HOLD, 1 SHOW, HOLD, 2 SHOW (only page 1
		// slides out), and then gameOver.
		game.platformUtils.eventTriggered(PlatformUtils.EVENT_GAME_COMPLETED, 0L);
		
		winTextIndex = 0;
		startAnim(WIN_SHOW);
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		game.batch.setProjectionMatrix(camera.combined);
		game.batch.begin();
		
		LevelRenderer.render(game.batch, level, game.bg);

		// Game-over
		if (animType == GAME_OVER_SHOW || animType == GAME_OVER_DELAY || animType == GAME_OVER_HIDE) {
			// Рисуем текст поверх фона
			game.batch.setShader(Assets.font.shaderBorder);
			Assets.font.setScale(3f);
			Assets.font.setBorderSize(0.25f);
			Assets.font.setBorderColor(Constants.BORDER_COLOR);
			
			Color c;
			// Game-over text takes the circle's current colour, and the win text below takes the
			// opposite one.
			if (level.circle.isSecondaryColor) {
				c = Skins.getSecondaryColor();
			} else {
				c = Skins.getPrimaryColor();
			}
			
			float alpha = Math.min(gameOverTextAlpha.value, 1f);
			Assets.font.setColor(c.r, c.g, c.b, alpha);
			
			Assets.font.drawCenter(game.batch, game.strings.get("gameOver"), gameOverTextX.value, gameOverTextY);
			
			game.batch.setShader(null);
		
		// Win
		} else if (animType == WIN_SHOW || animType == WIN_HOLD) {
			game.batch.setShader(Assets.font.shaderBorder);
			Assets.font.setScale(2.6f);
			Assets.font.setBorderSize(0.25f);
			Assets.font.setBorderColor(Constants.BORDER_COLOR);
			Assets.font.setColor(level.circle.isSecondaryColor ? Skins.getPrimaryColor() : Skins.getSecondaryColor());
			
			// During the last WIN_SHOW the index equals the page count, so only the outgoing page
			// is drawn.
			if (winTextIndex < winText.length) {
				// Starts half the block's height above the anchor so the page is centred on it.
				// Example: 3 lines start 4.5 × FONT_HEIGHT above.
				float y = winTextPosYNew.value + winText[winTextIndex].length / 2f * 3f * Constants.FONT_HEIGHT;
				for (int i = 0; i < winText[winTextIndex].length; i++) {
					Assets.font.drawCenter(game.batch, winText[winTextIndex][i], 0f, y);
					y -= 3f * Constants.FONT_HEIGHT;
				}
			}
			
			// Если на экране остался старый текст тоже рисуем его
			if (winTextIndex > 0) {
				int i = winTextIndex - 1;
				float y = winTextPosYOld.value + winText[i].length / 2f * 3f * Constants.FONT_HEIGHT;
				for (int i2 = 0; i2 < winText[i].length; i2++) {
					Assets.font.drawCenter(game.batch, winText[i][i2], 0f, y);
					y -= 3f * Constants.FONT_HEIGHT;
				}
			}
			
			game.batch.setShader(null);
		}
		
		
		// Подсказка
		if (tipAlpha.value != 0f) {
			game.batch.setShader(Assets.font.shaderBorder);
			Assets.font.setScale(TIP_TEXT_SCALE);
			Assets.font.setBorderSize(0.25f);
			Assets.font.setBorderColor(Constants.BORDER_COLOR);
			
			Color c = Skins.getSecondaryColor();
			
			float alpha = Math.min(tipAlpha.value, 1f);
			Assets.font.setColor(c.r, c.g, c.b, alpha);
			
			// The tip is drawn below the centre at the orbit's distance, one line every
			// TIP_TEXT_SCALE × FONT_HEIGHT.
			float y = -level.orbit;
			for (String s : tipText) {
				Assets.font.drawCenter(game.batch, s, 0f, y);
				y -= TIP_TEXT_SCALE * Constants.FONT_HEIGHT;
			}
			
			game.batch.setShader(null);
		}
		
		game.batch.end();
	}
	
	public void hide() {
		super.hide();
		level.clear();
	}

	public void pause() {
		super.pause();
	}

	public void resume() {
		super.resume();
		// Restores the clear colour from the background after the app resumes.
		Color c = game.bg.getColor();
		Gdx.gl.glClearColor(c.r, c.g, c.b, 1f);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		boolean output = super.touchDown(screenX, screenY, pointer, button);
		// The non-short-circuit | makes the level get every touch even when super already handled
		// it.
		return level.touchDown(pointer) | output;
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		boolean output = super.touchUp(screenX, screenY, pointer, button);
		return level.touchUp(pointer) | output;
	}



	@Override
	public void animFinished(Animatable object, int id) {
		// Cleared first, so the following startAnim sets the new stage and the final win step's
		// gameOver sees an idle screen.
		animType = null;
		
		if (id == GAME_OVER_SHOW.id) {
			// Runs once per game over, right after the text has finished sliding in.
			game.platformUtils.uploadScore(level.decodeScore());
			Settings.setHighScore(level.decodeScore());
			Achievements.uploadChanges(game.platformUtils);
			
			startAnim(GAME_OVER_DELAY);
			
		} else if (id == GAME_OVER_DELAY.id) {
			startAnim(GAME_OVER_HIDE);
			
		} else if (id == GAME_OVER_HIDE.id) {
			// Hands over to the level's own game-over animation while the camera pans.
			level.startGameOverAnimation();
			startAnim(END);
			
		} else if (id == WIN_SHOW.id) {
			if (winTextIndex >= winText.length) {
				gameOver(level.score);
			} else {
				startAnim(WIN_HOLD);
			}

		} else if (id == WIN_HOLD.id) {
			winTextIndex++;
			startAnim(WIN_SHOW);
		}
	}
}
