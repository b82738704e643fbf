/*
 * Fills the add-expense and add-income forms through their visible labels, then reads the database
 * back through the repositories. Each assertion therefore covers parsing, category choice and
 * storage together. Receipt tests use Robolectric shadows: a stream registered on the content
 * resolver plays the gallery's part, and results delivered to the activity complete the picker or
 * camera request. The category tests add, rename and delete custom categories and follow the
 * transaction rows they affect. savedOne is the shared end point: it waits for the asynchronous
 * save and requires exactly one stored transaction.
 */
package com.galtezo.app.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.galtezo.app.AppTestBase
import com.galtezo.app.data.CustomCategoryRepository
import com.galtezo.app.data.TransactionRepository
import com.galtezo.app.model.Category
import com.galtezo.app.model.CustomCategory
import com.galtezo.app.model.PaymentMethod
import com.galtezo.app.model.Transaction
import com.galtezo.app.model.TransactionType
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

class TransactionJobsTest : AppTestBase() {
    /**
     * Lazy, so database is read on first use, which in every test comes after launchApp.
     */
    private val transactions by lazy { TransactionRepository(database) }
    private val customCategories by lazy { CustomCategoryRepository(database) }

    /**
     * Scrolls the node into view first, since buttons such as Kaydet may sit below the visible
     * part of the form.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun type(label: String, text: String) = compose.onNodeWithText(label).performTextInput(text)

    /**
     * Only a prefix is typed. onNodeWithText matches whole texts and needs exactly one node, so a
     * search field holding the full name would also match and make the click fail.
     */
    private fun pickCategory(search: String, name: String) {
        compose.onNodeWithText("Kategori").performClick()
        type("Kategori ara", search)
        compose.onNodeWithText(name).performClick()
    }

    private fun savedOne(): Transaction {
        // Polls for up to 5 000 ms because the save completes asynchronously. single() then fails
        // on zero rows or on more than one, so a double save is caught.
        compose.waitUntil(5_000) { transactions.getAllTransactionsOnce().isNotEmpty() }
        return transactions.getAllTransactionsOnce().single()
    }

    @Test
    fun addExpenseWithTurkishAmountAndCategory() {
        launchApp()
        compose.onNodeWithText("Gider Ekle").performClick()
        // A comma decimal separator: "12,50" must be stored as 12.5.
        type("Tutar (₺)", "12,50")
        pickCategory("Mark", "Market")
        type("Açıklama", "Ekmek")
        click("Kaydet")

        val saved = savedOne()
        assertEquals(TransactionType.EXPENSE, saved.type)
        assertEquals(12.5, saved.amount, 0.0)
        assertEquals(Category.MARKET, saved.category)
        assertEquals("Ekmek", saved.description)
        // No date was entered, so the form must default to today in the default time zone.
        assertEquals(Clock.System.todayIn(TimeZone.currentSystemDefault()), saved.date)
    }

    @Test
    fun addIncomeWithDotAmount() {
        launchApp()
        compose.onNodeWithText("Gelir Ekle").performClick()
        // A dot separator is accepted too: "1500.75" becomes 1500.75.
        type("Tutar (₺)", "1500.75")
        pickCategory("Serbest", "Serbest Çalışma")
        click("Kaydet")

        val saved = savedOne()
        assertEquals(TransactionType.INCOME, saved.type)
        assertEquals(1500.75, saved.amount, 0.0)
        assertEquals(Category.FREELANCE, saved.category)
    }

    @Test
    fun emptyOrZeroAmountIsRefused() {
        launchApp()
        compose.onNodeWithText("Gider Ekle").performClick()
        // The first attempt leaves the amount empty. The second enters "0,00", which parses to
        // zero. Both must show the same message and store nothing.
        click("Kaydet")
        compose.onNodeWithText("Lütfen sıfırdan büyük geçerli bir tutar girin").assertExists()
        type("Tutar (₺)", "0,00")
        click("Kaydet")
        compose.onNodeWithText("Lütfen sıfırdan büyük geçerli bir tutar girin").assertExists()
        // waitForIdle lets any pending save finish before the table is checked for emptiness.
        compose.waitForIdle()
        assertTrue(transactions.getAllTransactionsOnce().isEmpty())
    }

