/*
 * Holds one event that Gson fills from the JSON keys named in the annotations. Each entry in links
 * is a nested EventLink. The raw event_datetime text becomes a Date through eventDate. Equality
 * and hashCode come from id alone.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/*
Event model
*/

data class Event

(
    @SerializedName("id")
    val id: Int)
{
    @SerializedName("venue")
    var venue: String? = null

    @SerializedName("address")
    var address: String? = null

    @SerializedName("information")
    var information: String? = null

    @SerializedName("url")
    var url: URL? = null

    @SerializedName("links")
    var links: Array<EventLink>? = null

    @SerializedName("event_datetime")
    var eventDateTimeString: String? = null

    @SerializedName("event_html_link")
    var eventHtmlLink: String? = null

    // The string is parsed again on every read. Parsing stops after the leading year-month-day
    // part and uses the default time zone, so any time text after the date is ignored.
    val eventDate: Date?
        get()
        {
            if (eventDateTimeString == null)
            {
                return null
            }

            // Only the date part is parsed, so the result is midnight of the event day
            val dateFormatMidnight = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            var result: Date? = null
            try
            {
                result = dateFormatMidnight.parse(eventDateTimeString)
            }
            catch (e: Exception)
            {
                // Text that does not begin with a parseable date ends up here. The error is
                // printed and eventDate returns null, just as for a missing string.
                println(e.localizedMessage)
            }
            return result
        }

    data class EventLink(@SerializedName("id") val id: Int){
        @SerializedName("name")
        var name: String? = null

        @SerializedName("url")
        var url: URL? = null
    }
}
