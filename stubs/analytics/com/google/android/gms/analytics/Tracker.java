/*
 * Stand-in for the Google Analytics tracker (play-services-analytics), whose parts are not served
 * here: there is no analytics service to send to, so a hit is only written to the log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> params) {
        Log.i("Tracker", "hit " + params);
    }
}
