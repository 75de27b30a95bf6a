/*
 * Read access shared by a protobuf message and its builder, giving a file name both as a String
 * and as its raw ByteString.
 */
package unnamed;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface ProtoFileNameOrBuilder extends MessageLiteOrBuilder {
    String getFileName() ;
    com.google.protobuf.ByteString getFileNameBytes() ;

    @Override
    MessageLite getDefaultInstanceForType() ;
    @Override
    boolean isInitialized() ;
}
