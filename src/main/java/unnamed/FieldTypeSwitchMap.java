package unnamed;

public abstract class FieldTypeSwitchMap {
    static final int[] $SwitchMap$com$google$protobuf$FieldType = new int[ProtoFieldType.values().length];

    static {
        try {
            $SwitchMap$com$google$protobuf$FieldType[ProtoFieldType.MESSAGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$protobuf$FieldType[ProtoFieldType.GROUP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$protobuf$FieldType[ProtoFieldType.MESSAGE_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$protobuf$FieldType[ProtoFieldType.GROUP_LIST.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
