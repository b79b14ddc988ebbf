package com.jalverel.helpontour.Modules.turbolinks.parsers

/**
 * What a parser makes of a link; callers tell the kinds apart with `is` checks.
 */
interface Destination
