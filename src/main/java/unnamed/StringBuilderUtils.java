/*
 * The builder is changed in place: builder "n=" with 5 and "px" returns "n=5px", and the builder
 * keeps that text.
 */
package unnamed;

public final class StringBuilderUtils {
    private StringBuilderUtils() {
    }

    /** Appends value and then suffix to builder and returns the built string. */
    public static String appendAndBuild(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
