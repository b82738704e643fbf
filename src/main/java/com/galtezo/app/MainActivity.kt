/*
 * Sets up the app's Android entry point: onCreate opens the database, builds every repository and
 * service, and hands them to the shared App composable together with Android-only callbacks. Those
 * callbacks cover image saving, feedback email, CSV export and ZIP import, and premium purchases.
 * Import runs in two steps: openImportFilePicker stores the caller's result handler and opens the
 * document picker, and the picker's result then reaches handleImportFile, which runs the import
 * and passes the result back to that handler. The lateinit fields and the BillingManager live from
 * onCreate to onDestroy.
 */
package com.galtezo.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.tooling.preview.Preview
import com.galtezo.app.billing.BillingManager
import com.galtezo.app.data.AppSettingsRepository
import com.galtezo.app.data.BudgetLimitRepository
import com.galtezo.app.data.CustomCategoryRepository
import com.galtezo.app.data.CustomSavingsCategoryRepository
import com.galtezo.app.data.DatabaseDriverFactory
import com.galtezo.app.data.RecurringTransactionRepository
import com.galtezo.app.data.SavingsAreaRepository
import com.galtezo.app.data.SavingsGoalRepository
import com.galtezo.app.data.SelmaSettingsRepository
import com.galtezo.app.data.TransactionRepository
import com.galtezo.app.db.BudgetDatabase
import com.galtezo.app.export.AndroidCsvExportService
import com.galtezo.app.export.ExportData
import com.galtezo.app.import_.AndroidCsvImportService
import com.galtezo.app.import_.CsvImporter
import com.galtezo.app.import_.FullImportResult
import com.galtezo.app.notification.MilestoneNotificationScheduler
import com.galtezo.app.util.ImageStorage
import java.io.File

class MainActivity : ComponentActivity() {

    /**
     * Assigned in onCreate; the lambdas given to App and the import path read these, so touching
     * them before onCreate runs throws UninitializedPropertyAccessException.
     */
    private lateinit var transactionRepository: TransactionRepository
    private lateinit var recurringTransactionRepository: RecurringTransactionRepository
    private lateinit var savingsGoalRepository: SavingsGoalRepository
    private lateinit var savingsAreaRepository: SavingsAreaRepository
    private lateinit var customCategoryRepository: CustomCategoryRepository
    private lateinit var customSavingsCategoryRepository: CustomSavingsCategoryRepository
    private lateinit var selmaSettingsRepository: SelmaSettingsRepository
    private lateinit var csvExportService: AndroidCsvExportService
    private lateinit var csvImportService: AndroidCsvImportService
    private lateinit var billingManager: BillingManager

    /**
     * Set by openImportFilePicker, invoked by handleImportFile and then reset to null; a cancelled
     * pick leaves it in place until the next openImportFilePicker call overwrites it.
     */
    private var onImportResultCallback: ((FullImportResult) -> Unit)? = null

