// Stand-in for the task base class of IronSource's ad-quality SDK (not served here); written from its callers in this project, members only as called.
package com.ironsource.adqualitysdk.sdk.i;

abstract class Task implements Runnable {
}
