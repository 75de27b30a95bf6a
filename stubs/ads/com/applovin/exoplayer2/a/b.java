// Stand-in for AppLovin SDK's com.applovin.exoplayer2.a.b and its nested a (not served here); written from its callers in this project, members only as called.
package com.applovin.exoplayer2.a;

public interface b {
    final class a {
    }
}
