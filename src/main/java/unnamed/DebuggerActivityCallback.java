/*
 * Runs a debugger screen setup step when an activity is created, passing the stored debugger, SDK
 * and the new activity to one of two static routines chosen by kind.
 */
package unnamed;

import android.app.Activity;

import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;
import com.applovin.mediation.MaxDebuggerAdUnitWaterfallsListActivity;

public final class DebuggerActivityCallback implements com.applovin.impl.sdk.utils.b.a {

    public final int kind;
    public final com.applovin.impl.mediation.debugger.b.a.a debugger;
    public final com.applovin.impl.sdk.m sdk;

    public DebuggerActivityCallback(com.applovin.impl.mediation.debugger.b.a.a debugger, com.applovin.impl.sdk.m sdk, int kind) {
        this.kind = kind;
        this.debugger = debugger;
        this.sdk = sdk;
    }

    @Override // com.applovin.impl.sdk.utils.b$a
    public final void onActivityCreated(Activity activity) {
        // Kind 0 expects a MaxDebuggerAdUnitDetailActivity and any other value expects a
        // MaxDebuggerAdUnitWaterfallsListActivity; a created activity of another type makes the
        // cast throw ClassCastException.
        switch (this.kind) {
            case 0:
                com.applovin.impl.mediation.debugger.ui.a.d.b(debugger, sdk, (MaxDebuggerAdUnitDetailActivity) activity);
                return;
            default:
                com.applovin.impl.mediation.debugger.ui.a.d.c(debugger, sdk, (MaxDebuggerAdUnitWaterfallsListActivity) activity);
                return;
        }
    }
}
