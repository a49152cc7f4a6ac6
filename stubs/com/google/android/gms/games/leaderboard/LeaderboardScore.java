// Stand-in for Google Play services, which no reachable registry serves: called members only.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final Player scoreHolder;
    private final long rank;

    public LeaderboardScore(Player scoreHolder, long rank) {
        this.scoreHolder = scoreHolder;
        this.rank = rank;
    }

    public Player getScoreHolder() {
        return scoreHolder;
    }

    public long getRank() {
        return rank;
    }
}
