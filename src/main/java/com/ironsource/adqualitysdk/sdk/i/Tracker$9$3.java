/*
 * Task posted by Tracker$9 that starts the owning tracker. If start throws anything, it logs two
 * decodeText strings with the throwable and calls Tracker.stop on the same tracker. decodeText
 * shifts each character of plainS by arrOffset minus shift, rotates the result left by lengthLoc
 * and reverses it when bool is set, all under the CharState lock.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;

final class Tracker$9$3 extends Task {

    private static int index = 1;
    private Tracker$9 owner;
    private static int counter;
    /**
     * It is subtracted after arrOffset is added, so each character changes by arrOffset - 198 in
     * total.
     */
    private static int shift = 198;

    private static String decodeText(boolean bool, int length, String plainS, int lengthLoc, int arrOffset) {

        // With a null plainS, only length 0 avoids reading the array; in every case, length must
        // not exceed plainS's length.
        char[] plainChars = (plainS != null) ? plainS.toCharArray() : null;

        synchronized (CharState.lock) {
            char[] cipherChars = new char[length];

            CharState.index = 0;
            while (CharState.index < length) {
                CharState.current = plainChars[CharState.index];
                cipherChars[CharState.index] = (char) (CharState.current + arrOffset);
                int indCurr = CharState.index;
                cipherChars[indCurr] -= shift;
                ++CharState.index;
            }

            // This is a left rotation by lengthLoc: for example, with length 5 and lengthLoc 2,
            // abcde becomes cdeab.
            if (lengthLoc > 0) {
                CharState.offset = lengthLoc;
                char[] zTrancate = new char[length];
                System.arraycopy(cipherChars, 0, zTrancate, 0, length);
                int xOffse = CharState.offset;
                System.arraycopy(zTrancate, 0, cipherChars, length - xOffse, xOffse);
                int yOffse = CharState.offset;
                System.arraycopy(zTrancate, yOffse, cipherChars, 0, length - yOffse);
            }
            // Reversal runs after the rotation, so the order of the two steps changes the result.
            if (bool) {
                char[] flipped = new char[length];
                CharState.index = 0;
                while (CharState.index < length) {
                    flipped[CharState.index] = cipherChars[(length - CharState.index) - 1];
                    ++CharState.index;
                }
                cipherChars = flipped;
            }
            String nw = new String(cipherChars);
            return nw;
        }
    }

    public Tracker$9$3(Tracker$9 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        int step = (counter + 11) % 128;
        index = step;
        int i = step % 2 == 0 ? '.' : '/';
        // Any Throwable is caught here, not just exceptions, so a failed start never escapes the
        // task.
        try {
            Tracker.start(owner.tracker);
        } catch (Throwable e) {
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            long uptimeMillis = SystemClock.uptimeMillis();
            ErrorLog.log(decodeText(false, 10 + TextUtils.indexOf("", '0'), "", 6 - View.getDefaultSize(0, 0), 254 + AndroidCharacter.getMirror('0')).intern(), decodeText(true, 32 - (elapsedCpuTime > 0 ? 1 : (elapsedCpuTime == 0 ? 0 : -1)), "", 25 - (uptimeMillis > 0 ? 1 : (uptimeMillis == 0 ? 0 : -1)), 293 - TextUtils.lastIndexOf("", '0')).intern(), e);
            // Stop runs only after logging, and the early return skips the counter update below.
            Tracker.stop(owner.tracker);
            return;
        }
        int next = (index + 123) % 128;
        counter = next;
        int i3 = next % 2;
        int i2 = i3 != 0 ? '?' : '\'';
        if (i2 == 63) {
            throw null;
        }
        return;
    }
}
