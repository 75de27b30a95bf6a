/*
 * Sends a GET request to the ConfigFetcher's configUrl with a JSON Accept header plus the caller's
 * headers. It parses the body as a single JSON object and passes it to onSuccess. Any status other
 * than 200 goes to failure with the code in the message. Exceptions from the connection, from
 * parsing, or thrown inside onSuccess are also reported through failure.
 */
package unnamed

import java.io.BufferedReader
import java.io.InputStreamReader
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

internal suspend fun ConfigFetcher.fetchJsonRequest(
    headerOptions: Map<String, String>,
    onSuccess: suspend (JSONObject) -> Unit,
    failure: suspend (String) -> Unit
) =
    try {
        val cxn: HttpsURLConnection = configUrl.openConnection() as HttpsURLConnection
        cxn.requestMethod = "GET"
        cxn.setRequestProperty("Accept", "application/json")
        // Caller headers are applied after Accept, and setRequestProperty overwrites, so a
        // caller's Accept header wins.
        headerOptions.forEach {
            cxn.setRequestProperty(it.key, it.value)
        }
        // Reading responseCode sends the request, so every header must be set before this line.
        val responseCode = cxn.responseCode
        when (responseCode) {
            HttpsURLConnection.HTTP_OK -> {
                val inputStream = cxn.inputStream
                val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                val response = StringBuilder()
                var inputLine: String?
                // Lines are joined without separators
                while (bufferedReader.readLine().also { inputLine = it } != null) {
                    response.append(inputLine)
                }
                bufferedReader.close()
                inputStream.close()
                // A body that is not one JSON object throws here and is passed to failure.
                val json = JSONObject(response.toString())
                onSuccess(json)
            }
            else -> failure("Bad response code: $responseCode")
        }
    } catch (e: Exception) {
        // When the exception has no message, its toString is used instead.
        failure(e.message ?: e.toString())
    }
