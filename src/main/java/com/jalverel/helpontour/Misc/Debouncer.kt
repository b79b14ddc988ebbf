/*
 * Runs only the last action submitted within timeInterval milliseconds, on the main thread.
 */
package com.jalverel.helpontour.Misc

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Debouncer(private val timeInterval: Long) {

    private var currentJob : Job? = null

    fun debounceAction(action: () ->Unit) {
        // Each call cancels the pending job, so with a 300 ms interval, calls 100 ms apart fire
        // nothing until they stop.
        currentJob?.cancel()
        currentJob = GlobalScope.launch {
            delay(timeInterval)
            withContext(Dispatchers.Main) {
                action()
            }
        }
    }

    fun cancel() {
        currentJob?.cancel()
    }
}
