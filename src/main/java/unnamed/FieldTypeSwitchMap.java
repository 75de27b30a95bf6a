/*
 * Maps protobuf FieldType ordinals to case numbers 1 to 4 for the message and group kinds and
 * leaves every other type at 0, so switch code can branch on them.
 */
package unnamed;

import com.google.protobuf.FieldType;

public abstract class FieldTypeSwitchMap {
    static final int[] $SwitchMap$com$google$protobuf$FieldType = new int[FieldType.values().length];

    static {
        // Each entry has its own try, so a constant missing from the FieldType enum at runtime
        // skips only that entry and does not fail class initialization.
        try {
            $SwitchMap$com$google$protobuf$FieldType[FieldType.MESSAGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$protobuf$FieldType[FieldType.GROUP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$protobuf$FieldType[FieldType.MESSAGE_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$protobuf$FieldType[FieldType.GROUP_LIST.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
