// Stand-in for the click callback of explorestack's ad SDK (not served here); written from its callers in this project, members only as called.
package unnamed;

public interface ClickCallback {
}
