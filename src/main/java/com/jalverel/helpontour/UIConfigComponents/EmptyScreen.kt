/*
 * Serializable title and subtitle labels; the property names serve as serial keys.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.Serializable

@Serializable
class EmptyScreen (
    val title: LabelParams,
    val subtitle: LabelParams
)
