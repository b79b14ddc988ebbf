/*
 * Carries one link match: named path values, single query parameters and array query parameters.
 */
package com.jalverel.helpontour.Misc.linkMatcher

class LinkMatcherResult(val pathValues: Map<String, String>, val queryParams: Map<String, String>, val arrayQueryParams: Map<String, List<String>>) {
    val isTurbolink get() = queryParams["turbolink"] == "01d9917a52d40d8bf04082a30d5d9ed3"
}
