// Stand-in for the ad service's listener: not served by any registry here. The stand-in AdView
// never calls it, since it loads no ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
