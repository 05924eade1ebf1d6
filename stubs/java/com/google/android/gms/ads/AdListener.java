// Stand-in for the Mobile Ads SDK's AdListener: onAdLoaded, onAdClosed and onAdFailedToLoad(code) do
// nothing here.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
