/*
 * A Guava matcher that accepts exactly one char and prints it as a Unicode escape.
 */
package unnamed;

import com.google.common.base.CharMatcher;

public final class SingleCharMatcher extends CharMatcher {
    public final char expected;

    public SingleCharMatcher(char expected) {
        this.expected = expected;
    }

    @Override public final boolean matches(char c) {
        return c == this.expected;
    }

    @Override public final String toString() {
        // Unicode escape: "\\u" followed by four hex digits filled in from the right
        char[] arrayOfChar1 = {'\\', 'u', 0, 0, 0, 0};
        char ch = this.expected;
        int i = 0;
        while (i < 4) {
            arrayOfChar1[5 - i] = "0123456789ABCDEF".charAt(ch & 0xF);
            i++;
            ch >>= 4;
        }
        String str = String.copyValueOf(arrayOfChar1);
        // The extra 18 is the length of CharMatcher.is(' plus ') around the escape.
        return new StringBuilder(String.valueOf(str).length() + 18).append("CharMatcher.is('").append(str).append("')").toString();
    }
}
