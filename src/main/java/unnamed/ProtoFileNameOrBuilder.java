package unnamed;

public interface ProtoFileNameOrBuilder extends ProtoMessageOrBuilder {
    String getFileName() ;
    com.google.protobuf.ByteString getFileNameBytes() ;

    @Override
    ProtoMessage getDefaultInstanceForType() ;
    @Override
    boolean isInitialized() ;
}
