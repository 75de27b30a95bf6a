/*
 * Uncaught-exception handler bound to a Tracker. On a crash it passes three strings built by
 * decode, plus the throwable, to CrashReporter. It then flushes the tracker and hands the same
 * thread and throwable to the handler that Tracker.handlerOf returns. decode works under the
 * DecodeState lock, so concurrent decode calls here do not interleave on its shared cursor fields.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

final class Tracker$2 implements Thread.UncaughtExceptionHandler {
    private Tracker tracker;
    private static int index = 1;
    private static int counter;

    @Override
    public final void uncaughtException(Thread thread, Throwable e) {
        int i = counter + 61;
        index = i % 128;
        int i1 = i % 2;
        float length = PointF.length(0.0f, 0.0f);
        // Each string is decoded and interned before it is passed to the reporter together with
        // the throwable.
        CrashReporter.report(decode(((byte) KeyEvent.getModifierMetaStateMask()) - 798142634, (short) ((android.os.Process.getThreadPriority(0) + 20) >> 6), 927463572 - (ViewConfiguration.getTapTimeout() >> 16), (byte) View.resolveSize(0, 0), -24 - (length > 0.0f ? 1 : length == 0.0f ? 0 : -1)).intern(), decode(-798142616 - android.os.Process.getGidForName(""), (short) (-1 - TextUtils.lastIndexOf("", '0', 0)), 927463580 + (ViewConfiguration.getLongPressTimeout() >> 16), (byte) (ViewConfiguration.getDoubleTapTimeout() >> 16), View.MeasureSpec.getMode(0) - 15).intern(), decode(-798142616 + (ViewConfiguration.getScrollBarSize() >> 8), (short) (1 + (byte) KeyEvent.getModifierMetaStateMask()), 927463597 + (ViewConfiguration.getMaximumFlingVelocity() >> 16), (byte) TextUtils.indexOf("", "", 0), -24 - View.resolveSizeAndState(0, 0, 0)).intern(), e);
        // The flush runs before delegation, so it finishes before control passes to the stored
        // handler.
        tracker.flush();
        // Delegating keeps the handler that Tracker.handlerOf returns in the chain, so the crash
        // still reaches it after reporting.
        Tracker.handlerOf(tracker).uncaughtException(thread, e);
        int i2 = counter + 123;
        index = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
    }

    public Tracker$2(Tracker tracker2) {
        this.tracker = tracker2;
    }

    /**
     * Added to offset to turn it into a table position; for example, offset 927463572 maps to
     * entry 0.
     */
    private static int baseOffset = -927463572;
    /**
     * The first character is codeBase + start, with no table entry involved.
     */
    private static int codeBase = 798142700;
    private static int shiftAmount = 33;
    private static byte[] byteTable = {};
    private static short[] charTable = null;

    /**
     * Decodes a string from the shared byte or short table.
     */
    private static String decode(int start, short delta, int offset, byte key, int length) {
        String s;
        synchronized (DecodeState.lock2) {
           StringBuilder builder = new StringBuilder();
           boolean flag = false;
           // The character count is length plus shiftAmount; for example, length -24 gives 9
           // characters.
           int count = length + shiftAmount;
           if (count == -1) {
               flag = true;
           }
           // A count of -1 means the count is stored in the table: it is read at offset +
           // baseOffset, plus shiftAmount, and the start position moves up one to skip that entry.
           if (flag) {
               if (byteTable != null) {
                   count = (byte) (byteTable[offset + baseOffset] + shiftAmount);
               } else {
                   count = (short) (charTable[offset + baseOffset] + shiftAmount);
               }
           }
           // A zero or negative count yields an empty string.
           if (count > 0) {
               // Entries are read backwards: with offset 927463572 and count 9, pos starts at 7
               // and reads down to entry 0.
               DecodeState.pos = (offset + count) - 2 + baseOffset + (flag ? 1 : 0);
               DecodeState.mask = key;
               builder.append(DecodeState.current = (char) (codeBase + start));
               DecodeState.previous = DecodeState.current;
               DecodeState.index = 1;
               while (DecodeState.index < count) {
                   if (byteTable != null) {
                       // Each later character is the previous character plus the table entry,
                       // shifted by delta, truncated to a byte and XORed with key, so every
                       // character depends on all earlier ones.
                       DecodeState.current = (char) (DecodeState.previous + ((byte) (byteTable[DecodeState.pos--] + delta) ^ DecodeState.mask));
                   } else {
                       DecodeState.current = (char) (DecodeState.previous + ((short) (charTable[DecodeState.pos--] + delta) ^ DecodeState.mask));
                   }
                   builder.append(DecodeState.current);
                   DecodeState.previous = DecodeState.current;
                   DecodeState.index++;
               }
           }
           s = builder.toString();
       }
       return s;
    }

}
