/*
 * Read-only title and URL for each event link shown.
 */
package com.jalverel.helpontour.Modules.event.original

import java.net.URL

interface LinkUIModelInterface {
    val title : String
    val url: URL
}
