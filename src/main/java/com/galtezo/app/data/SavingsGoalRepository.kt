/*
 * Stores and reads savings goals and their deposits through SQLDelight queries, turning database
 * rows into model objects. Reads are either Flows, which re-run their query whenever SQLDelight
 * reports a change to the tables and map the results on Dispatchers.Default, or one-shot calls
 * that run on the calling thread. Every deposit write first reads the goal, then writes the
 * deposit row, then the goal's savedAmount, then its lastMilestonePercent, so the goal's totals
 * stay in step with its deposits. Enums are stored by name, dates as ISO strings and the
 * completion flag as 1 or 0.
 */
package com.galtezo.app.data

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOneOrNull
import com.galtezo.app.db.BudgetDatabase
import com.galtezo.app.db.DepositEntity
import com.galtezo.app.db.DepositQueries
import com.galtezo.app.db.SavingsGoalEntity
import com.galtezo.app.db.SavingsGoalQueries
import com.galtezo.app.model.Deposit
import com.galtezo.app.model.RecurringPeriod
import com.galtezo.app.model.SavingsGoal
import com.galtezo.app.model.SavingsPlanType
import com.galtezo.app.util.MilestoneCalculator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalDate

class SavingsGoalRepository(database: BudgetDatabase) {

    /**
     * Both query objects come from the one database passed in, so goal and deposit writes go to
     * the same store.
     */
    private val goalQueries: SavingsGoalQueries = database.savingsGoalQueries
    private val depositQueries: DepositQueries = database.depositQueries

    // ==================== GOAL OPERATIONS ====================

    fun getAllGoals(): Flow<List<SavingsGoal>> {
        // Emits a new list each time the goals table is notified as changed, not just once.
        return goalQueries.getAllGoals()
            .asFlow()
            .mapToList(Dispatchers.Default)
            .map { entities -> entities.map { it.toSavingsGoal() } }
    }

    /**
     * Runs once and returns a snapshot; later changes are not seen.
     */
    fun getAllGoalsOnce(): List<SavingsGoal> {
        return goalQueries.getAllGoals()
            .executeAsList()
            .map { it.toSavingsGoal() }
    }

    fun getActiveGoals(): Flow<List<SavingsGoal>> {
        return goalQueries.getActiveGoals()
            .asFlow()
            .mapToList(Dispatchers.Default)
            .map { entities -> entities.map { it.toSavingsGoal() } }
    }

    fun getCompletedGoals(): Flow<List<SavingsGoal>> {
        return goalQueries.getCompletedGoals()
            .asFlow()
            .mapToList(Dispatchers.Default)
            .map { entities -> entities.map { it.toSavingsGoal() } }
    }

    /**
     * Emits null while no row has this id, for example after deleteGoal.
     */
    fun getGoalById(id: Long): Flow<SavingsGoal?> {
        return goalQueries.getGoalById(id)
            .asFlow()
            .mapToOneOrNull(Dispatchers.Default)
            .map { it?.toSavingsGoal() }
    }

    fun getGoalByIdOnce(id: Long): SavingsGoal? {
        return goalQueries.getGoalById(id).executeAsOneOrNull()?.toSavingsGoal()
    }

    /**
     * The returned id is whatever getLastInsertedGoalId gives when run directly after this insert.
     */
    fun insertGoal(goal: SavingsGoal): Long {
        goalQueries.insertGoal(
            name = goal.name,
            photoPath = goal.photoPath,
            targetAmount = goal.targetAmount,
            savedAmount = goal.savedAmount,
            planType = goal.planType.name,
            targetDate = goal.targetDate?.toString(),
            periodicAmount = goal.periodicAmount,
            periodicType = goal.periodicType?.name,
            lastMilestonePercent = goal.lastMilestonePercent.toLong(),
            createdAt = goal.createdAt.toString(),
            isCompleted = if (goal.isCompleted) 1L else 0L
        )
        return goalQueries.getLastInsertedGoalId().executeAsOne()
    }

    fun updateGoal(goal: SavingsGoal) {
        // This write leaves savedAmount, lastMilestonePercent, isCompleted and createdAt
        // untouched; the first three change only through their own queries, createdAt never.
        goalQueries.updateGoal(
            name = goal.name,
            photoPath = goal.photoPath,
            targetAmount = goal.targetAmount,
            planType = goal.planType.name,
            targetDate = goal.targetDate?.toString(),
            periodicAmount = goal.periodicAmount,
            periodicType = goal.periodicType?.name,
            id = goal.id
        )
    }

