// Stand-in for AppLovin SDK's com.applovin.impl.mediation.debugger.ui.d.d and its nested click listener a (not served here); written from its callers in this project, members only as called.
package com.applovin.impl.mediation.debugger.ui.d;

public class d {
    public interface a {
        void onClick(com.applovin.impl.mediation.debugger.ui.d.a section, c cell);
    }
}
