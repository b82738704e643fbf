/*
 * Recomputes each savings area's calculation and the monthly total into state, then looks for a
 * milestone that an active area has reached since its stored lastMilestoneDay. The first such area
 * that has a message fills the celebration data, raises the show flag and stores the milestone so
 * it is not celebrated again. The flag stays set until something outside this function clears it.
 */
package com.galtezo.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.galtezo.app.data.SavingsAreaRepository
import com.galtezo.app.model.SavingsArea
import com.galtezo.app.model.SavingsCalculation
import com.galtezo.app.util.SavingsAreaCelebrationMessages

/**
 * Birikim alanlarının hesaplamalarını günceller ve
 * yeni milestone'larda kutlama animasyonu tetikler.
 */
fun savingsAreaCelebrationCheck(
    savingsAreaRepository: SavingsAreaRepository?,
    savingsAreas: State<List<SavingsArea>>,
    savingsCalculations: MutableState<Map<Long, SavingsCalculation>>,
    totalMonthlySavings: MutableState<Double>,
    savingsAreaCelebrationData: MutableState<SavingsAreaCelebrationData?>,
    showSavingsAreaCelebration: MutableState<Boolean>
) {
    if (savingsAreaRepository != null) {
        // Keyed by area id, so if two areas shared an id, the later area's calculation would
        // replace the earlier one.
        val calculations = savingsAreas.value.associate { area ->
            area.id to savingsAreaRepository.calculateSavingsForArea(area)
        }
        savingsCalculations.value = calculations
        totalMonthlySavings.value = savingsAreaRepository.calculateTotalMonthlySavings()

        // Milestone celebration kontrolü
        val activeAreas = savingsAreas.value.filter { it.isActive }
        for (area in activeAreas) {
            val calc = calculations[area.id] ?: continue
            val newMilestone = SavingsAreaCelebrationMessages.findNewMilestone(
                area.lastMilestoneDay,
                calc.totalDays
            )
            // One celebration at a time: while it shows, the other areas' milestones stay unstored
            // and are found again once it is dismissed.
            if (newMilestone != null && !showSavingsAreaCelebration.value) {
                val message = SavingsAreaCelebrationMessages.getMilestoneMessage(newMilestone)
                // Without a message nothing is shown and the milestone is not stored, so the same
                // milestone is found again on the next run.
                if (message != null) {
                    savingsAreaCelebrationData.value = SavingsAreaCelebrationData(
                        message = message,
                        category = area.category,
                        areaName = area.name
                    )
                    showSavingsAreaCelebration.value = true
                    // Milestone'u kaydet (repeat önleme)
                    savingsAreaRepository.updateLastMilestoneDay(area.id, newMilestone)
                }
            }
        }
    }
}
