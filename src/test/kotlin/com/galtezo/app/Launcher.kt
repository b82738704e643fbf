/*
 * Runs as a JUnit test so that Robolectric can host the app. The compose rule supplies only the
 * harness that waits for idle and exposes the semantics tree.
 */
package com.galtezo.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the program as its users do, with Robolectric as the Android host: creates the content
 * provider the manifest declares, builds and resumes MainActivity on a fresh app data folder,
 * prints the texts the screen shows and saves a screenshot to target/screenshots/start.png.
 * Not a test: run it with `mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        Robolectric.setupContentProvider(
            AndroidContextProvider::class.java, "com.galtezo.app.resources.AndroidContextProvider"
        )
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitForIdle()
            println("== MainActivity shows:")
            // Walks the tree depth-first. Plain texts are printed as they are, and editable field
            // contents are printed in brackets so input fields stand out from labels.
            fun walk(node: SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) }
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("[${it.text}]") }
                node.children.forEach { walk(it) }
            }
            // The unmerged tree keeps each text on its own node instead of folding it into a
            // clickable parent.
            walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // The bitmap takes the decor view's laid-out size. The NATIVE graphics mode is
                // what lets draw produce real pixels.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val out = File("target/screenshots/start.png").apply { parentFile?.mkdirs() }
                // The quality of 100 has no effect for PNG, which is lossless.
                out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("== screenshot: ${out.path}")
            }
        }
    }
}