    /**
     * Copies every other column from the stored goal so only the name changes; an unknown goalId
     * returns without writing.
     */
    fun updateGoalName(goalId: Long, newName: String) {
        val goal = getGoalByIdOnce(goalId) ?: return
        goalQueries.updateGoal(
            name = newName,
            photoPath = goal.photoPath,
            targetAmount = goal.targetAmount,
            planType = goal.planType.name,
            targetDate = goal.targetDate?.toString(),
            periodicAmount = goal.periodicAmount,
            periodicType = goal.periodicType?.name,
            id = goalId
        )
    }

    /**
     * Passing null for newPhotoPath writes null, clearing the stored photo path.
     */
    fun updateGoalPhoto(goalId: Long, newPhotoPath: String?) {
        val goal = getGoalByIdOnce(goalId) ?: return
        goalQueries.updateGoal(
            name = goal.name,
            photoPath = newPhotoPath,
            targetAmount = goal.targetAmount,
            planType = goal.planType.name,
            targetDate = goal.targetDate?.toString(),
            periodicAmount = goal.periodicAmount,
            periodicType = goal.periodicType?.name,
            id = goalId
        )
    }

    /**
     * Unlike the other single-field updates, this one also recomputes the milestone and completion
     * state, because both depend on the target.
     */
    fun updateGoalTargetAmount(goalId: Long, newTargetAmount: Double) {
        val goal = getGoalByIdOnce(goalId) ?: return
        goalQueries.updateGoal(
            name = goal.name,
            photoPath = goal.photoPath,
            targetAmount = newTargetAmount,
            planType = goal.planType.name,
            targetDate = goal.targetDate?.toString(),
            periodicAmount = goal.periodicAmount,
            periodicType = goal.periodicType?.name,
            id = goalId
        )

        // Recalculate milestone based on new target
        val newPercent = if (newTargetAmount > 0) {
            ((goal.savedAmount / newTargetAmount) * 100).toInt().coerceIn(0, 100)
        } else 0
        // The milestone is the largest entry of MILESTONES that is at most newPercent, or 0 if
        // none is; with saved 300 and a new target of 400, newPercent is 75. This can lower the
        // stored milestone, unlike addDeposit.
        val lastMilestone = MilestoneCalculator.MILESTONES
            .filter { it <= newPercent }
            .maxOrNull() ?: 0
        goalQueries.updateLastMilestone(lastMilestone.toLong(), goalId)

        // Check completion
        if (goal.savedAmount >= newTargetAmount) {
            // Only ever sets completion; raising the target above the saved amount leaves an
            // already completed goal marked completed. A target of 0 also marks it completed,
            // since any non-negative savedAmount is at least 0.
            goalQueries.markAsCompleted(goalId)
        }
    }

    fun deleteGoal(id: Long) {
        goalQueries.deleteGoal(id)
    }

    fun markGoalAsCompleted(id: Long) {
        goalQueries.markAsCompleted(id)
    }

    // ==================== DEPOSIT OPERATIONS ====================

    fun getAllDeposits(): List<Deposit> {
        // Returns deposits of every goal in one snapshot list.
        return depositQueries.getAllDeposits()
            .executeAsList()
            .map { it.toDeposit() }
    }

    fun getDepositsByGoalId(goalId: Long): Flow<List<Deposit>> {
        return depositQueries.getDepositsByGoalId(goalId)
            .asFlow()
            .mapToList(Dispatchers.Default)
            .map { entities -> entities.map { it.toDeposit() } }
    }

    /**
     * A missing goal gives success = false with nothing written. Example: target 1000, saved 450,
     * deposit 100 gives newSavedAmount 550 and newPercent 55.
     */
    fun addDeposit(goalId: Long, amount: Double, date: LocalDate, note: String? = null): DepositResult {
        val goal = getGoalByIdOnce(goalId) ?: return DepositResult(
            success = false,
            newMilestonePercent = null,
            isGoalCompleted = false
        )

        val newSavedAmount = goal.savedAmount + amount

        // Insert deposit
        depositQueries.insertDeposit(
            goalId = goalId,
            amount = amount,
            date = date.toString(),
            note = note
        )

        // Update goal's saved amount
        goalQueries.updateSavedAmount(newSavedAmount, goalId)

        // Check milestone
        val newPercent = if (goal.targetAmount > 0) {
            ((newSavedAmount / goal.targetAmount) * 100).toInt().coerceIn(0, 100)
        } else 0
        // coerceIn caps the percent at 100, so saving past the target is treated as 100%. The
        // milestone is stored only when this call returns a non-null value.
        val newMilestone = MilestoneCalculator.findNewMilestone(goal.lastMilestonePercent, newPercent)

        if (newMilestone != null) {
            goalQueries.updateLastMilestone(newMilestone.toLong(), goalId)
        }

        // Check completion
        val isCompleted = newSavedAmount >= goal.targetAmount
        // The result reports completion only on the transition, so a deposit to an already
        // completed goal gives isGoalCompleted = false.
        if (isCompleted && !goal.isCompleted) {
            // Skipped when the goal is already completed, so the completion query runs only on the
            // transition.
            goalQueries.markAsCompleted(goalId)
        }

        return DepositResult(
            success = true,
            newMilestonePercent = newMilestone,
            isGoalCompleted = isCompleted && !goal.isCompleted
        )
    }

