// Stand-in for IronSource's com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo (the ad service
// is not rebuilt here); written from this project's callers: no member is read.
package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Holds no ad details, unlike IronSource's AdInfo, which has getters for them.
 */
public class AdInfo {
}
