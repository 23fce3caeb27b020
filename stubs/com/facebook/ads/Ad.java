// Stand-in for the ad network's SDK (not rebuilt here): what the listeners are told about.
package com.facebook.ads;

public interface Ad {
}
