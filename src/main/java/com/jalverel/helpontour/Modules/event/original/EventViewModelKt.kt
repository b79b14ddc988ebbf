@file:JvmName("EventViewModelKt")

package com.jalverel.helpontour.Modules.event.original

import com.jalverel.helpontour.Models.Event

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Date in "MMM d, yyyy" form for the default locale, then " • ", then the address; with a null
 * address the text ends after the separator.
 */
internal fun Event.subtitle(): String =
    "${displayableDateString()} • ${address ?: ""}"

internal fun Event.links(): List<LinkUIModelInterface> {

    val result = mutableListOf<LinkUIModelInterface>()

    for (link in links ?: emptyArray()) {

        // Links with no name or no url are left out of the list.
        val title = link.name ?: continue
        val url = link.url ?: continue

        result.add(
            LinkUIModel(
                title = title,
                url = url
            )
        )
    }

    return result.toList()
}

private fun Event.displayableDateString(): String {
    val format = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
    return format.format(eventDate)
}
