// Stand-in for InMobi's internal error event (b2), as MiscUtils calls it: it carries the exception.
package com.inmobi.media;

public class b2 {
    public final Throwable exception;

    public b2(Throwable exception) {
        this.exception = exception;
    }
}
