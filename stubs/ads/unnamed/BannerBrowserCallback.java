// Stand-in for BidMachine's banner browser callback (not served here); written from its callers in this project, members only as called.
package unnamed;

public class BannerBrowserCallback {
    public BannerBrowserCallback(BannerMraidListener listener, ClickCallback clickCallback) {
    }
}
