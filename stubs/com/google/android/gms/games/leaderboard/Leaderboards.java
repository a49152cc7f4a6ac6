// Stand-in for Google Play services, which no reachable registry serves: called members only.
// Keeps each player's best score per leaderboard; ranks count the better scores.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
    public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARD";

    public final Map<String, Map<String, Long>> scores = new HashMap<String, Map<String, Long>>();

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Map<String, Long> board = getBoard(leaderboardId);
        String player = Games.Players.getCurrentPlayerId(client);
        Long best = board.get(player);
        board.put(player, best == null ? score : Math.max(best, score));
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(ACTION_SHOW).putExtra("leaderboardId", leaderboardId);
    }

    /**
     * Fetches nothing and ignores maxResults and forceReload. The buffer holds only the player's
     * own entry, ranked one plus the count of higher scores, whereas Play Games returns up to
     * maxResults scores around the player.
     */
    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId,
            int timeSpan, int collection, int maxResults, boolean forceReload) {
        Map<String, Long> board = getBoard(leaderboardId);
        String player = Games.Players.getCurrentPlayerId(client);
        LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer();
        Long own = board.get(player);
        if (own != null) {
            long rank = 1;
            for (long score : board.values()) {
                if (score > own) rank++;
            }
            buffer.add(new LeaderboardScore(new Player(player), rank));
        }
        Leaderboard leaderboard = new Leaderboard(new LeaderboardVariant(timeSpan, collection, board.size()));
        return new PendingResult<LoadScoresResult>(new LoadScoresResult(buffer, leaderboard));
    }

    private Map<String, Long> getBoard(String leaderboardId) {
        if (!scores.containsKey(leaderboardId)) scores.put(leaderboardId, new HashMap<String, Long>());
        return scores.get(leaderboardId);
    }

    public static class LoadScoresResult {
        private final LeaderboardScoreBuffer scores;
        private final Leaderboard leaderboard;

        LoadScoresResult(LeaderboardScoreBuffer scores, Leaderboard leaderboard) {
            this.scores = scores;
            this.leaderboard = leaderboard;
        }

        /**
         * Always OK here; Play Games can report failure codes.
         */
        public Status getStatus() {
            return new Status(GamesStatusCodes.STATUS_OK);
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }

        public Leaderboard getLeaderboard() {
            return leaderboard;
        }

        public void release() {
            scores.clear();
        }
    }
}
