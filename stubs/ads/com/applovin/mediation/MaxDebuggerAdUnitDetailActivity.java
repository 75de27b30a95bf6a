// Stand-in for AppLovin SDK's com.applovin.mediation.MaxDebuggerAdUnitDetailActivity (not served here); written from its callers in this project, members only as called.
package com.applovin.mediation;

import android.app.Activity;

public class MaxDebuggerAdUnitDetailActivity extends Activity {
}
