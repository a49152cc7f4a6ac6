// Stand-in for Google Play services, which no reachable registry serves: called members only.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

public class Leaderboard {
    private final ArrayList<LeaderboardVariant> variants = new ArrayList<LeaderboardVariant>();

    public Leaderboard(LeaderboardVariant variant) {
        variants.add(variant);
    }

    public ArrayList<LeaderboardVariant> getVariants() {
        return variants;
    }
}