    private fun sendFeedbackEmail() {
        // ACTION_SENDTO with a bare mailto: URI limits the targets to email apps, while the extras
        // prefill the recipient, subject and body.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf("info@feedback.example"))
            putExtra(Intent.EXTRA_SUBJECT, "Bütçe Takibi - Geri Bildirim")
            putExtra(Intent.EXTRA_TEXT, "Merhaba,\n\nUygulama hakkında geri bildirimim:\n\n")
        }
        try {
            // Any exception from launching the chooser is printed and swallowed, so a failed
            // launch does not crash the activity.
            startActivity(Intent.createChooser(intent, "E-posta gönder"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Saves receipt image to app's private files directory.
     * Returns the file path if successful, null otherwise.
     */
    private fun saveReceiptImage(bytes: ByteArray, fileName: String): String? {
        return try {
            // Receipts go under filesDir/receipt_images, the app's private storage, and the folder
            // is created on first use.
            val receiptDir = File(filesDir, "receipt_images")
            if (!receiptDir.exists()) {
                receiptDir.mkdirs()
            }
            // For example, fileName "r1.jpg" becomes <filesDir>/receipt_images/r1.jpg; writeBytes
            // replaces any existing file with the same name.
            val file = File(receiptDir, fileName)
            file.writeBytes(bytes)
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * File picker launcher for importing ZIP files.
     */
    private val importFileLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri: Uri? ->
        if (uri != null) {
            // The registration sits in a property initializer, so it runs during construction,
            // before the activity starts, as the Activity Result API requires; a null uri means
            // the user cancelled, and then nothing is imported.
            handleImportFile(uri)
        }
    }

    /**
     * Opens a file picker to select a ZIP file for import.
     * Shows result via callback after import completes.
     */
    private fun openImportFilePicker(onResult: (FullImportResult) -> Unit) {
        // The handler has to be stored before launching, because the picker's result arrives later
        // in a separate callback.
        onImportResultCallback = onResult
        // Both MIME types are passed so that ZIP files are offered whichever of the two types
        // their provider reports.
        importFileLauncher.launch(arrayOf("application/zip", "application/x-zip-compressed"))
    }

    /**
     * Handles the selected file from file picker.
     */
    private fun handleImportFile(uri: Uri) {
        try {
            // A fresh importer is built for each import from the six repositories it fills.
            val importer = CsvImporter(
                transactionRepository,
                recurringTransactionRepository,
                savingsGoalRepository,
                savingsAreaRepository,
                customCategoryRepository,
                customSavingsCategoryRepository
            )

            // The import runs synchronously on this thread, and its counters decide which toast
            // follows.
            val result = csvImportService.importFromZip(uri, importer)
            onImportResultCallback?.invoke(result)
            // Clearing the handler means a later import cannot deliver to a caller from an earlier
            // one.
            onImportResultCallback = null

            // For example, totalImported 40 with totalErrors 2 and isSuccess false shows the
            // partial message with "40" and "2".
            if (result.isSuccess) {
                Toast.makeText(this, "${result.totalImported} kayıt başarıyla içe aktarıldı", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this, "${result.totalImported} kayıt aktarıldı, ${result.totalErrors} hata", Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            // On this path the stored handler is not invoked; the user sees only a toast that
            // carries the exception message.
            e.printStackTrace()
            Toast.makeText(this, "İçe aktarma hatası: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Gathers all data from repositories and exports it to a CSV ZIP file.
     * Opens the share dialog on success.
     */
    private fun exportData() {
        try {
            // Get all data from repositories
            val transactions = transactionRepository.getAllTransactionsOnce()
            // Every list is read once instead of observed, so the export is a snapshot of the data
            // at this moment.
            val recurringTransactions = recurringTransactionRepository.getAllRecurringTransactionsOnce()
            val savingsAreas = savingsAreaRepository.getAllSavingsAreasOnce()
            // Deviations come from the savings-area repository and deposits from the goal
            // repository, each going into the matching ExportData field.
            val deviations = savingsAreaRepository.getAllDeviations()
            val savingsGoals = savingsGoalRepository.getAllGoalsOnce()
            val deposits = savingsGoalRepository.getAllDeposits()
            val customCategories = customCategoryRepository.getAllCustomCategoriesOnce()
            val customSavingsCategories = customSavingsCategoryRepository.getAllCustomSavingsCategoriesOnce()
            val exportData = ExportData(
                transactions = transactions,
                recurringTransactions = recurringTransactions,
                savingsAreas = savingsAreas,
                savingsDeviations = deviations,
                savingsGoals = savingsGoals,
                deposits = deposits,
                customCategories = customCategories,
                customSavingsCategories = customSavingsCategories
            )

            // Export to ZIP and show share dialog
            val success = csvExportService.exportAndShare(exportData)

            // Only a failure shows a toast; on success the share dialog opened by exportAndShare
            // is the user's feedback.
            if (!success) {
                Toast.makeText(this, "Veri aktarımı başarısız oldu", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Any exception from a repository read or from the export becomes a short toast.
            e.printStackTrace()
            Toast.makeText(this, "Hata oluştu: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate, so the window is configured before the
        // activity builds its content.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // Android 13+ posts the budget, goal and milestone notifications only once the user allows them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request code 0 is not checked anywhere here, and the prompt repeats on each onCreate
            // while the permission is still denied.
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }

        // Initialize database
        val driverFactory = DatabaseDriverFactory(applicationContext)
        val driver = driverFactory.createDriver()
        // A single database instance backs every repository created below.
        val database = BudgetDatabase(driver)

        // Initialize repositories
        transactionRepository = TransactionRepository(database)
        // This needs transactionRepository, so it must come after the line above.
        recurringTransactionRepository = RecurringTransactionRepository(database, transactionRepository)
        savingsGoalRepository = SavingsGoalRepository(database)
        savingsAreaRepository = SavingsAreaRepository(database)
        customCategoryRepository = CustomCategoryRepository(database)
        customSavingsCategoryRepository = CustomSavingsCategoryRepository(database)
        // Kept as locals because only the setContent lambda uses them.
        val budgetLimitRepository = BudgetLimitRepository(database)
        val appSettingsRepository = AppSettingsRepository(database)
        // Assigned before BillingManager is built, because the purchase callback below writes the
        // premium flag through this repository.
        selmaSettingsRepository = SelmaSettingsRepository(database)
        // General images are saved through ImageStorage, while receipts use saveReceiptImage and
        // its own folder.
        val imageStorage = ImageStorage(applicationContext)
        val milestoneNotificationScheduler = MilestoneNotificationScheduler(applicationContext)

        // Initialize CSV export/import services
        csvExportService = AndroidCsvExportService(applicationContext)
        csvImportService = AndroidCsvImportService(applicationContext)

        // Initialize Billing Manager
        billingManager = BillingManager(
            context = applicationContext,
            onPurchaseCompleted = { isPremium ->
                // Sync premium status to settings
                selmaSettingsRepository.setPremiumUnlocked(isPremium)
            }
        )
        // Called once after construction; onDestroy pairs with it by calling destroy.
        billingManager.initialize()

        setContent {
            val premiumPrice = billingManager.productDetails.collectAsState()
            // Reading isPurchaseLoading.value below makes App recompose whenever the billing
            // loading flag changes.
            val isPurchaseLoading = billingManager.isLoading.collectAsState()

            // Every Android side effect reaches the shared UI only through these callbacks, so App
            // itself needs no Activity reference.
            App(
                transactionRepository = transactionRepository,
                budgetLimitRepository = budgetLimitRepository,
                recurringTransactionRepository = recurringTransactionRepository,
                savingsGoalRepository = savingsGoalRepository,
                savingsAreaRepository = savingsAreaRepository,
                customCategoryRepository = customCategoryRepository,
                customSavingsCategoryRepository = customSavingsCategoryRepository,
                appSettingsRepository = appSettingsRepository,
                selmaSettingsRepository = selmaSettingsRepository,
                milestoneNotificationScheduler = milestoneNotificationScheduler,
                onSaveImage = { bytes, fileName -> imageStorage.saveImage(bytes, fileName) },
                onSaveReceiptImage = { bytes, fileName -> saveReceiptImage(bytes, fileName) },
                onSendFeedbackEmail = { sendFeedbackEmail() },
                onExportData = { exportData() },
                onImportData = { onResult -> openImportFilePicker(onResult) },
                onPurchasePremium = {
                    billingManager.launchPurchaseFlow(this@MainActivity)
                },
                onRestorePurchases = {
                    billingManager.queryPurchases()
                    Toast.makeText(this@MainActivity, "Satın almalar kontrol ediliyor...", Toast.LENGTH_SHORT).show()
                },
                premiumPrice = billingManager.getFormattedPrice(),
                isPurchaseLoading = isPurchaseLoading.value
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the BillingManager created in onCreate; a recreated activity builds a new one.
        billingManager.destroy()
    }
}

@Preview
@Composable
fun AppAndroidPreview() {
    // The preview calls App with its defaults and passes no repositories or callbacks.
    App()
}
