// Stand-in for explorestack's MRAID view com.explorestack.iab.mraid.MraidView (not served here); written from its callers in this project, members only as called.
package com.explorestack.iab.mraid;

import android.content.Context;
import android.widget.FrameLayout;

public class MraidView extends FrameLayout {
    public MraidView(Context context) {
        super(context);
    }
}
