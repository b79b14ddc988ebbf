/*
 * Returns a copy of the URI with one query parameter set to an integer, keeping the other
 * parameters and replacing earlier values for that key.
 */
package com.jalverel.helpontour.Extensions

import android.net.Uri

fun Uri.withQueryParam(key: String, value: Int): Uri {
    val uriBuilder = buildUpon()
    val curQueryParameters = queryParameterNames.mapNotNull {name ->
        getQueryParameter(name)?.let { param -> Pair(name, param)} }
        .filter { query -> query.first != key}

    uriBuilder.clearQuery()

    curQueryParameters.forEach{queryParam ->
        uriBuilder.appendQueryParameter(queryParam.first, queryParam.second)
    }

    // The key always ends up last: "?a=1&page=2&b=3" with page=5 becomes "?a=1&b=3&page=5".
    uriBuilder.appendQueryParameter(key, value.toString())

    return uriBuilder.build()
}
