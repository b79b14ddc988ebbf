/*
 * Deserializable button config holding only its title's state-dependent label parameters.
 */
package com.jalverel.helpontour.UIConfigComponents

import kotlinx.serialization.Serializable

@Serializable
class TextButton(
    val title: LabelWithStateListParams
)
