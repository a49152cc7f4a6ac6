// Stand-in for Google Play services, which no reachable registry serves: called members only.
// Keeps the hits it was sent, each with the screen name set at that time.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Kept in a list here; the real tracker sends the hit.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<String, String>(hit);
        kept.put("screenName", screenName);
        hits.add(kept);
    }
}
