package com.jalverel.helpontour

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import com.jalverel.helpontour.API.NetworkService
import com.jalverel.helpontour.stubserver.StubServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.WeakHashMap

/**
 * Drives the app as a user runs it under Robolectric: activities that the app starts are launched in turn,
 * and the main looper runs while the stand-in server answers on its own threads.
 */
object AppDriver {

    /** The test clock when the latest test started. */
    private var clockAtLastStart = 0L

    /**
     * Starts a fresh stand-in server where config.json's "base-url" points (port 3000). Each test has a new App, but
     * static state outlives it in Robolectric's sandbox: the app's one HTTP client, bound to the first App's stores,
     * is dropped so that this test's App builds its own, as are FileProvider's paths into an earlier test's data
     * directory; and the test clock, which Robolectric sets back for each
     * test, is moved a day past the last test's start, since the app's timers (coroutine delays, the tap filter)
     * only ever count forward.
     */
    fun startServer(): StubServer {
        NetworkService::class.java.getDeclaredField("retrofitInstance").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val behind = clockAtLastStart + Duration.ofDays(1).toMillis() - SystemClock.uptimeMillis()
        if (behind > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind))
        clockAtLastStart = SystemClock.uptimeMillis()
        return StubServer.start()
    }

    /** Signs [login] in as the sign-in screen does: the server's tokens kept in the credentials store. */
    fun signIn(server: StubServer, login: String) {
        val session = server.tokensFor(login)
        App.credentialsStore.setTokens(session.accessToken, session.refreshToken)
    }

    /** Runs the main looper until [done] holds, failing after [timeoutMs]. */
    fun idleUntil(timeoutMs: Long = 15000, what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for [ms] of real time, so that network answers arrive. */
    fun settle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Launches the activity that the app asked to start last, or null when it asked for none. */
    fun followStartedActivity(): Activity? {
        val app = RuntimeEnvironment.getApplication()
        val intent = shadowOf(app).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        return launch(cls, intent)
    }

    private val controllers = WeakHashMap<Activity, ActivityController<*>>()

    /** Launches [cls] as Android does: an activity that finishes in onCreate is neither started nor resumed. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(cls, intent).create()
        if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
        controllers[controller.get()] = controller
        return controller.get()
    }

    /** Recreates [activity] as a rotation does, its fragments restored from its saved state; returns the new one. */
    fun <T : Activity> recreate(activity: T): T {
        @Suppress("UNCHECKED_CAST")
        val controller = controllers.remove(activity) as ActivityController<T>
        controller.recreate()
        controllers[controller.get()] = controller
        settle(500)
        return controller.get()
    }

    /** Waits until the app starts an activity of class [cls] and launches it. */
    fun <T : Activity> waitForActivity(cls: Class<T>, timeoutMs: Long = 15000): T {
        var found: Activity? = null
        idleUntil(timeoutMs, "start of ${cls.simpleName}") {
            val next = followStartedActivity()
            if (next != null) found = next
            found != null && cls.isInstance(found)
        }
        return cls.cast(found)!!
    }

    /** Starts the app from its launcher activity and follows it to [cls]. */
    fun <T : Activity> launchApp(cls: Class<T>): T {
        val splash = launch(SplashActivity::class.java)
        return if (cls.isInstance(splash)) cls.cast(splash)!! else waitForActivity(cls)
    }

    /** The texts shown on the screen of [activity], in view order. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView.rootView)

    fun texts(view: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    fun screenshot(activity: Activity, file: File): File {
        val root = activity.window.decorView.rootView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.absoluteFile.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Chooses the gallery in the app's photo dialog and answers the pick with an image file. */
    fun pickFromGallery(activity: Activity) {
        idleUntil(what = "the photo dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(1)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, request.intent.action)
        val file = File(activity.cacheDir, "picked.png")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle(300)
    }
}
