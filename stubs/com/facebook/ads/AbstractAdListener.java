// Stand-in for the ad network's SDK (not rebuilt here): a listener whose callbacks do nothing.
package com.facebook.ads;

public abstract class AbstractAdListener {
    public void onError(Ad ad, AdError adError) {
    }

    public void onAdLoaded(Ad ad) {
    }
}
