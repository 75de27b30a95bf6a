// Stand-in for the protobuf copy inside the Appodeal (explorestack) SDK, as MiscUtils calls it:
// the served protobuf runtime under the names the SDK gives it.
package com.explorestack.protobuf

import com.google.protobuf.ByteString

typealias CodedOutputStream = com.google.protobuf.CodedOutputStream
typealias LazyStringList = com.google.protobuf.LazyStringList

/** A generated message's static helpers for a string field held as a String or as bytes. */
object GeneratedMessageV3 {
    @JvmStatic
    fun computeStringSizeNoTag(value: Any): Int =
        if (value is String) CodedOutputStream.computeStringSizeNoTag(value)
        else CodedOutputStream.computeBytesSizeNoTag(value as ByteString)

    @JvmStatic
    fun writeString(output: CodedOutputStream, tag: Int, value: Any) =
        if (value is String) output.writeString(tag, value) else output.writeBytes(tag, value as ByteString)
}

/** descriptor.proto's file descriptor: its message types, in the order the file declares them. */
object DescriptorProtos {
    class FileDescriptor(private val messageTypes: List<String>) {
        fun getMessageTypes(): List<String> = messageTypes
    }

    /**
     * Unlike protobuf's FileDescriptor, whose getMessageTypes gives Descriptor objects, this one
     * gives only the message names as strings.
     */
    @JvmStatic
    fun getDescriptor() = FileDescriptor(
        listOf(
            "FileDescriptorSet", "FileDescriptorProto", "DescriptorProto", "ExtensionRangeOptions",
            "FieldDescriptorProto", "OneofDescriptorProto", "EnumDescriptorProto",
            "EnumValueDescriptorProto", "ServiceDescriptorProto", "MethodDescriptorProto",
            "FileOptions", "MessageOptions", "FieldOptions", "OneofOptions", "EnumOptions",
            "EnumValueOptions", "ServiceOptions", "MethodOptions", "UninterpretedOption",
            "SourceCodeInfo", "GeneratedCodeInfo"
        )
    )
}
