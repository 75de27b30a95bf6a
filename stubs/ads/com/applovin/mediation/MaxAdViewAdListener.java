// Stand-in for AppLovin MAX's banner listener com.applovin.mediation.MaxAdViewAdListener (the ad
// service is not rebuilt here); written from this project's callers: a banner reports as MaxAdListener.
package com.applovin.mediation;

/**
 * Lacks AppLovin MAX's onAdExpanded and onAdCollapsed callbacks.
 */
public interface MaxAdViewAdListener extends MaxAdListener {
}
