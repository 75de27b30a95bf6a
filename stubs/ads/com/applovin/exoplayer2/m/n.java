// Stand-in for AppLovin SDK's com.applovin.exoplayer2.m.n (not served here); written from its callers in this project, members only as called.
package com.applovin.exoplayer2.m;

public interface n {
}
