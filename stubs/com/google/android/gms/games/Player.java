// Stand-in for Google Play services, which no reachable registry serves: called members only.
package com.google.android.gms.games;

public class Player {
    private final String playerId;

    public Player(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerId() {
        return playerId;
    }
}
