/*
 * Open base for deep links, holding only optional tracking info that subclasses may override.
 */
package com.jalverel.helpontour.Models

open class DeepLink (open val trackingInfo: String? = null)
