/*
 * Lets Retrofit read and write org.json JSONObject bodies directly. Each converter is returned
 * only when the declared type is exactly JSONObject, and null otherwise, which makes Retrofit try
 * the next registered factory.
 */
package unnamed

import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * org.json objects as response and request bodies, as their JSON text: the episode-token JSON
 * (getJsonObject) and the body it becomes for episode-transform. Moshi cannot read or write
 * JSONObject, so this factory goes before it.
 */
class JsonObjectConverterFactory : Converter.Factory() {
    /**
     * use closes the response body even when the text is not valid JSON and the JSONObject
     * constructor throws JSONException.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        if (type == JSONObject::class.java) Converter<ResponseBody, JSONObject> { body -> body.use { JSONObject(it.string()) } } else null

    /**
     * The object's toString gives compact JSON text, which is sent with a UTF-8 JSON content type.
     */
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        if (type == JSONObject::class.java) Converter<JSONObject, RequestBody> { it.toString().toRequestBody("application/json; charset=UTF-8".toMediaType()) } else null
}
