/*
 * Extends the Turbolinks adapter with a settable callback that forces a page reload.
 */
package com.jalverel.helpontour.Modules.turbolinks

import com.basecamp.turbolinks.TurbolinksAdapter

interface HelpOnTourTurbolinksAdapter : TurbolinksAdapter {

    var forceReload: (() -> Unit)?
}
