package ru.dorsatra.circle.platformspecific;

import ru.dorsatra.circle.screens.DeathScreen;

/**
 * Platform services kept behind this interface so shared game code does not depend on any one
 * platform.
 */
public interface PlatformUtils {
	/**
	 * Allowed values for the eventId argument of eventTriggered.
	 */
	int EVENT_SKIN_AT_START = 0, EVENT_SKIN_CHANGED = 1, EVENT_GAME_COMPLETED = 2;

	void connect();

	void disconnect();

	boolean isConnected();

	//gp achievements and leaderboard
	void showAchievements();

	void showLeaderboard();

	void unlockAchievement(String achievementId);

	void incrementAchievement(String achievementId, int steps);

	void setAchievementSteps(String achievementId, int steps);

	void uploadScore(int score);

	//ads
	int showAdvert();

	void loadAd();

	void showAd();

	void getAdvertId(int lastId);

	void share(String text);

	void loadRank(DeathScreen deathScreen);

	void showRateDialog(String message, String yes, String maybe, String no);

	void stopLoadingRank();

	// call this method with param EVENT_SKIN_AT_START = 0; on startup
	// call this method with param EVENT_SKIN_CHANGED = 1; when changing skin
	// call this method with param EVENT_GAME_COMPLETED= 2;
	void eventTriggered(int eventId, long param);

	void setTrackerScreen(String screenName);
}
