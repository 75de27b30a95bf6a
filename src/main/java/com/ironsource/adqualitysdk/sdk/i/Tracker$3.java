/*
 * Activity lifecycle listener tied to a Tracker. Pause and resume each post a task carrying the
 * activity to Dispatcher and then return. getActivityInfo builds a JSONObject that records the
 * activity's class name. The JSON key and the log strings come from decodeKeys, which runs
 * 16-round Feistel blocks over pairs of ints under the CipherState lock, because the cipher's
 * working values live in shared static fields. Several methods rewrite the static index and
 * counter fields modulo 128.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

final class Tracker$3 implements ActivityLifecycleListener {
    
    /**
     * The posted tasks receive this listener and can reach the tracker through this field.
     */
    final Tracker tracker;
    /**
     * Builds a JSONObject holding the activity's class name.
     */
    private static JSONObject buildInfo(Activity activity) {

        JSONObject info = new JSONObject();
        try {
            // The value is the runtime class name, so a subclass of Activity reports its own name.
            info.put(decodeKeys(new int[] {}, 7 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)).intern(), activity.getClass().getName());
        } catch (JSONException e) {
            // A JSONException is logged and not propagated; the object is then returned without
            // the entry.
            ErrorLog.log(decodeKeys(new int[] {}, -16777207 - Color.rgb(0, 0, 0)).intern(), decodeKeys(new int[] {}, 25 - MotionEvent.axisFromString("")).intern());
        }
        int n = (index + 117) % 128;
        counter = n;
        return info;
    }

    public Tracker$3(Tracker tracker2) {
        this.tracker = tracker2;
    }

    private static int index = 1;
    private static int counter;

    /**
     * Each call works on its own clone, so anything schedule does to the array stays within that
     * call.
     */
    private static int[] table = {};

    /**
     * Decodes a string from pairs of 32-bit words with a Feistel cipher keyed by the table.
     */
    private static String decodeKeys(int[] src, int numOfchar) {
        String s;
        synchronized (CipherState.lock2) {
                char[] block = new char[4];
                // Each input int becomes two chars; numOfchar later trims the buffer, so it must
                // not exceed src.length * 2.
                char[] buffer = new char[(src.length << 1)];
                int[] enigma = (int[]) table.clone();
                CipherState.counter = 0;
                while (true) {
                    // Each pass reads src[i] and src[i + 1] as one 64-bit block, so src needs an
                    // even length.
                    int i = CipherState.counter;
                    if (i < src.length) {
                        block[0] = (char) (src[i] >> 16);
                        block[1] = (char) src[i];
                        block[2] = (char) (src[i + 1] >> 16);
                        block[3] = (char) src[i + 1];
                        // The two 16-bit halves of each int are joined back into the 32-bit left
                        // and right words.
                        CipherState.left = (block[0] << 16) + block[1];
                        CipherState.right = (block[2] << 16) + block[3];
                        CipherState.schedule(enigma);
                        // In each round, left is XORed with round key j, passed through mix and
                        // XORed into right, and then the halves swap.
                        for (int j = 0; j < 16; j++) {
                            CipherState.right = CipherState.mix(CipherState.left ^= enigma[j]) ^ CipherState.right;
                            int tmp = CipherState.left;
                            CipherState.left = CipherState.right;
                            CipherState.right = tmp;
                        }
                        // The last swap is undone, and the halves are XORed with keys 17 and 16,
                        // so the table needs at least 18 entries.
                        int ki = CipherState.left;
                        CipherState.left = CipherState.right ^ enigma[17];
                        CipherState.right = ki ^ enigma[16];
                        block[0] = (char) (CipherState.left >>> 16);
                        block[1] = (char) CipherState.left;
                        block[2] = (char) (CipherState.right >>> 16);
                        block[3] = (char) CipherState.right;
                        CipherState.schedule(enigma);
                        int counter_temp = CipherState.counter;
                        buffer[counter_temp << 1] = block[0];
                        buffer[(counter_temp << 1) + 1] = block[1];
                        buffer[(counter_temp << 1) + 2] = block[2];
                        buffer[(counter_temp << 1) + 3] = block[3];
                        // Int position i maps to char position 2i; for example, counter 2 fills
                        // chars 4 to 7.
                        CipherState.counter = counter_temp + 2;
                    } else {
                        // Only the first numOfchar chars become the string; the rest of the buffer
                        // is dropped.
                        s = new String(buffer, 0, numOfchar);
                        break;
                    }
                }
            }
            return s;
        }

    @Override
    public final void onActivityPaused(Activity activity) {

        // The activity is captured in a Tracker$3$3 task, so the work runs on the Dispatcher
        // instead of in this callback.
        Dispatcher.post(new Tracker$3$3(this, activity));
        int next = (counter + 55) % 128;
        index = next;
        int i = next % 2;
    }

    @Override
    public final void onActivityResumed(Activity activity) {

        // Resume uses a separate task type, Tracker$3$1, posted the same way as pause.
        Dispatcher.post(new Tracker$3$1(this, activity));
        int n = (counter + 29) % 128;
        index = n;
        if ((n % 2 == 0 ? '2' : 1) == 1) {

        } else {
            throw null;
        }
    }

    public static JSONObject getActivityInfo(Activity activity) {
        int n = (counter + 79) % 128;
        index = n;
        boolean z = n % 2 == 0;
        int r = 66;

        // The JSON is built by buildInfo; the surrounding lines only update the static counters.
        JSONObject activityInfo = buildInfo(activity);
        if (z) {
            r = 75;
        }
        if (r != 66) {
            int trap = 92 / 0;
        }
        int l = (index + 99) % 128;
        counter = l;
        int t = l % 2;

        return activityInfo;
    }
}
