// Stand-in for AppLovin SDK's com.applovin.exoplayer2.l.p and its nested event interface a (not served here); written from its callers in this project, members only as called.
package com.applovin.exoplayer2.l;

public class p {
    public interface a {
        void invoke(Object listener);
    }
}
