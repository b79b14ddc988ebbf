package com.jalverel.helpontour

import android.app.Activity
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app (not a unit test: surefire's includes don't match its name). Starts the stand-in server, launches
 * SplashActivity, follows the activities it opens until the screen settles, prints the texts on the screen and
 * writes a screenshot (-Dlaunch.out, default target/screenshots/launch.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launcher {
    @Test
    fun launch() {
        AppDriver.startServer()
        var activity: Activity = AppDriver.launch(SplashActivity::class.java)
        // follows the activities that the app opens until none is opened for three seconds
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idle()
            AppDriver.followStartedActivity()?.let { activity = it; quietSince = System.currentTimeMillis() }
            Thread.sleep(20)
        }
        println("screen: ${activity.javaClass.simpleName}")
        AppDriver.texts(activity).forEach { println("  $it") }
        val out = AppDriver.screenshot(activity, File(System.getProperty("launch.out") ?: "target/screenshots/launch.png"))
        println("screenshot: ${out.absolutePath}")
    }
}
