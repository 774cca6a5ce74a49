/*
 * Stand-in for the Chartboost ad SDK, which no registry serves: no ad network,
 * nothing drawn. It holds only the members SimPuzzle calls. An interstitial
 * "on screen" is a flag that showInterstitial() sets and onBackPressed() clears.
 */
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
    private static final Chartboost shared = new Chartboost();

    private boolean interstitialShowing;

    public static Chartboost sharedChartboost() {
        return shared;
    }

    public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
    }

    public void onStart(Activity activity) {
    }

    public void startSession() {
        // the real SDK reports a session to its servers; there is none here
    }

    public void showInterstitial() {
        interstitialShowing = true;
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /** Closes an interstitial on screen and returns true; returns false when none is. */
    public boolean onBackPressed() {
        if (!interstitialShowing)
            return false;
        interstitialShowing = false;
        return true;
    }
}
