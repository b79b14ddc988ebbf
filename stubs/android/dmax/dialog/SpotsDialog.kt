// Stand-in for dmax's SpotsDialog (dmax.dialog is not served): a plain AlertDialog showing a spinning progress indicator.
package dmax.dialog

import android.app.AlertDialog
import android.content.Context
import android.widget.ProgressBar

class SpotsDialog private constructor(context: Context) : AlertDialog(context) {

    init {
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        setView(ProgressBar(context).apply {
            isIndeterminate = true
            setPadding(padding, padding, padding, padding)
        })
    }

    class Builder {
        private var context: Context? = null

        fun setContext(context: Context?): Builder {
            this.context = context
            return this
        }

        fun build(): AlertDialog = SpotsDialog(requireNotNull(context) { "SpotsDialog.Builder needs a context" })
    }
}
