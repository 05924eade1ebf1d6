// Stand-in for the Mobile Ads SDK's AdListener: a() when an ad is loaded, c() when it is closed,
// onAdFailedToLoad(code) when none is; all do nothing here.
package com.google.android.gms.ads;

public class AdListener {

    public void a() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
