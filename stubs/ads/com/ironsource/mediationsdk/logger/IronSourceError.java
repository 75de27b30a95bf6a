// Stand-in for IronSource's com.ironsource.mediationsdk.logger.IronSourceError (the ad service is not
// rebuilt here); written from this project's callers, members only as called.
package com.ironsource.mediationsdk.logger;

/**
 * Unlike IronSource's class, the code has no getter here.
 */
public class IronSourceError {
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
