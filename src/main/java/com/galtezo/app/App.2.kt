package com.galtezo.app

import androidx.compose.runtime.MutableState
import com.galtezo.app.data.CustomCategoryRepository
import com.galtezo.app.data.SavingsAreaRepository
import com.galtezo.app.data.TransactionRepository
import com.galtezo.app.model.CustomCategory
import com.galtezo.app.model.SavingsArea
import com.galtezo.app.model.SelmaContext
import com.galtezo.app.model.Transaction
import com.galtezo.app.navigation.Screen
import com.galtezo.app.notification.MilestoneNotificationScheduler
import com.galtezo.app.util.SelmaManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * İşlemi kaydeder; depo yoksa bellekteki listeye yeni bir id ile ekler ve ana ekrana döner.
 */
private fun onTransactionSaved(
	transactionRepository: TransactionRepository?,
	coroutineScope: CoroutineScope,
	onSaveReceiptImage: ((Long, ByteArray) -> Unit)?,
	inMemoryTransactionsState: MutableState<List<Transaction>>,
	nextIdState: MutableState<Long>,
	currentScreenState: MutableState<Screen>,
	transaction: Transaction,
	receiptPhotoBytes: ByteArray?
) {
	if (transactionRepository != null) {
		coroutineScope.launch {
			saveTransaction(
				transaction,
				receiptPhotoBytes,
				transactionRepository,
				onSaveReceiptImage
			)
		}
	} else {
		val currentList = inMemoryTransactionsState.value
		// Ids come from a counter that only grows, so each in-memory transaction gets a distinct
		// id. Receipt bytes are not kept on this path.
		val newId = nextIdState.value
		nextIdState.value = newId + 1
		inMemoryTransactionsState.value = currentList + transaction.copy(id = newId)
	}
	// The screen switches to Home at once, without waiting for the launched save to finish.
	currentScreenState.value = Screen.Home
}

private fun onCustomCategoryAdded(
	coroutineScope: CoroutineScope,
	customCategoryRepository: CustomCategoryRepository,
	category: CustomCategory
) {
	coroutineScope.launch {
		saveCustomCategory(category, customCategoryRepository)
	}
}

private fun onCustomCategoryUpdated(
	coroutineScope: CoroutineScope,
	customCategoryRepository: CustomCategoryRepository,
	id: Long,
	name: String,
	emoji: String
) {
	coroutineScope.launch {
		updateCustomCategory(customCategoryRepository, id, name, emoji)
	}
}

private fun onCustomCategoryDeleted(
	coroutineScope: CoroutineScope,
	transactionRepository: TransactionRepository,
	customCategoryRepository: CustomCategoryRepository,
	id: Long
) {
	coroutineScope.launch {
		deleteCustomCategory(transactionRepository, customCategoryRepository, id)
	}
}

private fun onAllTransactionsDeleted(
	coroutineScope: CoroutineScope,
	transactionRepository: TransactionRepository
) {
	coroutineScope.launch {
		deleteAllTransactions(transactionRepository)
	}
}

private fun onSavingsAreaActiveToggled(
	savingsAreaRepository: SavingsAreaRepository?,
	areaId: Long,
	area: SavingsArea,
	milestoneNotificationScheduler: MilestoneNotificationScheduler?
) {
	// The stored status becomes the opposite of the current one.
	savingsAreaRepository?.updateActiveStatus(areaId, !area.isActive)

	// Sigara alanı değişiminde bildirimleri yönet
	if (area.isSmoking && milestoneNotificationScheduler != null) {
		// isActive is the value before the toggle, so true means the area is being switched off
		// now. Notifications follow this even when the repository is null and nothing was saved.
		if (area.isActive) {
			// Kapatılıyorsa bildirimleri iptal et
			milestoneNotificationScheduler.cancelMilestones(areaId)
		} else {
			// Açılıyorsa bildirimleri zamanla
			milestoneNotificationScheduler.scheduleSmokingMilestones(
				areaId = areaId,
				startDate = area.startInstant,
				areaName = area.name
			)
		}
	}
}

/**
 * Kutlama popup'ı kapatıldığında state'leri temizler ve Selma mesajı gösterir.
 */
private fun onCelebrationDismissed(
	selmaManager: SelmaManager?,
	celebrationDataState: MutableState<CelebrationData?>,
	showCelebrationState: MutableState<Boolean>
) {
	// Read the data before clearing the state, because the Selma message below still needs the
	// goal name and percent.
	val data = celebrationDataState.value
	showCelebrationState.value = false
	celebrationDataState.value = null
	// Selma kutlama mesajı göster
	if (selmaManager != null && data != null) {
		// A percent of 100 or more shows GOAL_COMPLETED; for example, 75 shows GOAL_MILESTONE.
		selmaManager.showMessage(
			context = if (data.percent >= 100) SelmaContext.GOAL_COMPLETED else SelmaContext.GOAL_MILESTONE,
			placeholders = mapOf(
				"goalName" to data.goalName,
				"percent" to data.percent
			),
			delayMs = 500L
		)
	}
}

/**
 * Tasarruf alanı kutlama popup'ı kapatıldığında ilgili alana yönlendirir.
 */
private fun onSavingsAreaCelebrationDismissed(
	selmaManager: SelmaManager?,
	savingsAreaCelebrationDataState: MutableState<SavingsAreaCelebrationData?>,
	showSavingsAreaCelebrationState: MutableState<Boolean>,
	currentScreenState: MutableState<Screen>
) {
	// Take the data before it is set to null so the area name can go into the message.
	val data = savingsAreaCelebrationDataState.value
	showSavingsAreaCelebrationState.value = false
	savingsAreaCelebrationDataState.value = null
	// Tasarruf alanlarına yönlendir
	currentScreenState.value = Screen.SavingsGoals(initialTab = 1)
	// Selma kutlama mesajı göster
	if (selmaManager != null && data != null) {
		selmaManager.showMessage(
			context = SelmaContext.SAVINGS_AREA_CREATED,
			placeholders = mapOf("areaName" to data.areaName),
			delayMs = 500L
		)
	}
}
