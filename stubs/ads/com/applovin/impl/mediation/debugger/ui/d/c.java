// Stand-in for AppLovin SDK's com.applovin.impl.mediation.debugger.ui.d.c (not served here); written from its callers in this project, members only as called.
package com.applovin.impl.mediation.debugger.ui.d;

public class c {
}
