// Stands in for the other version's ad facade over the maker's ad library (not published).
// Plain stand-in: no ads are loaded or shown; each ad gate runs its follow-up at once through the
// program's gate (app.playback.MediaEditState).
package com.prisario.videoyoutube.util;

import android.app.Activity;
import android.widget.LinearLayout;

import app.playback.MediaEditState;

/**
 * Ad calls of the other version's screens: interstitial, full-screen and exit ads with the action
 * that follows them, banner and pause ads. No ads: the action runs at once.
 */
public class ActivityUtil {

    public static void initAds(Activity activity) {
    }

    public static void showBanner(LinearLayout container) {
    }

    public static void showInterstitialAd(Activity activity, Runnable next) {
        MediaEditState.runAfterCheck(activity, true, next);
    }

    public static void showFullScreenAd(Activity activity, Runnable next) {
        MediaEditState.runAfterCheck(activity, true, next);
    }

    /** Leaving the screen: the exit action runs (no exit ad). */
    public static void showExitAd(Activity activity, Runnable exit) {
        MediaEditState.checkOnExit(activity, exit);
    }

    /** Playback paused by the user (where a pause ad would show). */
    public static void notifyPause(Activity activity) {
    }
}
