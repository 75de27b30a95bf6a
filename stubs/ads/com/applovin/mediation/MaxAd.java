// Stand-in for AppLovin MAX's loaded ad com.applovin.mediation.MaxAd (the ad service is not rebuilt
// here); written from this project's callers: it only names its ad unit.
package com.applovin.mediation;

/**
 * A class here; in AppLovin MAX, MaxAd is an interface.
 */
public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
