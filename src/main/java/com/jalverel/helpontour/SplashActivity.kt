/*
 * Shows a splash screen with a background and logo from DrawableBuilder, then prepares the app
 * before opening MainActivity. At most one credential migration runs, and the tokens migration
 * takes precedence; when it succeeds, the configuration is loaded. When the configuration loads,
 * MainActivity opens with the launching intent's string extras and the splash closes. Any failure
 * shows a dialog whose Retry button reruns the step that failed.
 */
package com.jalverel.helpontour

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.Misc.DrawableBuilder
import com.jalverel.helpontour.migrations.MigrationFromShawnTokenManager
import com.jalverel.helpontour.migrations.MigrationToTokensManager

class SplashActivity : AppCompatActivity() {

    val migrationToTokensManager = MigrationToTokensManager(App.credentialsStore)

    val migrationFromShawnTokenManager = MigrationFromShawnTokenManager(this, App.credentialsStore)

    override fun onCreate(savedInstanceState: Bundle?) {

        setContentView(R.layout.splash_screen_layout)

        // The content root's first child is the inflated splash layout; the safe casts and calls
        // leave an image unset if its view is missing.
        val vg = findViewById<View>(android.R.id.content) as? ViewGroup

        vg?.getChildAt(0)?.findViewById<ImageView>(R.id.splash_layout_bg_id)?.run {
            setImageDrawable(DrawableBuilder.getImage("splash_screen_bg"))
        }

        vg?.getChildAt(0)?.findViewById<ImageView>(R.id.splash_layout_logo_id)?.run {
            setImageDrawable(DrawableBuilder.getImage("logo"))
        }

        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)

        when {
            migrationToTokensManager.migrationNeeded -> migrateToTokens()
            migrationFromShawnTokenManager.migrationNeeded -> migrateFromShawnToken()
            else -> loadConfiguration()
        }
    }

    /**
     * Copies only values readable as strings; Bundle.getString yields null for other types, so
     * those keys are skipped.
     */
    private fun Intent.addExtrasFromBundle(bundle: Bundle) {
        bundle.keySet().forEach { key ->
            bundle.getString(key)?.let {
                this.putExtra(key, it)
            }
        }
    }

    private fun loadConfiguration() {
        // The fetched configuration is not used here; success alone moves on.
        App.updateAppConfigurationService.update({ configuration ->
            proceedToTheApp()
        }, { displayErrorDialog(it) { loadConfiguration() } })
    }

    private fun migrateToTokens() {
        migrationToTokensManager.migrate(
            { loadConfiguration() },
            { displayErrorDialog(it) { migrateToTokens() } }
        )
    }

    private fun migrateFromShawnToken() {
        migrationFromShawnTokenManager.migrate(
            { loadConfiguration() },
            { displayErrorDialog(it) { migrateFromShawnToken() } }
        )
    }

    private fun displayErrorDialog(apiError: ApiError, onRetry: () -> Unit) {
        // Once the activity is finishing no dialog is built, so no retry can start from a closing
        // screen.
        if (isFinishing) {
            return
        }
        val dialog = AlertDialog.Builder(this).create()
        dialog.setMessage(apiError.description)
        dialog.setButton(
            DialogInterface.BUTTON_NEUTRAL,
            "Retry"
        ) { dialog, _ ->
            dialog.dismiss()
            onRetry()
        }
        dialog.show()
    }

    private fun proceedToTheApp() {
        val intent = Intent(this, MainActivity::class.java).apply {
            // Inside apply, intent resolves to the activity's own launching intent, not the new
            // one, so the splash's incoming extras are forwarded.
            intent.extras?.let {
                addExtrasFromBundle(it)
            }
        }
        startActivity(intent)
        // Finishing removes the splash from the back stack.
        finish()
    }
}
