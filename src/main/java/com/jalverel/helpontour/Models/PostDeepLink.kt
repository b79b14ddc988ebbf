/*
 * Carries a post id; trackingInfo is overridden and also handed to DeepLink's constructor.
 */
package com.jalverel.helpontour.Models

class PostDeepLink(val postId: Int, override val trackingInfo: String? = null): DeepLink(trackingInfo) {

}
