/*
 * Lets an Activity show a URL either outside the app through an ACTION_VIEW intent or inside a
 * navigation stack as a Turbolinks screen, and open the app's system details page.
 */
package com.jalverel.helpontour.Extensions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.jalverel.helpontour.Modules.navigation.NavigationFragment
import com.jalverel.helpontour.Modules.turbolinks.TurbolinksFragment
import com.jalverel.helpontour.Modules.turbolinks.TurbolinksGlobalAdapter

import java.net.URL

fun Activity.openUrlInExternalBrowser(url: String) {
    try {
        // URL(url).toURI() throws on malformed input; that and a failure to start the activity are
        // swallowed, so nothing happens.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(URL(url).toURI().toString()))
        startActivity(intent)
    } catch (ex: Throwable) { }
}

fun Activity.openGlobalTurbolink(url: String, navFragment: NavigationFragment) {
    val adapter = TurbolinksGlobalAdapter()
    // Turbolinks taps in the new screen push another screen onto the same navFragment through this
    // same function, while web links go to the external browser.
    adapter.onOpenTurbolink = { openGlobalTurbolink(it, navFragment) }
    adapter.onOpenWebLink = { openUrlInExternalBrowser(it) }

    val chatFragment = TurbolinksFragment.create(url, adapter)
    navFragment.push(chatFragment, false)
}

fun Activity.openApplicationSetting() {
    val intent = Intent()

    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    // The package URI points the settings screen at this app's own entry.
    intent.data = Uri.fromParts("package", packageName, null)

    startActivity(intent)
}
