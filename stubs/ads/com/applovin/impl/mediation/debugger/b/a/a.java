// Stand-in for AppLovin SDK's com.applovin.impl.mediation.debugger.b.a.a (not served here); written from its callers in this project, members only as called.
package com.applovin.impl.mediation.debugger.b.a;

public class a {
}
