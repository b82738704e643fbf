/*
 * Covers jobs done from Home: first-run onboarding and disclaimer, editing and deleting a
 * transaction in Home's list, the stored view mode, the all-transactions list with its category
 * chip, per-category lists, and the receipt viewer. Transactions are seeded through the
 * BudgetDatabase.add extension inside launchApp's seed lambda. Rows appear only after launch, so
 * scrollTo retries until the list can reach the wanted node. Results are read back through
 * TransactionRepository, AppSettingsRepository or SelmaSettingsRepository.
 */
package com.galtezo.app.ui

import android.util.Base64
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.galtezo.app.AppTestBase
import com.galtezo.app.data.AppSettingsRepository
import com.galtezo.app.data.SelmaSettingsRepository
import com.galtezo.app.data.TransactionRepository
import com.galtezo.app.db.BudgetDatabase
import com.galtezo.app.model.Category
import com.galtezo.app.model.PaymentMethod
import com.galtezo.app.model.Transaction
import com.galtezo.app.model.TransactionViewMode
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

class HomeJobsTest : AppTestBase() {
    /**
     * A getter, so each access builds a repository over the database currently held by the base
     * class instead of keeping one.
     */
    private val transactions get() = TransactionRepository(database)

    /**
     * Every seeded row is 50.0 in cash on the same fixed date. Its type is taken from the
     * category, and receipt sets the stored photo path.
     */
    private fun BudgetDatabase.add(description: String, category: Category = Category.MARKET, receipt: String? = null) {
        TransactionRepository(this).insertTransaction(
            Transaction(
                type = category.type, amount = 50.0, category = category, description = description,
                date = LocalDate(2025, 1, 15), paymentMethod = PaymentMethod.CASH, receiptPhotoPath = receipt
            )
        )
    }

    /** Scrolls Home's list to the node, waiting for the transactions to arrive from the database. */
    private fun scrollTo(matcher: SemanticsMatcher) {
        // performScrollToNode fails while no matching row is in the list yet. runCatching turns
        // that failure into false, so waitUntil keeps polling instead of failing the test.
        compose.waitUntil(5_000) { runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(matcher) }.isSuccess }
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    @Test
    fun freshStartShowsOnboardingThenDisclaimerThenHomeAndSecondStartGoesHome() {
        // A first start shows the greeting, then the disclaimer confirmed with "Anladım", and only
        // then Home with its bottom bar and add button.
        launchFresh()
        compose.onNodeWithText("Merhaba!").assertExists()
        click("İsmimi değiştir")
        compose.onNodeWithText("Asistan adı").performTextReplacement("Ayşe")
        click("Başlayalım")
        click("Anladım")
        compose.onNodeWithText("Bütçem").assertExists()
        compose.onNodeWithText("Ana Sayfa").assertExists()
        compose.onNodeWithContentDescription("Ekle").assertExists()
        // The name typed during onboarding is stored as the assistant's name.
        assertEquals("Ayşe", SelmaSettingsRepository(database).getSettings().assistantName)

        // Closes the activity and launches again. Neither the greeting nor the disclaimer may come
        // back, so both are remembered as done.
        scenario!!.close()
        launchFresh()
        compose.onNodeWithText("Bütçem").assertExists()
        compose.onNodeWithText("Merhaba!").assertDoesNotExist()
        compose.onNodeWithText("Anladım").assertDoesNotExist()
    }

