/*
 * Reads and writes savings areas and their deviation records through the generated
 * savingsAreaQueries, and turns stored rows into model objects. Queries come in two forms:
 * Flow-returning methods that re-run and re-map whenever the underlying tables change, and "Once"
 * methods that run synchronously on the caller's thread. Enums are stored by name, dates and times
 * as their toString text, and flags as 1L or 0L. The private converters at the end reverse these
 * encodings, so both directions must change together. The calculation helpers combine each area's
 * daily savings rate with its summed deviation units, measured against the device's current date.
 */
package com.galtezo.app.data

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOneOrNull

import com.galtezo.app.db.BudgetDatabase
import com.galtezo.app.db.SavingsAreaEntity
import com.galtezo.app.db.SavingsDeviationEntity
import com.galtezo.app.model.RecurringPeriod
import com.galtezo.app.model.SavingsArea
import com.galtezo.app.model.SavingsCalculation
import com.galtezo.app.model.SavingsCategory
import com.galtezo.app.model.SavingsDeviation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.toLocalDateTime

/**
 * Repository for managing savings areas and their consumption deviations.
 */
class SavingsAreaRepository(database: BudgetDatabase) {

    /**
     * All methods share this generated query object; the repository keeps no other state, so every
     * figure it returns is read fresh from the database.
     */
    private val savingsAreaQueries = database.savingsAreaQueries

    // Savings Area Operations

    fun getAllSavingsAreas(): Flow<List<SavingsArea>> {
        // asFlow re-emits after each change to the queried tables, and mapToList runs the query on
        // Dispatchers.Default. A stored category or period name that is no longer an enum constant
        // makes the conversion throw inside the flow.
        return savingsAreaQueries.getAllSavingsAreas()
            .asFlow()
            .mapToList(Dispatchers.Default)
            .map { entities -> entities.map { it.toSavingsArea() } }
    }

    /**
     * Runs the query right away on the calling thread, with no change tracking.
     */
    fun getAllSavingsAreasOnce(): List<SavingsArea> {
        return savingsAreaQueries.getAllSavingsAreas()
            .executeAsList()
            .map { it.toSavingsArea() }
    }

    fun getActiveSavingsAreas(): Flow<List<SavingsArea>> {
        return savingsAreaQueries.getActiveSavingsAreas()
            .asFlow()
            .mapToList(Dispatchers.Default)
            .map { entities -> entities.map { it.toSavingsArea() } }
    }

    fun getInactiveSavingsAreas(): Flow<List<SavingsArea>> {
        return savingsAreaQueries.getInactiveSavingsAreas()
            .asFlow()
            .mapToList(Dispatchers.Default)
            .map { entities -> entities.map { it.toSavingsArea() } }
    }

    /**
     * Emits null when no row has this id, and emits again if the row later appears, changes or is
     * deleted.
     */
    fun getSavingsAreaById(id: Long): Flow<SavingsArea?> {
        return savingsAreaQueries.getSavingsAreaById(id)
            .asFlow()
            .mapToOneOrNull(Dispatchers.Default)
            .map { it?.toSavingsArea() }
    }

    fun getSavingsAreaByIdOnce(id: Long): SavingsArea? {
        return savingsAreaQueries.getSavingsAreaById(id)
            .executeAsOneOrNull()
            ?.toSavingsArea()
    }

    fun getSavingsAreasByGoalId(goalId: Long): Flow<List<SavingsArea>> {
        return savingsAreaQueries.getSavingsAreasByGoalId(goalId)
            .asFlow()
            .mapToList(Dispatchers.Default)
            .map { entities -> entities.map { it.toSavingsArea() } }
    }

    fun getSavingsAreasByGoalIdOnce(goalId: Long): List<SavingsArea> {
        return savingsAreaQueries.getSavingsAreasByGoalId(goalId)
            .executeAsList()
            .map { it.toSavingsArea() }
    }

    /**
     * Categories are matched by enum name, so renaming a SavingsCategory constant stops this
     * filter matching rows saved under the old name.
     */
    fun getSavingsAreasByCategory(category: SavingsCategory): Flow<List<SavingsArea>> {
        return savingsAreaQueries.getSavingsAreasByCategory(category.name)
            .asFlow()
            .mapToList(Dispatchers.Default)
            .map { entities -> entities.map { it.toSavingsArea() } }
    }

