// Stand-in for InMobi's request class com.inmobi.media.gb (not served here); written from its callers in this project, members only as called.
package com.inmobi.media;

public class gb {
}
