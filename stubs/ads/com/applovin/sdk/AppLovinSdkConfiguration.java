// Stand-in for AppLovin's com.applovin.sdk.AppLovinSdkConfiguration (the ad service is not rebuilt
// here); written from this project's callers, members only as called.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final ConsentDialogState consentDialogState;

    public AppLovinSdkConfiguration(ConsentDialogState consentDialogState) {
        this.consentDialogState = consentDialogState;
    }

    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }

    public enum ConsentDialogState {
        UNKNOWN, APPLIES, DOES_NOT_APPLY
    }
}