    /**
     * The area's own id is not written; the database assigns it, and the id is read back below.
     */
    fun insertSavingsArea(area: SavingsArea): Long {
        savingsAreaQueries.insertSavingsArea(
            name = area.name,
            category = area.category.name,
            icon = area.icon,
            unitName = area.unitName,
            unitPrice = area.unitPrice,
            consumptionAmount = area.consumptionAmount,
            consumptionPeriod = area.consumptionPeriod.name,
            startDate = area.startDate.toString(),
            startTime = area.startTime.toString(),
            targetEndDate = area.targetEndDate?.toString(),
            linkedGoalId = area.linkedGoalId,
            isActive = if (area.isActive) 1L else 0L,
            lastMilestoneDay = area.lastMilestoneDay.toLong(),
            createdAt = area.createdAt.toString()
        )
        // The new id is fetched by a second query right after the insert, so no other insert may
        // run between the two calls on this connection.
        return savingsAreaQueries.getLastInsertedSavingsAreaId().executeAsOne()
    }

    /**
     * isActive, lastMilestoneDay and createdAt are not written here; the first two change only
     * through their own update methods below.
     */
    fun updateSavingsArea(area: SavingsArea) {
        savingsAreaQueries.updateSavingsArea(
            name = area.name,
            category = area.category.name,
            icon = area.icon,
            unitName = area.unitName,
            unitPrice = area.unitPrice,
            consumptionAmount = area.consumptionAmount,
            consumptionPeriod = area.consumptionPeriod.name,
            startDate = area.startDate.toString(),
            startTime = area.startTime.toString(),
            targetEndDate = area.targetEndDate?.toString(),
            linkedGoalId = area.linkedGoalId,
            id = area.id
        )
    }

    /**
     * Encoded as 1L or 0L, matching the isActive == 1L check in toSavingsArea.
     */
    fun updateActiveStatus(areaId: Long, isActive: Boolean) {
        savingsAreaQueries.updateSavingsAreaActiveStatus(
            isActive = if (isActive) 1L else 0L,
            id = areaId
        )
    }

    /**
     * Passing null for goalId unlinks the area from any goal.
     */
    fun updateLinkedGoal(areaId: Long, goalId: Long?) {
        savingsAreaQueries.updateLinkedGoal(
            linkedGoalId = goalId,
            id = areaId
        )
    }

    /**
     * The Int is widened to Long for the column and narrowed back with toInt when read.
     */
    fun updateLastMilestoneDay(areaId: Long, milestoneDay: Int) {
        savingsAreaQueries.updateLastMilestoneDay(
            lastMilestoneDay = milestoneDay.toLong(),
            id = areaId
        )
    }

    fun deleteSavingsArea(id: Long) {
        savingsAreaQueries.deleteSavingsArea(id)
    }

    fun getActiveSavingsAreaCount(): Long {
        return savingsAreaQueries.getActiveSavingsAreaCount().executeAsOne()
    }

    // Deviation Operations

    fun getAllDeviations(): List<SavingsDeviation> {
        return savingsAreaQueries.getAllDeviations()
            .executeAsList()
            .map { it.toSavingsDeviation() }
    }

    /**
     * Emits a new list whenever the deviation rows change, mapped on Dispatchers.Default.
     */
    fun getDeviationsBySavingsAreaId(areaId: Long): Flow<List<SavingsDeviation>> {
        return savingsAreaQueries.getDeviationsBySavingsAreaId(areaId)
            .asFlow()
            .mapToList(Dispatchers.Default)
            .map { entities -> entities.map { it.toSavingsDeviation() } }
    }

    fun getDeviationsBySavingsAreaIdOnce(areaId: Long): List<SavingsDeviation> {
        return savingsAreaQueries.getDeviationsBySavingsAreaId(areaId)
            .executeAsList()
            .map { it.toSavingsDeviation() }
    }

    /**
     * The date is passed in the same toString form that insertDeviation stores, so only an exact
     * string match is found.
     */
    fun getDeviationsByDate(areaId: Long, date: LocalDate): List<SavingsDeviation> {
        return savingsAreaQueries.getDeviationsByDate(areaId, date.toString())
            .executeAsList()
            .map { it.toSavingsDeviation() }
    }