    /**
     * A 4×4 PNG encoded once per test instance. It is both what the gallery or camera supplies and
     * what the stored file must equal byte for byte, so any re-encoding fails the check.
     */
    private val image by lazy {
        ByteArrayOutputStream().also {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
    }

    private fun assertStoredReceipt() {
        // !! fails the test when no receipt path was stored. The file must sit under a
        // receipt_images path and hold the original bytes.
        val path = savedOne().receiptPhotoPath!!
        assertTrue(path.contains("receipt_images"))
        assertArrayEquals(image, File(path).readBytes())
    }

    @Test
    fun expenseWithGalleryReceiptStoresTheImage() {
        launchApp()
        val uri = Uri.parse("content://receipts/fis.png")
        // The shadow resolver returns this stream when the app opens the URI, taking the place of
        // the gallery's content provider.
        shadowOf(context.contentResolver).registerInputStream(uri, ByteArrayInputStream(image))

        compose.onNodeWithText("Gider Ekle").performClick()
        type("Tutar (₺)", "99")
        click("Galeri")
        val shadowActivity = shadowOf(activity())
        // This is the intent the Galeri button launched. Delivering RESULT_OK with the URI as data
        // completes the pick the way the gallery would.
        val request = shadowActivity.nextStartedActivityForResult
        shadowActivity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        click("Kaydet")
        assertStoredReceipt()
    }

    @Test
    fun expenseWithCameraReceiptStoresThePhoto() {
        launchApp()
        // Camera permission is granted up front, so clicking Kamera goes straight to the capture
        // intent.
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
        compose.onNodeWithText("Gider Ekle").performClick()
        type("Tutar (₺)", "64,30")
        click("Kamera")
        // The camera app writes the photo to the provider URI it was handed.
        val shadowActivity = shadowOf(activity())
        val request = shadowActivity.nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        // The capture intent must carry EXTRA_OUTPUT; !! fails the test otherwise.
        val uri = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        context.contentResolver.openOutputStream(uri)!!.use { it.write(image) }
        // An empty result intent is enough because the app takes the photo from the URI it handed
        // out, not from the result.
        shadowActivity.receiveResult(request.intent, Activity.RESULT_OK, Intent())
        click("Kaydet")
        assertStoredReceipt()
    }

    @Test
    fun customCategoryAddedInAddExpenseIsSavedWithItsId() {
        launchApp()
        compose.onNodeWithText("Gider Ekle").performClick()
        type("Tutar (₺)", "20")
        compose.onNodeWithText("Kategori").performClick()
        compose.onNodeWithText("Yeni Kategori").performClick()
        type("Kategori Adı", "Hobi")
        compose.onNodeWithText("Ekle").performClick()
        // The new category reaches the list through the database, so the test waits until a Hobi
        // node exists before clicking it.
        compose.waitUntil(5_000) { compose.count(hasText("Hobi")) > 0 }
        compose.onNodeWithText("Hobi").performClick()
        click("Kaydet")

        // A category created from the expense form must be stored with EXPENSE type. The
        // transaction must use the CUSTOM_EXPENSE marker and link to the category through its
        // generated id.
        val category = customCategories.getAllCustomCategoriesOnce().single()
        assertEquals(TransactionType.EXPENSE, category.type)
        val saved = savedOne()
        assertEquals(Category.CUSTOM_EXPENSE, saved.category)
        assertEquals(category.id, saved.customCategoryId)
    }

    @Test
    fun customCategoryRenamedAndDeletedInCategoryManagementFromSettings() {
        // Seeds one custom expense category and one transaction pointing at its returned id, so
        // the deletion has a row to move.
        launchApp {
            val id = CustomCategoryRepository(this).insertCustomCategory(
                CustomCategory(name = "Hobi", emoji = "🎨", type = TransactionType.EXPENSE,
                    createdAt = Clock.System.todayIn(TimeZone.currentSystemDefault()))
            )
            TransactionRepository(this).insertTransaction(
                Transaction(type = TransactionType.EXPENSE, amount = 40.0, category = Category.CUSTOM_EXPENSE,
                    customCategoryId = id, description = "Boya",
                    date = Clock.System.todayIn(TimeZone.currentSystemDefault()), paymentMethod = PaymentMethod.CASH)
            )
        }
        compose.onNodeWithContentDescription("Ayarlar").performClick()
        click("Kategoriler")

        // The edit and delete buttons are found by content descriptions that embed the category
        // name.
        compose.onNodeWithContentDescription("Hobi kategorisini düzenle").performClick()
        compose.onNodeWithText("Kategori Adı").performTextReplacement("Sanat")
        compose.onNodeWithText("Kaydet").performClick()
        compose.waitUntil(5_000) { customCategories.getAllCustomCategoriesOnce().single().name == "Sanat" }

        // After the rename, the delete button's description carries the new name, so the test
        // waits for the recomposed list.
        compose.waitUntil(5_000) { compose.count(hasContentDescription("Sanat kategorisini sil")) > 0 }
        compose.onNodeWithContentDescription("Sanat kategorisini sil").performClick()
        // The confirmation states how many transactions use the category, here exactly 1.
        compose.onNodeWithText("Bu kategoriyi kullanan 1 işlem \"Diğer Gider\" kategorisine taşınacak.").assertExists()
        compose.onNodeWithText("Sil").performClick()

        compose.waitUntil(5_000) { customCategories.getAllCustomCategoriesOnce().isEmpty() }
        // Deleting the category must keep its transaction, moving it to OTHER_EXPENSE and clearing
        // customCategoryId.
        val moved = transactions.getAllTransactionsOnce().single()
        assertEquals(Category.OTHER_EXPENSE, moved.category)
        assertNull(moved.customCategoryId)
    }
}

/**
 * Counts matching nodes without asserting, unlike onNode, which fails unless exactly one node
 * matches. This lets it be polled inside waitUntil while the nodes are still missing.
 */
private fun ComposeTestRule.count(matcher: SemanticsMatcher) = onAllNodes(matcher).fetchSemanticsNodes().size