    @Test
    fun editFromHomeRefusesZeroAndStoresNewAmountAndDescription() {
        launchApp { add("Kahve") }
        scrollTo(hasContentDescription("Düzenle"))
        compose.onNodeWithContentDescription("Düzenle").performClick()
        // An amount of 0 is refused, and the edit dialog stays open with its message.
        compose.onNodeWithText("Tutar (₺)").performTextReplacement("0")
        click("Kaydet")
        compose.onNodeWithText("Geçerli bir tutar girin").assertExists()

        // A decimal comma is accepted: "75,5" must be stored as 75.5.
        compose.onNodeWithText("Tutar (₺)").performTextReplacement("75,5")
        compose.onNodeWithText("Açıklama").performTextReplacement("Çay")
        click("Kaydet")
        // Polled because the edit is saved asynchronously. Once the amount matches, the
        // description from the same save is checked.
        compose.waitUntil(5_000) { transactions.getAllTransactionsOnce().single().amount == 75.5 }
        assertEquals("Çay", transactions.getAllTransactionsOnce().single().description)
    }

    @Test
    fun deleteFromHomeRemovesTheTransaction() {
        launchApp { add("Kahve") }
        // Expenses above income give a negative net balance, shown with its sign.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("-₺ 50,00").fetchSemanticsNodes().isNotEmpty() }
        // Two targets are named "Sil": first the row's delete icon by content description, then
        // the confirmation button by text.
        scrollTo(hasContentDescription("Sil"))
        compose.onNodeWithContentDescription("Sil").performClick()
        click("Sil")
        compose.waitUntil(5_000) { transactions.getAllTransactionsOnce().isEmpty() }
    }

    @Test
    fun viewModeSwitchIsStored() {
        launchApp { add("Kahve") }
        scrollTo(hasText("Liste"))
        click("Liste")
        // Tapping "Liste" must store LIST as the transaction view mode.
        compose.waitUntil(5_000) { AppSettingsRepository(database).getTransactionViewModeOnce() == TransactionViewMode.LIST }
    }

    @Test
    fun allTransactionsListsEveryOneAndTheChipFiltersByCategory() {
        // One market expense and one salary entry, so filtering by the market chip must hide the
        // salary entry while keeping the other.
        launchApp { add("Ekmek"); add("Ekim maaşı", Category.SALARY) }
        scrollTo(hasText("Tümünü Gör"))
        click("Tümünü Gör")
        compose.onNodeWithText("Ekmek").assertExists()
        compose.onNodeWithText("Ekim maaşı").assertExists()
        click("🛒 Market")
        compose.onNodeWithText("Ekmek").assertExists()
        compose.onNodeWithText("Ekim maaşı").assertDoesNotExist()
    }

    @Test
    fun categoryRowOpensThatCategorysTransactions() {
        launchApp { add("Ekmek"); add("Benzin", Category.FUEL) }
        scrollTo(hasText("⛽ Akaryakıt"))
        // Tapping a category row opens the "İşlemler" list with only that category's transactions.
        click("⛽ Akaryakıt")
        compose.onNodeWithText("İşlemler").assertExists()
        compose.onNodeWithText("Benzin").assertExists()
        compose.onNodeWithText("Ekmek").assertDoesNotExist()
    }

    @Test
    fun receiptButtonOpensTheStoredImage() {
        // Writes decoded image bytes into app storage, so the seeded receipt path points at a
        // readable file.
        val png = File(context.filesDir, "receipt.png").apply {
            writeBytes(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT))
        }
        launchApp { add("Market alışverişi", receipt = png.absolutePath) }
        scrollTo(hasContentDescription("Fiş"))
        compose.onNodeWithContentDescription("Fiş").performClick()
        compose.onNodeWithText("Fiş Detayı").assertExists()
        // The viewer must show both its title and the image node.
        compose.onNodeWithContentDescription("Fiş fotoğrafı").assertExists()
    }

    @Test
    fun unreadableReceiptShowsAMessage() {
        // The path names a file that is never written, so loading fails and the viewer shows its
        // error text instead of an image.
        launchApp { add("Market alışverişi", receipt = File(context.filesDir, "yok.png").absolutePath) }
        scrollTo(hasContentDescription("Fiş"))
        compose.onNodeWithContentDescription("Fiş").performClick()
        compose.onNodeWithText("Fiş fotoğrafı yüklenemedi").assertExists()
    }
}
