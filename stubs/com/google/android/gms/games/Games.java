// Stand-in for Google Play services, which no reachable registry serves: called members only.
// Play Games kept on the device: the player is the device's user, achievements and scores live in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
    public static final Object API = "games";
    public static final Object SCOPE_GAMES = "games";
    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {
    }

    public static final class Achievements {
        public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
        public static final Set<String> unlocked = new HashSet<String>();
        public static final Map<String, Integer> steps = new HashMap<String, Integer>();

        /**
         * Achievements go only into these static in-memory collections and the client is ignored,
         * whereas the real API records them on Play Games servers.
         */
        public static void unlock(GoogleApiClient client, String id) {
            unlocked.add(id);
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            Integer old = steps.get(id);
            steps.put(id, (old == null ? 0 : old) + numSteps);
        }

        public static void setSteps(GoogleApiClient client, String id, int numSteps) {
            Integer old = steps.get(id);
            steps.put(id, Math.max(old == null ? 0 : old, numSteps));
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW);
        }
    }

    public static final class Players {

        public static String getCurrentPlayerId(GoogleApiClient client) {
            return client.isConnected() ? System.getProperty("user.name") : null;
        }
    }
}
