/*
 * Pairs a link's display title with its URL.
 */
package com.jalverel.helpontour.Modules.event.original

import java.net.URL

class LinkUIModel(
    override val title : String,
    override val url: URL
) : LinkUIModelInterface
