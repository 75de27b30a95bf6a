// Stand-in for AppLovin SDK's com.applovin.impl.mediation.debugger.ui.a.c (not served here); written from its callers in this project, members only as called.
package com.applovin.impl.mediation.debugger.ui.a;

public class c {
    /** Handles a click on a cell of the debugger list. */
    public static void c(c list, com.applovin.impl.sdk.m sdk, com.applovin.impl.mediation.debugger.b.a.a adUnit,
                         com.applovin.impl.mediation.debugger.ui.d.a section, com.applovin.impl.mediation.debugger.ui.d.c cell) {
        throw new UnsupportedOperationException("not part of this build");
    }
}
