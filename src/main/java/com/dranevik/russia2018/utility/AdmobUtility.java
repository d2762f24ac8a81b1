/*
 * Two static helpers that create Google Mobile Ads objects from ad unit ids kept in the app's
 * string resources. One adds a banner to a given layout and the other loads an interstitial that
 * shows itself as soon as it arrives. Each call builds a new ad object and starts one request, and
 * nothing is kept between calls.
 */
package com.dranevik.russia2018.utility;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.dranevik.russia2018.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobUtility {

    /**
     * Puts a banner into the layout and loads it.
     */
    public static void initBannerAdsOnActivity(Activity activity, LinearLayout layout) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        // The banner becomes part of the layout before its request starts, so it takes its place
        // and fills in when the ad arrives.
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads a full-screen ad and shows it once it has loaded.
     */
    public static void initInterstitialAdMobOnActivity(Context context) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        // The listener is attached before loadAd, so the loaded callback cannot fire unobserved.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Showing from the load callback guarantees there is an ad to display; calling
                // show earlier would have nothing loaded yet.
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
