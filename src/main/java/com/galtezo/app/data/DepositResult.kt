package com.galtezo.app.data

/**
 * Para yatırma işleminin sonucu.
 *
 * @param success işlem başarılıysa true
 * @param newMilestonePercent bu yatırımla ulaşılan yeni kilometre taşı yüzdesi, yoksa null
 * @param isGoalCompleted hedef tamamlandıysa true
 */
data class DepositResult(
    val success: Boolean,
    val newMilestonePercent: Int?,
    val isGoalCompleted: Boolean,
)
