/*
 * Stand-in for the hit builders of Google Analytics (play-services-analytics), whose parts are not
 * served here: it builds the hit as a plain map of parameters, as the app's two events need.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> mHit = new HashMap<String, String>();

        public EventBuilder setCategory(String category) {
            mHit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mHit.put("&ea", action);
            return this;
        }

        /**
         * The library's EventBuilder also puts the hit type (&t as event) into the map, and this
         * stub never adds it.
         */
        public Map<String, String> build() {
            return new HashMap<String, String>(mHit);
        }
    }
}
