// Stand-in for the ad network's SDK (not rebuilt here): why a load brought no ad.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
