// Stand-in for the ad network's SDK (not rebuilt here): an ad that loads, shows and is destroyed.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
