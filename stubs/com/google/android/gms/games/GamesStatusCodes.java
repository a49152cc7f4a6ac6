// Stand-in for Google Play services, which no reachable registry serves: called members only.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
}
