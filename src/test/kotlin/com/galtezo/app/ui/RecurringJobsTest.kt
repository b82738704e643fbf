/*
 * Checks recurring transactions in two ways. One test adds, changes, pauses, resumes and deletes
 * one from Settings. The other turns a template that is already due into a real transaction when
 * the app starts. DialogLayout is registered before each test and unregistered after it, so
 * Compose can go idle while dialogs are open. Assertions read RecurringTransactionRepository,
 * which is built over the same TransactionRepository that holds the generated transactions.
 */
package com.galtezo.app.ui

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.galtezo.app.AppTestBase
import com.galtezo.app.data.RecurringTransactionRepository
import com.galtezo.app.data.TransactionRepository
import com.galtezo.app.model.Category
import com.galtezo.app.model.PaymentMethod
import com.galtezo.app.model.RecurringPeriod
import com.galtezo.app.model.RecurringTransaction
import com.galtezo.app.model.TransactionType
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.test.espresso.IdlingRegistry
import org.junit.After
import org.junit.Before
import org.junit.Test

class RecurringJobsTest : AppTestBase() {
    private val transactions by lazy { TransactionRepository(database) }
    /**
     * Shares the lazily built transactions repository, so both read the same database.
     */
    private val recurring by lazy { RecurringTransactionRepository(database, transactions) }
    /**
     * Today's date in the default time zone, read again from the system clock on every access.
     */
    private val today get() = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date

    private fun text(t: String) = compose.onNodeWithText(t)
    private fun icon(d: String) = compose.onNodeWithContentDescription(d)
    /** The list reaches the screen through a flow collected off the main thread. */
    private fun waitFor(t: String) = compose.waitUntil(5_000) { compose.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty() }
    private fun stored() = recurring.getAllRecurringTransactionsOnce()

    @Before
    fun layOutDialogs() {
        // Espresso's IdlingRegistry is global, so the matching unregister in @After keeps the
        // resource from staying registered for later tests.
        IdlingRegistry.getInstance().register(DialogLayout)
    }

    @After
    fun stopLayingOutDialogs() {
        IdlingRegistry.getInstance().unregister(DialogLayout)
    }

    @Test
    fun recurringIncomeIsAddedChangedPausedAndDeletedFromSettings() {
        launchApp()
        icon("Ayarlar").performClick()
        text("Tekrarlayan İşlemler").performScrollTo().performClick()
        // The list starts empty and shows its empty-state text.
        text("Henüz tekrarlayan işlem yok").assertExists()

        icon("Tekrarlayan İşlem Ekle").performClick()
        // Only the type is chosen. The assertion below expects SALARY, cash and monthly, so these
        // are the defaults for income.
        text("Gelir").performClick()
        text("Tutar (₺)").performTextInput("0")
        text("Kaydet").performClick()
        // An amount of 0 is refused, and nothing is stored until the valid 1500 is saved.
        text("Lütfen geçerli bir tutar girin").assertExists()
        text("Tutar (₺)").performTextReplacement("1500")
        text("Açıklama").performTextInput("Maaş ödemesi")
        text("Kaydet").performClick()
        val added = stored().single()
        // Compares the whole record so every default is pinned, including a start date and a next
        // due date that are both today. Only the id is copied from the stored row.
        assertEquals(RecurringTransaction(id = added.id, type = TransactionType.INCOME, amount = 1500.0, category = Category.SALARY,
            description = "Maaş ödemesi", paymentMethod = PaymentMethod.CASH, period = RecurringPeriod.MONTHLY,
            startDate = today, nextDueDate = today), added)
        // The row shows the amount signed and in Turkish format: 1500 becomes "+₺1.500,00".
        waitFor("+₺1.500,00")

        icon("Tutarı Değiştir").performClick()
        // An emptied field is refused with the same message as 0.
        text("Yeni Tutar (₺)").performTextReplacement("")
        text("Kaydet").performClick()
        text("Lütfen geçerli bir tutar girin").assertExists()
        text("Yeni Tutar (₺)").performTextReplacement("1750")
        text("Kaydet").performClick()
        assertEquals(1750.0, stored().single().amount, 0.0)

        // Pausing clears isActive and shows "Duraklatıldı". "Devam Ettir" sets it back.
        icon("Duraklat").performClick()
        waitFor("Duraklatıldı")
        assertEquals(false, stored().single().isActive)
        icon("Devam Ettir").performClick()
        assertEquals(true, stored().single().isActive)

        icon("Sil").performClick()
        // Deleting has no confirmation step here. The row is gone at once, and the list returns to
        // its empty state.
        assertTrue(stored().isEmpty())
        waitFor("Henüz tekrarlayan işlem yok")
    }

    @Test
    fun dueRecurringExpenseBecomesTransactionAtAppStart() {
        // Due yesterday, so the template is already past due when the app launches.
        val due = today.minus(DatePeriod(days = 1))
        // Inserted before launchApp, so the startup processing finds it.
        val id = recurring.insertRecurringTransaction(RecurringTransaction(type = TransactionType.EXPENSE, amount = 250.0,
            category = Category.INTERNET_BILL, description = "Fiber internet", paymentMethod = PaymentMethod.CREDIT_CARD,
            period = RecurringPeriod.MONTHLY, startDate = due, nextDueDate = due))
        launchApp()

        // Exactly one transaction must be generated for the single past-due occurrence.
        val made = transactions.getAllTransactionsOnce().single()
        // The generated transaction copies amount, category and description, is dated at the due
        // date rather than at launch, and links back to the template id with isRecurring set.
        assertEquals(listOf<Any?>(250.0, Category.INTERNET_BILL, "Fiber internet", due, id, true),
            listOf(made.amount, made.category, made.description, made.date, made.recurringTemplateId, made.isRecurring))
        // After one monthly occurrence, the next due date moves one calendar month past the old
        // one.
        assertEquals(due.plus(DatePeriod(months = 1)), stored().single().nextDueDate)
    }
}
