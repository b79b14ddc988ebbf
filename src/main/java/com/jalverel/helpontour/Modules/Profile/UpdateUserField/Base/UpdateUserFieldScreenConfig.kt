/*
 * Serializable settings for one field-update screen: initial value, labels, button title and
 * whether input is multiline.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.Base

import java.io.Serializable

class UpdateUserFieldScreenConfig(
        val isMultiline: Boolean,
        val initialValue: String?,
        val title: String,
        val subtitle: String,
        val hint: String,
        val buttonTitle: String) : Serializable
