/*
 * Builds error text from a details map, falling back to the map's toString.
 */
package com.jalverel.helpontour.Models

class DetailedErrorMessage (val details: Map<String, Any>) {

    val errorDescription: String
        get() = this.baseError ?: details.toString()

    val baseError: String?
        get() = this.errorForKey("base")

    /**
     * Null unless the value is a List holding a string; ["x", "y"] gives "x".
     */
    fun errorForKey(key: String): String? {
        val list = details[key] as? List<*>
        val filteredList = list?.filterIsInstance<String>()
        return filteredList?.firstOrNull()
    }
}
