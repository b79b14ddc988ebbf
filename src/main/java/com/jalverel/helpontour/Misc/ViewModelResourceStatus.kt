/*
 * Lists the states that a ViewModelProcess reports for an operation.
 */
package com.jalverel.helpontour.Misc

enum class ViewModelResourceStatus {
    SUCCESS,
    ERROR,
    LOADING
}
