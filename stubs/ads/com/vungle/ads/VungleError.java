// Stand-in for Vungle's com.vungle.ads.VungleError (the ad service is not rebuilt here); written from
// this project's callers, members only as called.
package com.vungle.ads;

public class VungleError {
    private final String message;

    public VungleError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