    /**
     * Both bounds are sent in the same string form used when deviations are stored.
     */
    fun getDeviationsInDateRange(areaId: Long, startDate: LocalDate, endDate: LocalDate): List<SavingsDeviation> {
        return savingsAreaQueries.getDeviationsInDateRange(areaId, startDate.toString(), endDate.toString())
            .executeAsList()
            .map { it.toSavingsDeviation() }
    }

    fun getDeviationById(id: Long): SavingsDeviation? {
        return savingsAreaQueries.getDeviationById(id)
            .executeAsOneOrNull()
            ?.toSavingsDeviation()
    }

    fun insertDeviation(deviation: SavingsDeviation): Long {
        savingsAreaQueries.insertDeviation(
            savingsAreaId = deviation.savingsAreaId,
            date = deviation.date.toString(),
            amount = deviation.amount,
            note = deviation.note
        )
        // Same pattern as insertSavingsArea: the id comes from a follow-up query that must run
        // directly after the insert.
        return savingsAreaQueries.getLastInsertedDeviationId().executeAsOne()
    }

    /**
     * savingsAreaId is not written, so this method cannot move a deviation to another area.
     */
    fun updateDeviation(deviation: SavingsDeviation) {
        savingsAreaQueries.updateDeviation(
            date = deviation.date.toString(),
            amount = deviation.amount,
            note = deviation.note,
            id = deviation.id
        )
    }

    fun deleteDeviation(id: Long) {
        savingsAreaQueries.deleteDeviation(id)
    }

    /**
     * Returns a sum of units, not money; the calculations below turn it into a cost by multiplying
     * by the area's unitPrice.
     */
    fun getTotalDeviationAmount(areaId: Long): Double {
        return savingsAreaQueries.getTotalDeviationAmount(areaId)
            .executeAsOne()
    }

    fun getDeviationCount(areaId: Long): Long {
        return savingsAreaQueries.getDeviationCount(areaId)
            .executeAsOne()
    }

    // Calculation Helpers

    /**
     * Calculate savings for a given area up to now.
     */
    fun calculateSavings(areaId: Long): SavingsCalculation? {
        // Returns null when no area has this id; otherwise the result is the same as calling
        // calculateSavingsForArea with that area.
        val area = getSavingsAreaByIdOnce(areaId) ?: return null
        return calculateSavingsForArea(area)
    }

    /**
     * Calculate savings for a savings area object.
     */
    fun calculateSavingsForArea(area: SavingsArea): SavingsCalculation {
        // Today's date depends on the device's current default time zone, so results can shift
        // across midnight or when the zone changes.
        val today = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date

        // Calculate days since start
        val daysSinceStart = area.startDate.daysUntil(today).coerceAtLeast(0)

        // Calculate gross daily savings amount
        val dailySavingsAmount = area.getDailySavingsAmount()

        // Calculate total gross savings
        val grossSavings = daysSinceStart * dailySavingsAmount

        // Get total deviations and their cost
        val totalDeviationUnits = getTotalDeviationAmount(area.id)
        // Deviations are priced at the area's current unitPrice. Example: 10 days at 2.5 per day
        // gives 25.0 gross; 3 deviation units at 1.5 cost 4.5, so net is 20.5, and a net below
        // zero is clamped to 0.0.
        val deviationCost = totalDeviationUnits * area.unitPrice

        // Calculate net savings
        val netSavings = (grossSavings - deviationCost).coerceAtLeast(0.0)

        // Calculate expected usage
        val periodsElapsed = when (area.consumptionPeriod) {
            // Converts elapsed days into consumption periods; 14 days is 2.0 weekly periods.
            RecurringPeriod.DAILY -> daysSinceStart.toDouble()
            RecurringPeriod.WEEKLY -> daysSinceStart / 7.0
            // A month is taken as 30 days, so 45 days counts as 1.5 monthly periods.
            RecurringPeriod.MONTHLY -> daysSinceStart / 30.0  // Approximate
            RecurringPeriod.YEARLY -> daysSinceStart / 365.0
        }
        // Example: 3 units per week over 14 days gives 6.0 expected units; with 2 deviation units,
        // unitsNotConsumed is 4.0. It never goes below 0.0.
        val expectedUsage = periodsElapsed * area.consumptionAmount
        val unitsNotConsumed = (expectedUsage - totalDeviationUnits).coerceAtLeast(0.0)

        // totalDays carries the clamped day count, so it is 0 for areas that have not started yet.
        return SavingsCalculation(
            totalDays = daysSinceStart,
            grossSavings = grossSavings,
            totalDeviationCost = deviationCost,
            netSavings = netSavings,
            unitsNotConsumed = unitsNotConsumed
        )
    }

