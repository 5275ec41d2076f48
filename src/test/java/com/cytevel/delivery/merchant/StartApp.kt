package com.cytevel.delivery.merchant

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.cytevel.delivery.merchant.testing.StandInRule
import com.cytevel.delivery.merchant.testing.clickTopmost
import com.cytevel.delivery.merchant.testing.pressBack
import com.cytevel.delivery.merchant.testing.waitForText
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start: the host's part only. It starts the backend stand-in, launches the real
 * CytevelMerchantApplication and MainActivity under Robolectric, plays the optional input steps of
 * `-Dstart.steps` ("type:Label=value;click:Text;wait:Text;order:;back:", separated by ';', where order: places
 * a customer order at the stand-in and back: presses back), then prints the texts
 * on screen and writes a screenshot to `-Dstart.screenshot`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun start() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitUntil(15_000) { screenTexts().isNotEmpty() }
            runCatching { playSteps(scenario) }.onFailure { it.printStackTrace() }
            Thread.sleep(500)
            compose.waitForIdle()
            println("---- on screen ----")
            screenTexts().forEach(::println)
            val shot = File(System.getProperty("start.screenshot") ?: "target/start-screen.png").absoluteFile
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                shot.parentFile?.mkdirs()
                shot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("---- screenshot: $shot ----")
        }
    }

    private fun playSteps(scenario: ActivityScenario<MainActivity>) = System.getProperty("start.steps").orEmpty().split(';').filter { it.isNotBlank() }.forEach { step ->
        val (verb, arg) = step.split(':', limit = 2)
        when (verb) {
            "type" -> arg.split('=', limit = 2).let { (label, value) ->
                compose.waitForText(label)
                compose.onAllNodesWithText(label).onFirst().performTextInput(value)
            }
            "click" -> {
                compose.waitUntil(20_000) { shown(arg) }
                compose.clickTopmost(arg)
            }
            "wait" -> compose.waitForText(arg, 20_000)
            "order" -> println("placed order " + standIn.server.placeOrder())
            "back" -> {
                // With no callback of the app's enabled, back is left to the system, which leaves the app.
                scenario.onActivity { if (!it.onBackPressedDispatcher.hasEnabledCallbacks()) println("back: leaves the app") }
                scenario.pressBack()
            }
        }
        compose.waitForIdle()
    }

    private fun screenTexts(): List<String> =
        compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes().flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
        }.distinct()

    /** True once [text] is on something clickable, scrolling each list toward it (a list composes only what fits). */
    private fun shown(text: String): Boolean {
        val lists = compose.onAllNodes(hasScrollToNodeAction())
        repeat(lists.fetchSemanticsNodes().size) { runCatching { lists[it].performScrollToNode(hasText(text)) } }
        return compose.onAllNodes(hasText(text) and hasClickAction()).fetchSemanticsNodes().isNotEmpty()
    }
}
