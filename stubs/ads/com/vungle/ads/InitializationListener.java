// Stand-in for Vungle's com.vungle.ads.InitializationListener (the ad service is not rebuilt here);
// written from this project's callers, members only as called.
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError error);
}
