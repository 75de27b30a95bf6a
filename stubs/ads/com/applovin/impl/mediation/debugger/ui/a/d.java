// Stand-in for AppLovin SDK's com.applovin.impl.mediation.debugger.ui.a.d (not served here); written from its callers in this project, members only as called.
package com.applovin.impl.mediation.debugger.ui.a;

import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;
import com.applovin.mediation.MaxDebuggerAdUnitWaterfallsListActivity;
import java.util.List;

public class d {
    /** Handles a click on a cell of the debugger list. */
    public static void a(d list, List<?> items, com.applovin.impl.sdk.m sdk,
                         com.applovin.impl.mediation.debugger.ui.d.a section, com.applovin.impl.mediation.debugger.ui.d.c cell) {
        throw new UnsupportedOperationException("not part of this build");
    }

    /** Sets up a newly created ad unit detail screen. */
    public static void b(com.applovin.impl.mediation.debugger.b.a.a adUnit, com.applovin.impl.sdk.m sdk, MaxDebuggerAdUnitDetailActivity activity) {
        throw new UnsupportedOperationException("not part of this build");
    }

    /** Sets up a newly created waterfalls list screen. */
    public static void c(com.applovin.impl.mediation.debugger.b.a.a adUnit, com.applovin.impl.sdk.m sdk, MaxDebuggerAdUnitWaterfallsListActivity activity) {
        throw new UnsupportedOperationException("not part of this build");
    }
}