    /**
     * Returns without writing if either the deposit or the goal is missing; the goal adjusted is
     * the one passed in.
     */
    fun updateDeposit(depositId: Long, goalId: Long, newAmount: Double, newNote: String?) {
        val deposit = depositQueries.getDepositById(depositId).executeAsOneOrNull() ?: return
        val goal = getGoalByIdOnce(goalId) ?: return

        val oldAmount = deposit.amount
        // Example: an old amount of 200 edited to 150 gives amountDiff -50, which is applied to
        // the goal's current savedAmount.
        val amountDiff = newAmount - oldAmount

        // Update deposit
        depositQueries.updateDeposit(
            amount = newAmount,
            date = deposit.date,
            note = newNote,
            id = depositId
        )

        // Update goal's saved amount
        val newSavedAmount = (goal.savedAmount + amountDiff).coerceAtLeast(0.0)
        // coerceAtLeast(0.0) keeps the saved amount from going below zero after a large decrease.
        goalQueries.updateSavedAmount(newSavedAmount, goalId)

        // Recalculate milestone
        val newPercent = if (goal.targetAmount > 0) {
            ((newSavedAmount / goal.targetAmount) * 100).toInt().coerceIn(0, 100)
        } else 0

        // The milestone is recomputed from scratch and may go down; the completion flag is not
        // touched here, so a goal stays completed even if the edit drops it below target.
        val lastMilestone = MilestoneCalculator.MILESTONES
            .filter { it <= newPercent }
            .maxOrNull() ?: 0
        goalQueries.updateLastMilestone(lastMilestone.toLong(), goalId)
    }

    fun deleteDeposit(depositId: Long, goalId: Long) {
        // Both lookups happen before any write, so a missing deposit or goal leaves the database
        // unchanged.
        val deposit = depositQueries.getDepositById(depositId).executeAsOneOrNull() ?: return
        val goal = getGoalByIdOnce(goalId) ?: return

        // Delete deposit
        depositQueries.deleteDeposit(depositId)

        // Update goal's saved amount
        val newSavedAmount = (goal.savedAmount - deposit.amount).coerceAtLeast(0.0)
        // Example: saved 500 minus a deleted 200 deposit gives 300; the result is clamped at 0.
        goalQueries.updateSavedAmount(newSavedAmount, goalId)

        // Recalculate milestone
        val newPercent = if (goal.targetAmount > 0) {
            ((newSavedAmount / goal.targetAmount) * 100).toInt().coerceIn(0, 100)
        } else 0

        // As in updateDeposit, the milestone can drop, and completion is left as stored.
        val lastMilestone = MilestoneCalculator.MILESTONES
            .filter { it <= newPercent }
            .maxOrNull() ?: 0
        goalQueries.updateLastMilestone(lastMilestone.toLong(), goalId)
    }

    // ==================== HELPERS ====================

    private fun SavingsGoalEntity.toSavingsGoal(): SavingsGoal {
        // valueOf throws if the stored planType or periodicType name matches no enum constant, and
        // LocalDate.parse throws on a malformed date; only the value 1 counts as completed.
        return SavingsGoal(
            id = id,
            name = name,
            photoPath = photoPath,
            targetAmount = targetAmount,
            savedAmount = savedAmount,
            planType = SavingsPlanType.valueOf(planType),
            targetDate = targetDate?.let { LocalDate.parse(it) },
            periodicAmount = periodicAmount,
            periodicType = periodicType?.let { RecurringPeriod.valueOf(it) },
            lastMilestonePercent = lastMilestonePercent.toInt(),
            createdAt = LocalDate.parse(createdAt),
            isCompleted = isCompleted == 1L
        )
    }

    private fun DepositEntity.toDeposit(): Deposit {
        // The stored date string is parsed back with LocalDate.parse, mirroring the toString used
        // when inserting.
        return Deposit(
            id = id,
            goalId = goalId,
            amount = amount,
            date = LocalDate.parse(date),
            note = note
        )
    }
}
