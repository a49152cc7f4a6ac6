// Stand-in for Google Play services, which no reachable registry serves: called members only.
// The ad is shown as an activity started for ACTION_SHOW and closed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

public class InterstitialAd {
    public static final String ACTION_SHOW = "com.google.android.gms.ads.SHOW";

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        context.startActivity(new Intent(ACTION_SHOW).putExtra("adUnitId", adUnitId));
        if (adListener != null) adListener.onAdClosed();
    }
}
