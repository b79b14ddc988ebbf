/*
 * Pairs a ViewModelResourceStatus with an optional error; the factories set error only for ERROR.
 */
package com.jalverel.helpontour.Misc

data class ViewModelProcess<U>(val status: ViewModelResourceStatus, val error: U?) {
    companion object {
        fun <U> success() = ViewModelProcess<U>(ViewModelResourceStatus.SUCCESS, null)
        fun <U> error(error: U) = ViewModelProcess(ViewModelResourceStatus.ERROR, error)
        fun <U> loading() = ViewModelProcess<U>(ViewModelResourceStatus.LOADING, null)
    }
}
