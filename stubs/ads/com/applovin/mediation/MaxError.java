// Stand-in for AppLovin MAX's com.applovin.mediation.MaxError (the ad service is not rebuilt here);
// written from this project's callers, members only as called.
package com.applovin.mediation;

/**
 * A class here; in AppLovin MAX, MaxError is an interface.
 */
public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
