// Stand-in for Google Play services, which no reachable registry serves: called members only.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys here are hitType, category, action and label; Google Analytics builders use &t, &ec, &ea
 * and &el.
 */
public class HitBuilders {

    public static class AppViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("hitType", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            hit.put("hitType", "event");
            return new HashMap<String, String>(hit);
        }
    }
}
