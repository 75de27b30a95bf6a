// Stand-in for the MRAID view listener of explorestack's ad SDK (not served here); written from its callers in this project, members only as called.
package unnamed;

import com.explorestack.iab.mraid.MraidView;

public interface MraidViewListener {
    void onLoaded(MraidView view);

    void onLoadFailed(MraidView view, MraidError error);

    void onShown(MraidView view);

    void onShowFailed(MraidView view, MraidError error);

    void onExpand(MraidView view);

    void onClose(MraidView view);

    void onExpired(MraidView view, MraidError error);

    void onOpenBrowser(MraidView view, String uri, ClickCallback callback);

    void onPlayVideo(MraidView view, String uri);
}
