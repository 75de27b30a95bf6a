// Stand-in for AppLovin SDK's com.applovin.impl.sdk.m (not served here); written from its callers in this project, members only as called.
package com.applovin.impl.sdk;

public class m {
}
