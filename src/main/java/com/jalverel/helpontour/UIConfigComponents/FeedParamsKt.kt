package com.jalverel.helpontour.UIConfigComponents

import com.jalverel.helpontour.Extensions.hexToColor

/**
 * Parsed again from the stored hex string on every read, not cached.
 */
val FeedParams.itemBackgroundColor: Int
    get() = itemBGColorString.hexToColor()
