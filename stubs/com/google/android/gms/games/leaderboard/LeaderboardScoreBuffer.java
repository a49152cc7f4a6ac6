// Stand-in for Google Play services, which no reachable registry serves: called members only.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

public class LeaderboardScoreBuffer extends ArrayList<LeaderboardScore> {
    public int getCount() {
        return size();
    }
}
