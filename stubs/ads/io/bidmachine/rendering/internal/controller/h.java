// Stand-in for BidMachine rendering's io.bidmachine.rendering.internal.controller.h (not served here); written from its callers in this project, members only as called.
package io.bidmachine.rendering.internal.controller;

public class h {
}
