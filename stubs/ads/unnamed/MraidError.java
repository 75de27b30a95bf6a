// Stand-in for the MRAID error type of explorestack's ad SDK (not served here); written from its callers in this project, members only as called.
package unnamed;

public class MraidError {
}