    /**
     * Calculate total savings for a goal (sum of all active linked areas).
     */
    fun calculateTotalSavingsForGoal(goalId: Long): Double {
        // Each area costs one deviation-sum query and its own read of the clock, and each area's
        // net value is already clamped at zero before summing.
        val areas = getSavingsAreasByGoalIdOnce(goalId)
        return areas.sumOf { area ->
            calculateSavingsForArea(area).netSavings
        }
    }

    /**
     * Calculate total monthly savings (current month).
     */
    fun calculateTotalMonthlySavings(): Double {
        val today = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
        // Month-to-date figures start counting from this date.
        val firstDayOfMonth = LocalDate(today.year, today.monthNumber, 1)

        // Only active areas count toward the monthly total, as in calculateTotalSavingsForGoal.
        val areas = savingsAreaQueries.getActiveSavingsAreas()
            .executeAsList()
            .map { entity -> entity.toSavingsArea() }

        // Counting starts at the later of the area's start and the first of the month. Example: on
        // the 20th, an area started on the 5th counts 15 days, and one started last month counts
        // 19, because daysUntil does not count today itself.
        return areas.sumOf { area ->
            val areaStart = if (area.startDate > firstDayOfMonth) area.startDate else firstDayOfMonth
            val daysThisMonth = areaStart.daysUntil(today).coerceAtLeast(0)
            val grossThisMonth = daysThisMonth * area.getDailySavingsAmount()

            // Get deviations for this month
            val monthStr = "${today.year}-${today.monthNumber.toString().padStart(2, '0')}%"
            // The pattern is the year, a hyphen, the zero-padded month and a trailing %, for
            // example "Y-03%", so it matches dates stored in this month. Deviations dated before
            // areaStart in the same month are still included.
            val deviationsThisMonth = savingsAreaQueries.getDeviationsForMonth(area.id, monthStr)
                .executeAsList()
                .sumOf { it.amount }
            // Each area's month total is clamped at zero on its own, so one area's excess
            // deviations do not reduce another area's savings.
            val deviationCost = deviationsThisMonth * area.unitPrice

            (grossThisMonth - deviationCost).coerceAtLeast(0.0)
        }
    }

    // Extension functions for entity conversion

    private fun SavingsAreaEntity.toSavingsArea(): SavingsArea {
        // valueOf throws on an unknown enum name and parse throws on malformed date or time text,
        // so one bad row fails the whole list it belongs to. Any isActive value other than 1L
        // reads as false.
        return SavingsArea(
            id = id,
            name = name,
            category = SavingsCategory.valueOf(category),
            icon = icon,
            unitName = unitName,
            unitPrice = unitPrice,
            consumptionAmount = consumptionAmount,
            consumptionPeriod = RecurringPeriod.valueOf(consumptionPeriod),
            startDate = LocalDate.parse(startDate),
            startTime = LocalTime.parse(startTime),
            targetEndDate = targetEndDate?.let { LocalDate.parse(it) },
            linkedGoalId = linkedGoalId,
            isActive = isActive == 1L,
            lastMilestoneDay = lastMilestoneDay.toInt(),
            createdAt = LocalDate.parse(createdAt)
        )
    }

    /**
     * The date is parsed from its stored text, so a malformed value throws here rather than
     * producing a default.
     */
    private fun SavingsDeviationEntity.toSavingsDeviation(): SavingsDeviation {
        return SavingsDeviation(
            id = id,
            savingsAreaId = savingsAreaId,
            date = LocalDate.parse(date),
            amount = amount,
            note = note
        )
    }
}
