/*
 * Builds an error description from a details map and recomputes it on every read.
 */
package com.jalverel.helpontour.API

class SolidusApiError(private val details: Map<String, Any>?) : ApiError {

    override val description: String get() {
        val details = details ?: return ApiUnknownError.getErrorMessage()
        val descriptionList = mutableListOf<Any>().apply {
            // Keys are ignored. String values and the Strings inside list values are kept in map
            // order, and other values are dropped.
            details.entries.forEach { (_, value) ->
                when (value) {
                    is String -> add(value)
                    is List<*> -> addAll(value.filterIsInstance<String>())
                }
            }
        }
        return descriptionList.joinToString("\n")
    }
}
