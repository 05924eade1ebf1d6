// Stand-in for the Mobile Ads SDK's MobileAds: the ad service is not rebuilt, so start-up does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
