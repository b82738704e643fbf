/*
 * Drives the budget-limit flows end to end through the Compose UI and checks the outcome in the
 * database through BudgetLimitRepository. Each test launches the app through AppTestBase, then
 * types and taps. Stored limits are polled with waitUntil instead of being asserted straight away.
 * The last test seeds a general limit before launch, then reads Robolectric's shadow
 * NotificationManager and the unmerged semantics tree to see the warnings at 80 % and 100 % of the
 * limit, both as notifications and as assistant messages.
 */
package com.galtezo.app.ui

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.galtezo.app.AppTestBase
import com.galtezo.app.data.BudgetLimitRepository
import com.galtezo.app.model.Category
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class BudgetJobsTest : AppTestBase() {
    /**
     * Lazy, so the repository is created on first use inside a test rather than when the test
     * instance is constructed.
     */
    private val limits by lazy { BudgetLimitRepository(database) }

    /**
     * Blocks for the first emission of the limits flow, so waitUntil's polling lambda gets a plain
     * list snapshot on every round.
     */
    private fun storedLimits() = runBlocking { limits.getAllBudgetLimits().first() }

    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Fills in only the amount, so every other field keeps the form's default. It returns once
     * Home's "Bütçem" title is back, which shows the save has left the add screen.
     */
    private fun addExpense(amount: String) {
        compose.onNodeWithText("Gider Ekle").performClick()
        compose.onNodeWithText("Tutar (₺)").performTextInput(amount)
        click("Kaydet")
        compose.onNodeWithText("Bütçem").assertExists()
    }

    @Test
    fun monthlyLimitIsSetFromSettingsAndZeroIsRefused() {
        launchApp()
        compose.onNodeWithContentDescription("Ayarlar").performClick()
        // A limit of 0 must be refused with a validation message. The field is then replaced, not
        // appended to, so it holds exactly 2000.
        compose.onNodeWithText("Aylık limit (₺)").performTextInput("0")
        click("Limiti Kaydet")
        compose.onNodeWithText("Geçerli bir tutar girin").assertExists()
        compose.onNodeWithText("Aylık limit (₺)").performTextReplacement("2000")
        click("Limiti Kaydet")

        // A null category marks the general monthly limit. The 5-second poll waits for the save to
        // reach the database.
        compose.waitUntil(5_000) { storedLimits().any { it.category == null && it.monthlyLimit == 2000.0 } }
    }

    @Test
    fun categoryLimitIsSetAndDeletedInBudgetLimitScreen() {
        // Reaches the per-category limit screen through Settings, then Kategoriler, then Bütçe
        // Limitleri. The "Market Limiti" dialog proves the Market row opened its own editor.
        launchApp()
        compose.onNodeWithContentDescription("Ayarlar").performClick()
        click("Kategoriler")
        click("Bütçe Limitleri")
        click("Market")
        compose.onNodeWithText("Market Limiti").assertExists()
        compose.onNodeWithText("Kaydet").performClick()
        // An empty field and a value of 0 both give the same "greater than zero" message, and
        // neither writes a limit.
        compose.onNodeWithText("Lütfen sıfırdan büyük geçerli bir limit girin").assertExists()
        compose.onNodeWithText("Aylık Limit (₺)").performTextInput("0")
        compose.onNodeWithText("Kaydet").performClick()
        compose.onNodeWithText("Lütfen sıfırdan büyük geçerli bir limit girin").assertExists()
        compose.onNodeWithText("Aylık Limit (₺)").performTextReplacement("500")
        compose.onNodeWithText("Kaydet").performClick()
        // Only a limit bound to Category.MARKET with 500.0 satisfies the poll. A general limit
        // with the same amount would not.
        compose.waitUntil(5_000) { storedLimits().any { it.category == Category.MARKET && it.monthlyLimit == 500.0 } }
        // The row shows spent over limit. No expenses are seeded, so this reads ₺0,00 / ₺500,00 in
        // the Turkish format with decimal commas.
        compose.onNodeWithText("₺0,00 / ₺500,00").assertExists()

        // Opening the same category again offers "Limiti Sil". After it, no limit of any kind may
        // remain stored.
        click("Market")
        compose.onNodeWithText("Limiti Sil").performClick()
        compose.waitUntil(5_000) { storedLimits().isEmpty() }
    }

    @Test
    fun expensesPastEightyAndHundredPercentWarnAndNotify() {
        // Seeds a general limit of 1000 before the UI starts, with the assistant enabled so that
        // budget warnings also appear as assistant messages.
        launchApp(assistantEnabled = true) { BudgetLimitRepository(this).setBudgetLimit(null, 1000.0) }
        // The shadow keeps every notification posted in this test, so titles can be matched
        // without a status bar.
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Matches on EXTRA_TITLE only. Any posted notification with that exact title counts.
        fun notified(title: String) = notifications.allNotifications.any {
            it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == title
        }
        // Polls for any node whose Text semantics contains a string accepted by said. The unmerged
        // tree is searched so that text inside merged containers is still found.
        fun assistantSays(said: (String) -> Boolean) = compose.waitUntil(10_000) {
            compose.onAllNodes(SemanticsMatcher("assistant message") { node ->
                node.config.getOrNull(SemanticsProperties.Text)?.any { said(it.text) } == true
            }, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }

        // 850 of 1000 is 85 %. That is past the 80 % warning point but still under the limit, so
        // the message quotes %85.
        addExpense("850")
        // Home's budget card shows the bare "Genel Bütçe" label; the assistant's message says more.
        assistantSays { "Genel Bütçe" in it && "%85" in it }
        // The warning notification for crossing 80 % must be posted alongside the assistant's
        // message.
        compose.waitUntil(5_000) { notified("💡 Bütçe Uyarısı") }
        // A tap outside the speech bubble closes the assistant's message.
        compose.onNodeWithText("Bütçem").performClick()

        // Another 200 makes 1050, which is 105 % of the limit. The new message must name the
        // budget but no longer say %85. The check it != "Genel Bütçe" excludes the bare label on
        // Home's budget card.
        addExpense("200")
        assistantSays { "Genel Bütçe" in it && it != "Genel Bütçe" && "%85" !in it }
        // Going over the limit posts a separate notification with the exceeded title.
        compose.waitUntil(5_000) { notified("🚨 Bütçe Aşıldı!") }
    }
}
