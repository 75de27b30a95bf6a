/*
 * Typealiases and static wrappers that expose kotlinx.serialization and coroutines helpers in
 * plain function form. JsonDescriptorSuppliers builds each JSON element descriptor only when its
 * lambda is invoked. SerializerUtils finds a serializer by class or makes one nullable.
 * StringQuoting and ClassLookup produce text for JSON output and error messages.
 */
package unnamed

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.serializerOrNull
import kotlin.reflect.KClass

/*
 * The kotlinx.serialization and coroutines names that ModuleLambdas' small lambdas use: a
 * context's job and interceptor, a serializer found by class, and the parts of JsonElement's
 * descriptor.
 */
typealias JobElement = kotlinx.coroutines.Job
typealias InterceptorElement = kotlin.coroutines.ContinuationInterceptor
typealias ValueSerializer = KSerializer<*>
typealias JsonValue = kotlinx.serialization.json.JsonElement
typealias DeferredDescriptor = LazySerialDescriptor

/** A class descriptor's builder, with its element call in the static form ModuleLambdas uses. */
class SerialDescriptorBuilder(val builder: ClassSerialDescriptorBuilder) {
    companion object {
        /**
         * This forwards to the wrapped builder. Element names must be unique within one
         * descriptor, and kotlinx.serialization throws when a name is registered twice.
         */
        fun element(builder: SerialDescriptorBuilder, name: String, descriptor: SerialDescriptor) =
            builder.builder.element(name, descriptor)
    }
}

object JsonDescriptorSuppliers {
    /**
     * Every supplier is a lambda, so each library serializer's descriptor is read when the
     * supplier is called, not when this object is initialized.
     */
    val primitive: () -> SerialDescriptor = { JsonPrimitive.serializer().descriptor }
    val nullValue: () -> SerialDescriptor = { JsonNull.serializer().descriptor }
    /**
     * JsonLiteral gets its own primitive STRING descriptor under that serial name rather than a
     * library serializer's descriptor.
     */
    val literal: () -> SerialDescriptor = {
        PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING)
    }
    val objectValue: () -> SerialDescriptor = { JsonObject.serializer().descriptor }
    val arrayValue: () -> SerialDescriptor = { JsonArray.serializer().descriptor }
}

object SerializerUtils {
    @OptIn(InternalSerializationApi::class)
    fun serializerOrNull(kClass: KClass<*>): ValueSerializer? = kClass.serializerOrNull()

    @Suppress("UNCHECKED_CAST")
    fun nullable(serializer: ValueSerializer): ValueSerializer = (serializer as KSerializer<Any>).nullable
}

/** A string as a JSON string literal: quoted, with its specials escaped. */
object StringQuoting {
    /**
     * The text is appended to the given builder, which is returned for chaining. For example, a"b
     * becomes "a\"b" with its quotes.
     */
    fun printQuoted(builder: StringBuilder, value: String): StringBuilder = builder.append(JsonPrimitive(value).toString())
}

/** A class's name as the serialization errors print it. */
object ClassLookup {
    /**
     * simpleName is null for anonymous classes, so those fall back to the KClass's own toString.
     */
    fun lookup(kClass: KClass<*>): String = kClass.simpleName ?: kClass.toString()
}
