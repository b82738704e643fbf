/*
 * Exercises savings goals: creating one with validation, adding, editing and deleting deposits,
 * renaming, retargeting and deleting a goal, and the milestone celebration. Goals are seeded
 * either in launchApp's seed lambda or straight through SavingsGoalRepository. After each save,
 * the goal and its deposits are read back synchronously. waitForText polls only where text reaches
 * the screen through its data flow. The last test calls the repository alone to pin the milestone
 * rule: each deposit reports the highest milestone it newly crosses, and never one reached before.
 */
package com.galtezo.app.ui

import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.galtezo.app.AppTestBase
import com.galtezo.app.data.SavingsGoalRepository
import com.galtezo.app.model.SavingsGoal
import com.galtezo.app.model.SavingsPlanType
import com.galtezo.app.util.MilestoneCalculator
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class GoalJobsTest : AppTestBase() {
    private val goals by lazy { SavingsGoalRepository(database) }
    /**
     * A fixed date for creation and deposits, so the seeded values never depend on the clock.
     */
    private val day = LocalDate(2025, 1, 1)

    /**
     * Every seeded goal is called "Tatil" and is amount-based. The UI tests find it by that name.
     */
    private fun goal(target: Double) =
        SavingsGoal(name = "Tatil", targetAmount = target, planType = SavingsPlanType.AMOUNT_BASED, createdAt = day)

    /**
     * Reads deposits straight from the generated queries, so the rows actually written are checked
     * apart from the goal's savedAmount.
     */
    private fun deposits() = database.depositQueries.getAllDeposits().executeAsList()

    /**
     * With substring set, the text only has to be contained in a node. This is needed for
     * assistant messages that quote the goal name inside longer text.
     */
    private fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(5_000) { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    /** Launches with a seeded goal and opens its detail screen. */
    private fun openGoal(target: Double, assistantEnabled: Boolean = false) {
        // The seed lambda writes the goal before the UI starts, so the Hedefler list already has
        // it.
        launchApp(assistantEnabled) { SavingsGoalRepository(this).insertGoal(goal(target)) }
        compose.onNodeWithText("Hedefler").performClick()
        waitForText("Tatil")
        compose.onNodeWithText("Tatil").performClick()
        // "Para Ekle" appears only on the detail screen, so its arrival means the navigation has
        // finished.
        waitForText("Para Ekle")
    }

    @Test
    fun createGoalRefusesEmptyNameAndZeroTargetThenTheAssistantGreetsIt() {
        launchApp(assistantEnabled = true)
        compose.onNodeWithText("Hedefler").performClick()
        compose.onNodeWithText("Yeni Hedef Oluştur").performClick()
        // Saving with both fields empty reports the missing name first, so the name is checked
        // before the amount.
        compose.onNodeWithText("Hedefi Kaydet").performClick()
        compose.onNodeWithText("Lütfen hedef adını girin").assertExists()
        compose.onNodeWithText("Hedef Adı").performTextInput("Tatil")
        compose.onNodeWithText("Hedef Tutarı (₺)").performTextInput("0")
        compose.onNodeWithText("Hedefi Kaydet").performClick()
        compose.onNodeWithText("Lütfen geçerli bir hedef tutarı girin").assertExists()
        // Neither refused attempt may have written a goal.
        assertTrue(goals.getAllGoalsOnce().isEmpty())

        compose.onNodeWithText("Hedef Tutarı (₺)").performTextReplacement("5000")
        compose.onNodeWithText("Hedefi Kaydet").performClick()
        // The single stored goal must carry exactly the typed name and the replaced target.
        assertEquals(listOf("Tatil" to 5000.0), goals.getAllGoalsOnce().map { it.name to it.targetAmount })
        // The assistant's greeting quotes the goal name in single quotes. The greeting is
        // asynchronous, so it is polled.
        waitForText("'Tatil'", substring = true)
    }

    @Test
    fun depositIsAddedEditedAndDeleted() {
        // A target of 100 000 keeps deposits of 50 and 80 below 1 %, the first milestone. No
        // celebration dialog can then get in the way of the edit and delete buttons.
        openGoal(100_000.0)
        compose.onNodeWithText("Para Ekle").performClick()
        compose.onNodeWithText("Tutar (₺)").performTextInput("50")
        compose.onNodeWithText("Not (isteğe bağlı)").performTextInput("ilk")
        compose.onNodeWithText("Kaydet").performClick()
        assertEquals(listOf(50.0 to "ilk"), deposits().map { it.amount to it.note })
        // savedAmount follows the deposits. Adding, editing and deleting move it to 50, then 80,
        // then 0, with no drift.
        assertEquals(50.0, goals.getAllGoalsOnce().single().savedAmount, 0.0)

        waitForText("ilk")
        // Editing replaces the amount of the existing deposit row instead of adding a second one,
        // as the single-element list below shows.
        compose.onNodeWithContentDescription("Birikimi Düzenle").performClick()
        compose.onNodeWithText("Tutar (₺)").performTextReplacement("80")
        compose.onNodeWithText("Kaydet").performClick()
        assertEquals(listOf(80.0), deposits().map { it.amount })
        assertEquals(80.0, goals.getAllGoalsOnce().single().savedAmount, 0.0)

        // The row shows the edited amount as a signed deposit, "+₺80,00", before it is deleted.
        waitForText("+₺80,00")
        compose.onNodeWithContentDescription("Birikimi Sil").performClick()
        assertTrue(deposits().isEmpty())
        assertEquals(0.0, goals.getAllGoalsOnce().single().savedAmount, 0.0)
    }

    @Test
    fun goalIsRenamedRetargetedAndDeleted() {
        openGoal(1000.0)
        compose.onNodeWithText("Adı Değiştir").performClick()
        compose.onNodeWithText("Hedef Adı").performTextReplacement("Araba")
        compose.onNodeWithText("Kaydet").performClick()
        assertEquals("Araba", goals.getAllGoalsOnce().single().name)

        compose.onNodeWithContentDescription("Hedef Tutarını Değiştir").performClick()
        // Retargeting to 0 is refused with the same message as on creation, and the stored target
        // stays 1000.
        compose.onNodeWithText("Hedef Tutarı (₺)").performTextReplacement("0")
        compose.onNodeWithText("Kaydet").performClick()
        compose.onNodeWithText("Lütfen geçerli bir hedef tutarı girin").assertExists()
        compose.onNodeWithText("Hedef Tutarı (₺)").performTextReplacement("2500")
        compose.onNodeWithText("Kaydet").performClick()
        assertEquals(2500.0, goals.getAllGoalsOnce().single().targetAmount, 0.0)

        // Deleting asks for confirmation with "Evet, Sil". Afterwards the list is empty and offers
        // to create a new goal.
        compose.onNodeWithContentDescription("Hedefi Sil").performClick()
        compose.onNodeWithText("Evet, Sil").performClick()
        assertTrue(goals.getAllGoalsOnce().isEmpty())
        waitForText("Yeni Hedef Oluştur")
    }

    @Test
    fun depositCrossingAMilestoneCelebratesNotifiesAndTheAssistantSpeaksAfter() {
        // A deposit of 100 on a target of 1000 is exactly 10 %, so the celebration and the
        // notification are those for 10.
        openGoal(1000.0, assistantEnabled = true)
        compose.onNodeWithText("Para Ekle").performClick()
        compose.onNodeWithText("Tutar (₺)").performTextInput("100")
        compose.onNodeWithText("Kaydet").performClick()

        // Takes the title from the app's own message table, so the test follows any change to its
        // wording.
        val message = MilestoneCalculator.getCelebrationMessage(10)
        waitForText(message.title)
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        // Exactly one notification is posted, titled with the celebration title, a dash, and the
        // goal name.
        assertEquals(listOf("${message.title} - Tatil"), posted.map { it.extras.getString(Notification.EXTRA_TITLE) })

        // While the celebration is showing, the assistant's message quoting the goal is held back.
        // It may appear only after "Devam Et" closes the celebration.
        compose.onNodeWithText("'Tatil'", substring = true).assertDoesNotExist()
        compose.onNodeWithText("Devam Et").performClick()
        waitForText("'Tatil'", substring = true)
    }

    @Test
    fun eachDepositReportsOnlyTheHighestNewlyCrossedMilestoneAndNeverRepeatsOne() {
        // Works on the repository alone, with no UI launched, so milestone results come back
        // directly from addDeposit.
        val id = goals.insertGoal(goal(1000.0))
        // Each call adds to the running total. newMilestonePercent is null when the deposit
        // crosses no milestone that had not already been reached.
        fun deposit(amount: Double) = goals.addDeposit(id, amount, day)

        assertNull(deposit(5.0).newMilestonePercent)          // 0.5 % → 0 %
        assertEquals(3, deposit(25.0).newMilestonePercent)    // 3 %: crosses 1, 2 and 3
        assertNull(deposit(5.0).newMilestonePercent)          // 3.5 % is still 3 %
        assertEquals(10, deposit(100.0).newMilestonePercent)  // 13.5 %: crosses 4, 5 and 10
        // The deposits sum to 5 + 25 + 5 + 100 + 865 = 1000, exactly the target, which gives 100 %
        // and completion.
        val last = deposit(865.0)                             // 100 %
        assertEquals(100, last.newMilestonePercent)
        assertTrue(last.isGoalCompleted)
        assertNull(deposit(50.0).newMilestonePercent)         // past the target, capped at 100 %
    }
}
