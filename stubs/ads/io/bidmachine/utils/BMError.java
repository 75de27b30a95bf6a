// Stand-in for BidMachine's error type io.bidmachine.utils.BMError (not served here); written from its callers in this project, members only as called.
package io.bidmachine.utils;

public class BMError {
}
