package com.jalverel.helpontour.Misc.linkMatcher

import android.net.Uri

class LinkMatcher(private val link: String) {

    /**
     * Given a format such as '/venues/:id/bookings/:booking_id'
     * Match the link and return a map (:id, :booking_id) with corresponding values,
     * together with the link's query parameters.
     *
     * This checks against the last routes of the path.
     */
    fun match(format: String): LinkMatcherResult? {
        val trimChar = '/'
        // Trimming both ends keeps a trailing "/" from adding an empty last segment, so
        // "/venues/5/" still ends in "5".
        val uri = Uri.parse(link.trim(trimChar))

        // A link with no path never matches.
        val path = uri.path ?: return null

        val pathList = path.split("/")

        val formatList = format.trim(trimChar).split("/")

        // A path with fewer segments than the format cannot match.
        if (pathList.size < formatList.size) {
            return null
        }

        // Only the final segments are compared, so any prefix is ignored: path "/a/venues/5"
        // matches "venues/:id" with id = "5".
        val matchingPathList = pathList.takeLast(formatList.size)

        val urlMap = mutableMapOf<String, String>()
        formatList.forEachIndexed { index, mapKey ->
            if (mapKey.startsWith(":")) {
                // The leading ":" is dropped from the key. If a key repeats, the later segment
                // wins.
                val key = mapKey.substring(1)
                val value = matchingPathList[index]
                urlMap[key] = value
            } else {
                if (mapKey != matchingPathList[index]) {
                    // Return if any path text doesn't match
                    return null
                }
            }
        }

        val queryParams = mutableMapOf<String, String>()
        val arrayQueryParams = mutableMapOf<String, List<String>>()
        uri.queryParameterNames.forEach {
            // For example, "ids[]=1&ids[]=2" becomes arrayQueryParams["ids"] = ["1", "2"].
            if (it.endsWith("[]")) {
                // Array parameters are stored without the trailing "[]"
                uri.getQueryParameters(it)?.also { values -> arrayQueryParams[it.slice(0..it.lastIndex - 2)] = values }
            } else {
                // For a repeated plain name, only the first value is kept.
                uri.getQueryParameter(it)?.also { value -> queryParams[it] = value }
            }

        }

        return LinkMatcherResult(urlMap, queryParams, arrayQueryParams)
    }
}
