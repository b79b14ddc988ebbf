/*
 * Parses a Link header value once, at construction, into URLs with name-value parameters; next and
 * likes return the first matching URL or null.
 */
package com.jalverel.helpontour.Misc

class LinkHeaderParser(headerValue: String?) {
    private class Result(val link: String, val params: List<ResultParam>)
    private class ResultParam(val name: String, val value: String)

    private val results = mutableListOf<Result>().apply {
        headerValue?.split(",")?.map { it.trim() }.orEmpty().forEach { component ->
            var link: String? = null
            // Spaces are stripped from every segment, the URL included; a segment wrapped in angle
            // brackets sets the link instead of adding a parameter.
            val params = component.split(";").map { it.filterNot { ch -> ch == ' ' } }.mapNotNull {
                if (it.startsWith("<") && it.endsWith(">")) {
                    link = it.filterNot { c -> c in "<>" }
                    return@mapNotNull null
                }
                it.indexOf("=")
                    .takeIf { i -> i in 1 until it.length - 1 }
                    ?.let { i -> Pair(it.substring(0, i), it.substring(i + 1, it.length)) }
                    ?.let { (key, value) -> return@mapNotNull ResultParam(key, value.trim('"')) }
                return@mapNotNull null
            }
            // Segments that lack a link or have no parameter are dropped.
            link?.takeIf { params.isNotEmpty() }?.also { add(Result(it, params)) }
        }
    }

    val next get(): String? = results.find { it.params.any { p -> p.name == "rel" && p.value == "next" } }?.link
    val likes get(): String? = results.find { r -> r.params.any { p -> p.name == "rel" && p.value == "related" } && r.params.any { p -> p.name == "name" && p.value == "likes" } }?.link
}
