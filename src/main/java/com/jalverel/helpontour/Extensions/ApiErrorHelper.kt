/*
 * Decodes an error response body as JSON with Gson into error models, returning null for a null
 * body or text Gson cannot parse.
 */
package com.jalverel.helpontour.Extensions

import com.jalverel.helpontour.Models.DetailedErrorMessage
import com.jalverel.helpontour.Models.ErrorMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class ApiErrorHelper {
    companion object {

        fun getDetailedErrorMessage(data: ByteArray?) : DetailedErrorMessage? {

            data ?: return null
            // String(data) decodes with the platform default charset.
            val responseBodyCopy = String(data)

            // As in getErrorMessage, a body that is not a JSON object yields null.
            val response: Map<String, Any> = try {
                // Gson parses into a generic map; a parse exception or a null parse result both
                // end in a null return.
                Gson().fromJson<Map<String, Any>?>(responseBodyCopy, object : TypeToken<Map<String, Any>>() {}.type)
            } catch (e: Exception) {
                null
            } ?: return null

            return DetailedErrorMessage(response)
        }

        fun getErrorMessage(data: ByteArray?) : ErrorMessage? {
            data ?: return null

            val responseBodyCopy = String(data)
            try {
                // Fields are filled by Gson reflection on ErrorMessage; malformed JSON is caught
                // and returns null.
                return Gson().fromJson(responseBodyCopy, ErrorMessage::class.java)
            } catch (e: Exception) {
                return null
            }
        }
    }
}
