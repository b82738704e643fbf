/*
 * Reads and writes savings areas and the deviation rows tied to them through a SqlDriver. Each
 * read comes in two forms: one takes a mapper lambda that receives the row's columns in SELECT
 * order, and the other passes a mapper that builds the row type. Reads return Query objects
 * registered against the tables they read. Each write then calls notifyQueries with the tables it
 * changed, so observed queries on those tables run again. Reads with parameters use private inner
 * Query subclasses that keep the values and bind them again on every execution.
 */
package com.galtezo.app.db

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extending TransacterImpl gives this class transaction support and the notifyQueries call that
 * ends each write; every read and write here goes through the one driver passed in.
 */
public class SavingsAreaQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Rows come back with active areas first, because isActive 1 sorts above 0 under DESC, then by
   * createdAt descending within each group. createdAt is compared as text, so this orders by time
   * only when the stored text sorts that way. Columns 10 and 11 are read without !! because
   * targetEndDate and linkedGoalId may be NULL; every other column uses !!, so a NULL there throws
   * while mapping.
   */
  public fun <T : Any> getAllSavingsAreas(mapper: (
    id: Long,
    name: String,
    category: String,
    icon: String,
    unitName: String,
    unitPrice: Double,
    consumptionAmount: Double,
    consumptionPeriod: String,
    startDate: String,
    startTime: String,
    targetEndDate: String?,
    linkedGoalId: Long?,
    isActive: Long,
    lastMilestoneDay: Long,
    createdAt: String,
  ) -> T): Query<T> = Query(1_668_550_435, arrayOf("SavingsAreaEntity"), driver, "SavingsArea.sq",
      "getAllSavingsAreas", """SELECT SavingsAreaEntity.id, SavingsAreaEntity.name, SavingsAreaEntity.category, SavingsAreaEntity.icon, SavingsAreaEntity.unitName, SavingsAreaEntity.unitPrice, SavingsAreaEntity.consumptionAmount, SavingsAreaEntity.consumptionPeriod, SavingsAreaEntity.startDate, SavingsAreaEntity.startTime, SavingsAreaEntity.targetEndDate, SavingsAreaEntity.linkedGoalId, SavingsAreaEntity.isActive, SavingsAreaEntity.lastMilestoneDay, SavingsAreaEntity.createdAt FROM SavingsAreaEntity ORDER BY isActive DESC, createdAt DESC""") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getDouble(5)!!,
      cursor.getDouble(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getString(14)!!
    )
  }

  /**
   * Builds each row as a SavingsAreaEntity, passing the fifteen columns through unchanged; the row
   * order is the one the query above sets.
   */
  public fun getAllSavingsAreas(): Query<SavingsAreaEntity> = getAllSavingsAreas { id, name,
      category, icon, unitName, unitPrice, consumptionAmount, consumptionPeriod, startDate,
      startTime, targetEndDate, linkedGoalId, isActive, lastMilestoneDay, createdAt ->
    SavingsAreaEntity(
      id,
      name,
      category,
      icon,
      unitName,
      unitPrice,
      consumptionAmount,
      consumptionPeriod,
      startDate,
      startTime,
      targetEndDate,
      linkedGoalId,
      isActive,
      lastMilestoneDay,
      createdAt
    )
  }

  /**
   * Keeps only rows whose isActive is exactly 1, newest createdAt first. An isActive stored as any
   * other number is left out here and from the inactive read, and shows up only in
   * getAllSavingsAreas.
   */
  public fun <T : Any> getActiveSavingsAreas(mapper: (
    id: Long,
    name: String,
    category: String,
    icon: String,
    unitName: String,
    unitPrice: Double,
    consumptionAmount: Double,
    consumptionPeriod: String,
    startDate: String,
    startTime: String,
    targetEndDate: String?,
    linkedGoalId: Long?,
    isActive: Long,
    lastMilestoneDay: Long,
    createdAt: String,
  ) -> T): Query<T> = Query(2_121_214_910, arrayOf("SavingsAreaEntity"), driver, "SavingsArea.sq",
      "getActiveSavingsAreas", """SELECT SavingsAreaEntity.id, SavingsAreaEntity.name, SavingsAreaEntity.category, SavingsAreaEntity.icon, SavingsAreaEntity.unitName, SavingsAreaEntity.unitPrice, SavingsAreaEntity.consumptionAmount, SavingsAreaEntity.consumptionPeriod, SavingsAreaEntity.startDate, SavingsAreaEntity.startTime, SavingsAreaEntity.targetEndDate, SavingsAreaEntity.linkedGoalId, SavingsAreaEntity.isActive, SavingsAreaEntity.lastMilestoneDay, SavingsAreaEntity.createdAt FROM SavingsAreaEntity WHERE isActive = 1 ORDER BY createdAt DESC""") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getDouble(5)!!,
      cursor.getDouble(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getString(14)!!
    )
  }

  /**
   * Same mapping to SavingsAreaEntity as getAllSavingsAreas, applied to active rows only.
   */
  public fun getActiveSavingsAreas(): Query<SavingsAreaEntity> = getActiveSavingsAreas { id, name,
      category, icon, unitName, unitPrice, consumptionAmount, consumptionPeriod, startDate,
      startTime, targetEndDate, linkedGoalId, isActive, lastMilestoneDay, createdAt ->
    SavingsAreaEntity(
      id,
      name,
      category,
      icon,
      unitName,
      unitPrice,
      consumptionAmount,
      consumptionPeriod,
      startDate,
      startTime,
      targetEndDate,
      linkedGoalId,
      isActive,
      lastMilestoneDay,
      createdAt
    )
  }

  /**
   * Counterpart of getActiveSavingsAreas that keeps isActive = 0. Both Query objects listen to
   * SavingsAreaEntity, so a status change through updateSavingsAreaActiveStatus makes an observed
   * list of either kind run again.
   */
  public fun <T : Any> getInactiveSavingsAreas(mapper: (
    id: Long,
    name: String,
    category: String,
    icon: String,
    unitName: String,
    unitPrice: Double,
    consumptionAmount: Double,
    consumptionPeriod: String,
    startDate: String,
    startTime: String,
    targetEndDate: String?,
    linkedGoalId: Long?,
    isActive: Long,
    lastMilestoneDay: Long,
    createdAt: String,
  ) -> T): Query<T> = Query(1_618_670_307, arrayOf("SavingsAreaEntity"), driver, "SavingsArea.sq",
      "getInactiveSavingsAreas", """SELECT SavingsAreaEntity.id, SavingsAreaEntity.name, SavingsAreaEntity.category, SavingsAreaEntity.icon, SavingsAreaEntity.unitName, SavingsAreaEntity.unitPrice, SavingsAreaEntity.consumptionAmount, SavingsAreaEntity.consumptionPeriod, SavingsAreaEntity.startDate, SavingsAreaEntity.startTime, SavingsAreaEntity.targetEndDate, SavingsAreaEntity.linkedGoalId, SavingsAreaEntity.isActive, SavingsAreaEntity.lastMilestoneDay, SavingsAreaEntity.createdAt FROM SavingsAreaEntity WHERE isActive = 0 ORDER BY createdAt DESC""") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getDouble(5)!!,
      cursor.getDouble(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getString(14)!!
    )
  }

  public fun getInactiveSavingsAreas(): Query<SavingsAreaEntity> = getInactiveSavingsAreas { id,
      name, category, icon, unitName, unitPrice, consumptionAmount, consumptionPeriod, startDate,
      startTime, targetEndDate, linkedGoalId, isActive, lastMilestoneDay, createdAt ->
    SavingsAreaEntity(
      id,
      name,
      category,
      icon,
      unitName,
      unitPrice,
      consumptionAmount,
      consumptionPeriod,
      startDate,
      startTime,
      targetEndDate,
      linkedGoalId,
      isActive,
      lastMilestoneDay,
      createdAt
    )
  }

  /**
   * Unlike the fixed reads above, this builds a GetSavingsAreaByIdQuery that keeps id and binds it
   * on each run; the result holds the rows with that id, and is empty when no row has it.
   */
  public fun <T : Any> getSavingsAreaById(id: Long, mapper: (
    id: Long,
    name: String,
    category: String,
    icon: String,
    unitName: String,
    unitPrice: Double,
    consumptionAmount: Double,
    consumptionPeriod: String,
    startDate: String,
    startTime: String,
    targetEndDate: String?,
    linkedGoalId: Long?,
    isActive: Long,
    lastMilestoneDay: Long,
    createdAt: String,
  ) -> T): Query<T> = GetSavingsAreaByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getDouble(5)!!,
      cursor.getDouble(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getString(14)!!
    )
  }

  /**
   * The lambda names the row's id id_ so it does not shadow the id parameter; both hold the same
   * value because the query filters on id.
   */
  public fun getSavingsAreaById(id: Long): Query<SavingsAreaEntity> = getSavingsAreaById(id) { id_,
      name, category, icon, unitName, unitPrice, consumptionAmount, consumptionPeriod, startDate,
      startTime, targetEndDate, linkedGoalId, isActive, lastMilestoneDay, createdAt ->
    SavingsAreaEntity(
      id_,
      name,
      category,
      icon,
      unitName,
      unitPrice,
      consumptionAmount,
      consumptionPeriod,
      startDate,
      startTime,
      targetEndDate,
      linkedGoalId,
      isActive,
      lastMilestoneDay,
      createdAt
    )
  }

  /**
   * Besides the goal filter, the inner query keeps only rows with isActive = 1, so inactive areas
   * linked to the goal are not returned. Passing null returns the active areas that have no linked
   * goal.
   */
  public fun <T : Any> getSavingsAreasByGoalId(linkedGoalId: Long?, mapper: (
    id: Long,
    name: String,
    category: String,
    icon: String,
    unitName: String,
    unitPrice: Double,
    consumptionAmount: Double,
    consumptionPeriod: String,
    startDate: String,
    startTime: String,
    targetEndDate: String?,
    linkedGoalId: Long?,
    isActive: Long,
    lastMilestoneDay: Long,
    createdAt: String,
  ) -> T): Query<T> = GetSavingsAreasByGoalIdQuery(linkedGoalId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getDouble(5)!!,
      cursor.getDouble(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getString(14)!!
    )
  }

  /**
   * Same SavingsAreaEntity mapping; the linkedGoalId in the lambda is the row's column, which
   * equals the argument or is NULL when null was passed.
   */
  public fun getSavingsAreasByGoalId(linkedGoalId: Long?): Query<SavingsAreaEntity> =
      getSavingsAreasByGoalId(linkedGoalId) { id, name, category, icon, unitName, unitPrice,
      consumptionAmount, consumptionPeriod, startDate, startTime, targetEndDate, linkedGoalId,
      isActive, lastMilestoneDay, createdAt ->
    SavingsAreaEntity(
      id,
      name,
      category,
      icon,
      unitName,
      unitPrice,
      consumptionAmount,
      consumptionPeriod,
      startDate,
      startTime,
      targetEndDate,
      linkedGoalId,
      isActive,
      lastMilestoneDay,
      createdAt
    )
  }

  /**
   * Returns areas of any activity status whose category text equals the argument, newest createdAt
   * first; a category no row has gives an empty result.
   */
  public fun <T : Any> getSavingsAreasByCategory(category: String, mapper: (
    id: Long,
    name: String,
    category: String,
    icon: String,
    unitName: String,
    unitPrice: Double,
    consumptionAmount: Double,
    consumptionPeriod: String,
    startDate: String,
    startTime: String,
    targetEndDate: String?,
    linkedGoalId: Long?,
    isActive: Long,
    lastMilestoneDay: Long,
    createdAt: String,
  ) -> T): Query<T> = GetSavingsAreasByCategoryQuery(category) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getDouble(5)!!,
      cursor.getDouble(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getString(14)!!
    )
  }

  public fun getSavingsAreasByCategory(category: String): Query<SavingsAreaEntity> =
      getSavingsAreasByCategory(category) { id, name, category, icon, unitName, unitPrice,
      consumptionAmount, consumptionPeriod, startDate, startTime, targetEndDate, linkedGoalId,
      isActive, lastMilestoneDay, createdAt ->
    SavingsAreaEntity(
      id,
      name,
      category,
      icon,
      unitName,
      unitPrice,
      consumptionAmount,
      consumptionPeriod,
      startDate,
      startTime,
      targetEndDate,
      linkedGoalId,
      isActive,
      lastMilestoneDay,
      createdAt
    )
  }

  /**
   * Returns the rowid of the latest successful INSERT on the current connection, whichever table
   * it went into. Run it right after insertSavingsArea on the same connection, for example inside
   * one transaction. It is an ExecutableQuery with no table listeners, so it cannot be observed.
   */
  public fun getLastInsertedSavingsAreaId(): ExecutableQuery<Long> = Query(-672_472_632, driver,
      "SavingsArea.sq", "getLastInsertedSavingsAreaId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * COUNT(*) always yields exactly one row, which is why getLong(0)!! holds; with no active areas
   * the value is 0. Only isActive = 1 counts, the same test getActiveSavingsAreas uses.
   */
  public fun getActiveSavingsAreaCount(): Query<Long> = Query(350_678_714,
      arrayOf("SavingsAreaEntity"), driver, "SavingsArea.sq", "getActiveSavingsAreaCount",
      "SELECT COUNT(*) FROM SavingsAreaEntity WHERE isActive = 1") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Reads the deviations of every area, with the latest date first by text comparison; note,
   * column 4, is the only nullable column.
   */
  public fun <T : Any> getAllDeviations(mapper: (
    id: Long,
    savingsAreaId: Long,
    date: String,
    amount: Double,
    note: String?,
  ) -> T): Query<T> = Query(-1_726_842_776, arrayOf("SavingsDeviationEntity"), driver,
      "SavingsArea.sq", "getAllDeviations", """SELECT SavingsDeviationEntity.id, SavingsDeviationEntity.savingsAreaId, SavingsDeviationEntity.date, SavingsDeviationEntity.amount, SavingsDeviationEntity.note FROM SavingsDeviationEntity ORDER BY date DESC""") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getDouble(3)!!,
      cursor.getString(4)
    )
  }

  /**
   * Builds each deviation row as a SavingsDeviationEntity with its five columns in order.
   */
  public fun getAllDeviations(): Query<SavingsDeviationEntity> = getAllDeviations { id,
      savingsAreaId, date, amount, note ->
    SavingsDeviationEntity(
      id,
      savingsAreaId,
      date,
      amount,
      note
    )
  }

  /**
   * Listens only to SavingsDeviationEntity; the result holds one area's deviations, latest date
   * first, and is empty when the area has none or the id matches no area.
   */
  public fun <T : Any> getDeviationsBySavingsAreaId(savingsAreaId: Long, mapper: (
    id: Long,
    savingsAreaId: Long,
    date: String,
    amount: Double,
    note: String?,
  ) -> T): Query<T> = GetDeviationsBySavingsAreaIdQuery(savingsAreaId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getDouble(3)!!,
      cursor.getString(4)
    )
  }

  public fun getDeviationsBySavingsAreaId(savingsAreaId: Long): Query<SavingsDeviationEntity> =
      getDeviationsBySavingsAreaId(savingsAreaId) { id, savingsAreaId, date, amount, note ->
    SavingsDeviationEntity(
      id,
      savingsAreaId,
      date,
      amount,
      note
    )
  }

  /**
   * Matches the date text exactly, so the argument must be written in the same format as the
   * stored dates. No ORDER BY is applied, so rows come in the order the database returns them.
   */
  public fun <T : Any> getDeviationsByDate(
    savingsAreaId: Long,
    date: String,
    mapper: (
      id: Long,
      savingsAreaId: Long,
      date: String,
      amount: Double,
      note: String?,
    ) -> T,
  ): Query<T> = GetDeviationsByDateQuery(savingsAreaId, date) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getDouble(3)!!,
      cursor.getString(4)
    )
  }

  public fun getDeviationsByDate(savingsAreaId: Long, date: String): Query<SavingsDeviationEntity> =
      getDeviationsByDate(savingsAreaId, date) { id, savingsAreaId, date, amount, note ->
    SavingsDeviationEntity(
      id,
      savingsAreaId,
      date,
      amount,
      note
    )
  }

  /**
   * date is the lower bound and date_ the upper one; both are inclusive and compared as text. When
   * date sorts after date_, nothing matches.
   */
  public fun <T : Any> getDeviationsInDateRange(
    savingsAreaId: Long,
    date: String,
    date_: String,
    mapper: (
      id: Long,
      savingsAreaId: Long,
      date: String,
      amount: Double,
      note: String?,
    ) -> T,
  ): Query<T> = GetDeviationsInDateRangeQuery(savingsAreaId, date, date_) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getDouble(3)!!,
      cursor.getString(4)
    )
  }

  /**
   * Same SavingsDeviationEntity mapping over the rows inside the range, latest date first.
   */
  public fun getDeviationsInDateRange(
    savingsAreaId: Long,
    date: String,
    date_: String,
  ): Query<SavingsDeviationEntity> = getDeviationsInDateRange(savingsAreaId, date, date_) {
      id, savingsAreaId, date, amount, note ->
    SavingsDeviationEntity(
      id,
      savingsAreaId,
      date,
      amount,
      note
    )
  }

  /**
   * Builds a GetDeviationByIdQuery that keeps id and binds it on every run; the result is empty
   * when no deviation has that id.
   */
  public fun <T : Any> getDeviationById(id: Long, mapper: (
    id: Long,
    savingsAreaId: Long,
    date: String,
    amount: Double,
    note: String?,
  ) -> T): Query<T> = GetDeviationByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getDouble(3)!!,
      cursor.getString(4)
    )
  }

  public fun getDeviationById(id: Long): Query<SavingsDeviationEntity> = getDeviationById(id) {
      // The lambda's id shadows the id parameter; the two are equal because the query filters on
      // that id.
      id, savingsAreaId, date, amount, note ->
    SavingsDeviationEntity(
      id,
      savingsAreaId,
      date,
      amount,
      note
    )
  }

  /**
   * Runs the same last_insert_rowid() as getLastInsertedSavingsAreaId, so it returns the rowid of
   * whatever insert ran last on the connection. Call it right after insertDeviation, before any
   * other insert.
   */
  public fun getLastInsertedDeviationId(): ExecutableQuery<Long> = Query(196_529_251, driver,
      "SavingsArea.sq", "getLastInsertedDeviationId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * SUM over no rows is NULL, and the COALESCE in the inner query turns that into 0.0, which is
   * why getDouble(0)!! does not throw for an area with no deviations. Example: deviations of 2.5
   * and 1.0 give 3.5.
   */
  public fun getTotalDeviationAmount(savingsAreaId: Long): Query<Double> =
      GetTotalDeviationAmountQuery(savingsAreaId) { cursor ->
    cursor.getDouble(0)!!
  }

  /**
   * Counts one area's deviations; COUNT(*) returns a row with 0, not an empty result, when there
   * are none.
   */
  public fun getDeviationCount(savingsAreaId: Long): Query<Long> =
      GetDeviationCountQuery(savingsAreaId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The date argument is used as a LIKE pattern. To get one month, pass the month part of the
   * stored format followed by %. With no % or _ in it, LIKE acts as an equality test, apart from
   * SQLite ignoring ASCII case.
   */
  public fun <T : Any> getDeviationsForMonth(
    savingsAreaId: Long,
    date: String,
    mapper: (
      id: Long,
      savingsAreaId: Long,
      date: String,
      amount: Double,
      note: String?,
    ) -> T,
  ): Query<T> = GetDeviationsForMonthQuery(savingsAreaId, date) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getDouble(3)!!,
      cursor.getString(4)
    )
  }

  /**
   * Same SavingsDeviationEntity mapping over the rows that match the pattern, latest date first.
   */
  public fun getDeviationsForMonth(savingsAreaId: Long, date: String):
      Query<SavingsDeviationEntity> = getDeviationsForMonth(savingsAreaId, date) { id,
      savingsAreaId, date, amount, note ->
    SavingsDeviationEntity(
      id,
      savingsAreaId,
      date,
      amount,
      note
    )
  }

  /**
   * The LEFT JOIN keeps areas that have no deviations, and GROUP BY sa.id folds each area's
   * deviation rows into one row, so each active area appears once. For an area with no deviations
   * the outer join gives only NULL amounts, SUM of those is NULL, and COALESCE makes it 0.0.
   * Example: deviations of 4.0 and 6.0 yield 10.0, and none yields 0.0. There is no ORDER BY, so
   * row order is not fixed. The Query listens to both tables.
   */
  public fun <T : Any> getAllActiveSavingsAreasForCalculation(mapper: (
    id: Long,
    name: String,
    category: String,
    icon: String,
    unitName: String,
    unitPrice: Double,
    consumptionAmount: Double,
    consumptionPeriod: String,
    startDate: String,
    startTime: String,
    targetEndDate: String?,
    linkedGoalId: Long?,
    isActive: Long,
    lastMilestoneDay: Long,
    createdAt: String,
    totalDeviationAmount: Double,
  ) -> T): Query<T> = Query(1_494_227_817, arrayOf("SavingsAreaEntity", "SavingsDeviationEntity"),
      driver, "SavingsArea.sq", "getAllActiveSavingsAreasForCalculation", """
  |SELECT
  |    sa.id, sa.name, sa.category, sa.icon, sa.unitName, sa.unitPrice, sa.consumptionAmount, sa.consumptionPeriod, sa.startDate, sa.startTime, sa.targetEndDate, sa.linkedGoalId, sa.isActive, sa.lastMilestoneDay, sa.createdAt,
  |    COALESCE(SUM(sd.amount), 0.0) AS totalDeviationAmount
  |FROM SavingsAreaEntity sa
  |LEFT JOIN SavingsDeviationEntity sd ON sa.id = sd.savingsAreaId
  |WHERE sa.isActive = 1
  |GROUP BY sa.id
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getDouble(5)!!,
      cursor.getDouble(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getString(14)!!,
      cursor.getDouble(15)!!
    )
  }

  /**
   * Packs the sixteen columns, the last being the summed deviation amount, into a
   * GetAllActiveSavingsAreasForCalculation row.
   */
  public fun getAllActiveSavingsAreasForCalculation(): Query<GetAllActiveSavingsAreasForCalculation>
      = getAllActiveSavingsAreasForCalculation { id, name, category, icon, unitName, unitPrice,
      consumptionAmount, consumptionPeriod, startDate, startTime, targetEndDate, linkedGoalId,
      isActive, lastMilestoneDay, createdAt, totalDeviationAmount ->
    GetAllActiveSavingsAreasForCalculation(
      id,
      name,
      category,
      icon,
      unitName,
      unitPrice,
      consumptionAmount,
      consumptionPeriod,
      startDate,
      startTime,
      targetEndDate,
      linkedGoalId,
      isActive,
      lastMilestoneDay,
      createdAt,
      totalDeviationAmount
    )
  }

  /**
   * Same join and sum as getAllActiveSavingsAreasForCalculation, narrowed to active areas linked
   * to the given goal, or to active areas with no goal when linkedGoalId is null.
   */
  public fun <T : Any> getSavingsAreasWithDeviationsForGoal(linkedGoalId: Long?, mapper: (
    id: Long,
    name: String,
    category: String,
    icon: String,
    unitName: String,
    unitPrice: Double,
    consumptionAmount: Double,
    consumptionPeriod: String,
    startDate: String,
    startTime: String,
    targetEndDate: String?,
    linkedGoalId: Long?,
    isActive: Long,
    lastMilestoneDay: Long,
    createdAt: String,
    totalDeviationAmount: Double,
  ) -> T): Query<T> = GetSavingsAreasWithDeviationsForGoalQuery(linkedGoalId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getDouble(5)!!,
      cursor.getDouble(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getString(14)!!,
      cursor.getDouble(15)!!
    )
  }

  /**
   * Packs each row, with its summed deviation amount last, into a
   * GetSavingsAreasWithDeviationsForGoal.
   */
  public fun getSavingsAreasWithDeviationsForGoal(linkedGoalId: Long?):
      Query<GetSavingsAreasWithDeviationsForGoal> =
      getSavingsAreasWithDeviationsForGoal(linkedGoalId) { id, name, category, icon, unitName,
      unitPrice, consumptionAmount, consumptionPeriod, startDate, startTime, targetEndDate,
      linkedGoalId, isActive, lastMilestoneDay, createdAt, totalDeviationAmount ->
    GetSavingsAreasWithDeviationsForGoal(
      id,
      name,
      category,
      icon,
      unitName,
      unitPrice,
      consumptionAmount,
      consumptionPeriod,
      startDate,
      startTime,
      targetEndDate,
      linkedGoalId,
      isActive,
      lastMilestoneDay,
      createdAt,
      totalDeviationAmount
    )
  }

  /**
   * id is not in the column list, so the database assigns it; getLastInsertedSavingsAreaId reads
   * it if run next. Only SavingsAreaEntity is notified, so deviation-only reads do not run again,
   * while the join reads, which listen to both tables, do.
   */
  public fun insertSavingsArea(
    name: String,
    category: String,
    icon: String,
    unitName: String,
    unitPrice: Double,
    consumptionAmount: Double,
    consumptionPeriod: String,
    startDate: String,
    startTime: String,
    targetEndDate: String?,
    linkedGoalId: Long?,
    isActive: Long,
    lastMilestoneDay: Long,
    createdAt: String,
  ) {
    // The final 14 is the number of ? placeholders and must match the count of bind calls below.
    driver.execute(-656_398_782, """
        |INSERT INTO SavingsAreaEntity (
        |    name, category, icon, unitName, unitPrice,
        |    consumptionAmount, consumptionPeriod, startDate, startTime,
        |    targetEndDate, linkedGoalId, isActive, lastMilestoneDay, createdAt
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 14) {
          // Bind indexes start at 0 and follow the column list order; bindString and bindLong take
          // nullable values, which is how a missing targetEndDate or linkedGoalId is stored as
          // NULL.
          bindString(0, name)
          bindString(1, category)
          bindString(2, icon)
          bindString(3, unitName)
          bindDouble(4, unitPrice)
          bindDouble(5, consumptionAmount)
          bindString(6, consumptionPeriod)
          bindString(7, startDate)
          bindString(8, startTime)
          bindString(9, targetEndDate)
          bindLong(10, linkedGoalId)
          bindLong(11, isActive)
          bindLong(12, lastMilestoneDay)
          bindString(13, createdAt)
        }
    // The identifier matches the execute call above. notifyQueries tells every Query registered on
    // SavingsAreaEntity to run again; inside a transaction the notice waits until the transaction
    // commits.
    notifyQueries(-656_398_782) { emit ->
      emit("SavingsAreaEntity")
    }
  }

  /**
   * Overwrites the editable fields of one area. isActive, lastMilestoneDay and createdAt are left
   * as they are and change only at insert or through their own methods. If no row has the id,
   * nothing changes, but observers are still notified.
   */
  public fun updateSavingsArea(
    name: String,
    category: String,
    icon: String,
    unitName: String,
    unitPrice: Double,
    consumptionAmount: Double,
    consumptionPeriod: String,
    startDate: String,
    startTime: String,
    targetEndDate: String?,
    linkedGoalId: Long?,
    id: Long,
  ) {
    // Placeholders are filled by position, so id, bound last at index 11, fills the WHERE clause.
    driver.execute(38_094_386, """
        |UPDATE SavingsAreaEntity SET
        |    name = ?,
        |    category = ?,
        |    icon = ?,
        |    unitName = ?,
        |    unitPrice = ?,
        |    consumptionAmount = ?,
        |    consumptionPeriod = ?,
        |    startDate = ?,
        |    startTime = ?,
        |    targetEndDate = ?,
        |    linkedGoalId = ?
        |WHERE id = ?
        """.trimMargin(), 12) {
          bindString(0, name)
          bindString(1, category)
          bindString(2, icon)
          bindString(3, unitName)
          bindDouble(4, unitPrice)
          bindDouble(5, consumptionAmount)
          bindString(6, consumptionPeriod)
          bindString(7, startDate)
          bindString(8, startTime)
          bindString(9, targetEndDate)
          bindLong(10, linkedGoalId)
          bindLong(11, id)
        }
    // Only SavingsAreaEntity is notified, since no deviation row changes here.
    notifyQueries(38_094_386) { emit ->
      emit("SavingsAreaEntity")
    }
  }

  /**
   * isActive is stored as a Long, and the active and inactive reads test for exactly 1 and 0, so a
   * value outside those two drops the area from both lists.
   */
  public fun updateSavingsAreaActiveStatus(isActive: Long, id: Long) {
    driver.execute(-1_965_343_254, """UPDATE SavingsAreaEntity SET isActive = ? WHERE id = ?""", 2)
        {
          bindLong(0, isActive)
          bindLong(1, id)
        }
    notifyQueries(-1_965_343_254) { emit ->
      emit("SavingsAreaEntity")
    }
  }

  /**
   * Passing null clears the link; the area, if active, then appears in
   * getSavingsAreasByGoalId(null).
   */
  public fun updateLinkedGoal(linkedGoalId: Long?, id: Long) {
    driver.execute(-850_562_560, """UPDATE SavingsAreaEntity SET linkedGoalId = ? WHERE id = ?""",
        2) {
          bindLong(0, linkedGoalId)
          bindLong(1, id)
        }
    notifyQueries(-850_562_560) { emit ->
      emit("SavingsAreaEntity")
    }
  }

  /**
   * Writes the value as given without comparing it to the stored one, so a smaller number replaces
   * a larger one.
   */
  public fun updateLastMilestoneDay(lastMilestoneDay: Long, id: Long) {
    driver.execute(-814_495_754,
        """UPDATE SavingsAreaEntity SET lastMilestoneDay = ? WHERE id = ?""", 2) {
          bindLong(0, lastMilestoneDay)
          bindLong(1, id)
        }
    notifyQueries(-814_495_754) { emit ->
      emit("SavingsAreaEntity")
    }
  }

  /**
   * Deletes one area by id; the notifications below fire whether or not a row was removed.
   */
  public fun deleteSavingsArea(id: Long) {
    driver.execute(1_275_820_048, """DELETE FROM SavingsAreaEntity WHERE id = ?""", 1) {
          bindLong(0, id)
        }
    notifyQueries(1_275_820_048) { emit ->
      emit("SavingsAreaEntity")
      // The area's deviation rows go with it through ON DELETE CASCADE, so deviation queries that
      // are being observed re-run too.
      emit("SavingsDeviationEntity")
    }
  }

  /**
   * Adds one deviation with a database-assigned id; savingsAreaId ties it to an area, and
   * getLastInsertedDeviationId reads the new id if run next on the same connection.
   */
  public fun insertDeviation(
    savingsAreaId: Long,
    date: String,
    amount: Double,
    note: String?,
  ) {
    // The final 4 is the number of placeholders bound below, in column order.
    driver.execute(1_512_669, """
        |INSERT INTO SavingsDeviationEntity (savingsAreaId, date, amount, note)
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindLong(0, savingsAreaId)
          bindString(1, date)
          bindDouble(2, amount)
          // A null note is bound as NULL, which getString(4) later returns as null.
          bindString(3, note)
        }
    // Only SavingsDeviationEntity is notified. The plain area lists keep their results, while the
    // deviation reads and the two join reads run again.
    notifyQueries(1_512_669) { emit ->
      emit("SavingsDeviationEntity")
    }
  }

  /**
   * savingsAreaId is not in the SET list, so this cannot move a deviation to another area.
   */
  public fun updateDeviation(
    date: String,
    amount: Double,
    note: String?,
    id: Long,
  ) {
    driver.execute(-1_155_305_267, """
        |UPDATE SavingsDeviationEntity SET
        |    date = ?,
        |    amount = ?,
        |    note = ?
        |WHERE id = ?
        """.trimMargin(), 4) {
          bindString(0, date)
          bindDouble(1, amount)
          bindString(2, note)
          // id is bound last, at index 3, to fill the WHERE placeholder after the three SET
          // values.
          bindLong(3, id)
        }
    notifyQueries(-1_155_305_267) { emit ->
      emit("SavingsDeviationEntity")
    }
  }

  /**
   * Removes one deviation by id; a missing id deletes nothing, but observers are still notified.
   */
  public fun deleteDeviation(id: Long) {
    driver.execute(-1_578_597_845, """DELETE FROM SavingsDeviationEntity WHERE id = ?""", 1) {
          bindLong(0, id)
        }
    notifyQueries(-1_578_597_845) { emit ->
      emit("SavingsDeviationEntity")
    }
  }

  /**
   * Keeps the id it was built with and binds it again on every execute, so a run after a
   * notification uses the same id.
   */
  private inner class GetSavingsAreaByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers the listener for SavingsAreaEntity only, so notifyQueries for that table triggers
     * a new run; removeListener must name the same table to undo it.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("SavingsAreaEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SavingsAreaEntity", listener = listener)
    }

    /**
     * A fixed identifier lets the driver reuse the prepared statement across runs; the 1 after
     * mapper is the parameter count.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-237_939_603, """
    |SELECT SavingsAreaEntity.id, SavingsAreaEntity.name, SavingsAreaEntity.category, SavingsAreaEntity.icon, SavingsAreaEntity.unitName, SavingsAreaEntity.unitPrice, SavingsAreaEntity.consumptionAmount, SavingsAreaEntity.consumptionPeriod, SavingsAreaEntity.startDate, SavingsAreaEntity.startTime, SavingsAreaEntity.targetEndDate, SavingsAreaEntity.linkedGoalId, SavingsAreaEntity.isActive, SavingsAreaEntity.lastMilestoneDay, SavingsAreaEntity.createdAt FROM SavingsAreaEntity WHERE id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "SavingsArea.sq:getSavingsAreaById"
  }

  /**
   * Unlike the other inner reads, this one builds its SQL from linkedGoalId on every execute and
   * passes null as the identifier, since the statement text differs between the null and the
   * non-null case.
   */
  private inner class GetSavingsAreasByGoalIdQuery<out T : Any>(
    public val linkedGoalId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("SavingsAreaEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SavingsAreaEntity", listener = listener)
    }

    // A null goal id has to be matched with IS, since "= NULL" never matches.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT SavingsAreaEntity.id, SavingsAreaEntity.name, SavingsAreaEntity.category, SavingsAreaEntity.icon, SavingsAreaEntity.unitName, SavingsAreaEntity.unitPrice, SavingsAreaEntity.consumptionAmount, SavingsAreaEntity.consumptionPeriod, SavingsAreaEntity.startDate, SavingsAreaEntity.startTime, SavingsAreaEntity.targetEndDate, SavingsAreaEntity.linkedGoalId, SavingsAreaEntity.isActive, SavingsAreaEntity.lastMilestoneDay, SavingsAreaEntity.createdAt FROM SavingsAreaEntity WHERE linkedGoalId ${ if (linkedGoalId == null) "IS" else "=" } ? AND isActive = 1""", mapper, 1) {
      // bindLong with null binds NULL, which the IS chosen above matches against rows with no
      // linked goal; with a value, = compares normally.
      bindLong(0, linkedGoalId)
    }

    override fun toString(): String = "SavingsArea.sq:getSavingsAreasByGoalId"
  }

  /**
   * Keeps category and binds it as a string on each run.
   */
  private inner class GetSavingsAreasByCategoryQuery<out T : Any>(
    public val category: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("SavingsAreaEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SavingsAreaEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-228_353_427, """
    |SELECT SavingsAreaEntity.id, SavingsAreaEntity.name, SavingsAreaEntity.category, SavingsAreaEntity.icon, SavingsAreaEntity.unitName, SavingsAreaEntity.unitPrice, SavingsAreaEntity.consumptionAmount, SavingsAreaEntity.consumptionPeriod, SavingsAreaEntity.startDate, SavingsAreaEntity.startTime, SavingsAreaEntity.targetEndDate, SavingsAreaEntity.linkedGoalId, SavingsAreaEntity.isActive, SavingsAreaEntity.lastMilestoneDay, SavingsAreaEntity.createdAt FROM SavingsAreaEntity WHERE category = ? ORDER BY createdAt DESC
    """.trimMargin(), mapper, 1) {
      // The category argument fills the single WHERE placeholder; rows come newest createdAt
      // first.
      bindString(0, category)
    }

    override fun toString(): String = "SavingsArea.sq:getSavingsAreasByCategory"
  }

  /**
   * Runs again whenever SavingsDeviationEntity is notified, including after deleteSavingsArea,
   * which also emits that table.
   */
  private inner class GetDeviationsBySavingsAreaIdQuery<out T : Any>(
    public val savingsAreaId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("SavingsDeviationEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SavingsDeviationEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(409_614_189, """
    |SELECT SavingsDeviationEntity.id, SavingsDeviationEntity.savingsAreaId, SavingsDeviationEntity.date, SavingsDeviationEntity.amount, SavingsDeviationEntity.note FROM SavingsDeviationEntity WHERE savingsAreaId = ? ORDER BY date DESC
    """.trimMargin(), mapper, 1) {
      bindLong(0, savingsAreaId)
    }

    override fun toString(): String = "SavingsArea.sq:getDeviationsBySavingsAreaId"
  }

  /**
   * Keeps both the area id and the exact date text; both are bound in WHERE order.
   */
  private inner class GetDeviationsByDateQuery<out T : Any>(
    public val savingsAreaId: Long,
    public val date: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("SavingsDeviationEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SavingsDeviationEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-799_295_646, """
    |SELECT SavingsDeviationEntity.id, SavingsDeviationEntity.savingsAreaId, SavingsDeviationEntity.date, SavingsDeviationEntity.amount, SavingsDeviationEntity.note FROM SavingsDeviationEntity WHERE savingsAreaId = ? AND date = ?
    """.trimMargin(), mapper, 2) {
      bindLong(0, savingsAreaId)
      bindString(1, date)
    }

    override fun toString(): String = "SavingsArea.sq:getDeviationsByDate"
  }

  /**
   * Holds both bounds: date binds to the >= test and date_ to the <= test.
   */
  private inner class GetDeviationsInDateRangeQuery<out T : Any>(
    public val savingsAreaId: Long,
    public val date: String,
    public val date_: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("SavingsDeviationEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SavingsDeviationEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_234_967_059, """
    |SELECT SavingsDeviationEntity.id, SavingsDeviationEntity.savingsAreaId, SavingsDeviationEntity.date, SavingsDeviationEntity.amount, SavingsDeviationEntity.note FROM SavingsDeviationEntity
    |WHERE savingsAreaId = ? AND date >= ? AND date <= ?
    |ORDER BY date DESC
    """.trimMargin(), mapper, 3) {
      bindLong(0, savingsAreaId)
      // The lower bound goes to index 1 and the upper bound to index 2; swapping them gives an
      // empty result unless they are equal.
      bindString(1, date)
      bindString(2, date_)
    }

    override fun toString(): String = "SavingsArea.sq:getDeviationsInDateRange"
  }

  /**
   * Reads one deviation by its id, listening to SavingsDeviationEntity so edits and deletes
   * trigger a new run.
   */
  private inner class GetDeviationByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("SavingsDeviationEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SavingsDeviationEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_156_970_440, """
    |SELECT SavingsDeviationEntity.id, SavingsDeviationEntity.savingsAreaId, SavingsDeviationEntity.date, SavingsDeviationEntity.amount, SavingsDeviationEntity.note FROM SavingsDeviationEntity WHERE id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "SavingsArea.sq:getDeviationById"
  }

  /**
   * Keeps the area id for the sum; the result is one row even when the area has no deviations.
   */
  private inner class GetTotalDeviationAmountQuery<out T : Any>(
    public val savingsAreaId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("SavingsDeviationEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SavingsDeviationEntity", listener = listener)
    }

    /**
     * SUM with no matching rows returns NULL, and COALESCE replaces it with 0.0, so the single
     * value read by getTotalDeviationAmount is never NULL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(759_436_000,
        """SELECT COALESCE(SUM(amount), 0.0) FROM SavingsDeviationEntity WHERE savingsAreaId = ?""",
        mapper, 1) {
      bindLong(0, savingsAreaId)
    }

    override fun toString(): String = "SavingsArea.sq:getTotalDeviationAmount"
  }

  private inner class GetDeviationCountQuery<out T : Any>(
    public val savingsAreaId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("SavingsDeviationEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SavingsDeviationEntity", listener = listener)
    }

    /**
     * COUNT(*) gives one row for any savingsAreaId, including ids with no deviations or no area.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_507_013_593,
        """SELECT COUNT(*) FROM SavingsDeviationEntity WHERE savingsAreaId = ?""", mapper, 1) {
      bindLong(0, savingsAreaId)
    }

    override fun toString(): String = "SavingsArea.sq:getDeviationCount"
  }

  /**
   * date is bound as given, so any % or _ inside it acts as a LIKE wildcard.
   */
  private inner class GetDeviationsForMonthQuery<out T : Any>(
    public val savingsAreaId: Long,
    public val date: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("SavingsDeviationEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SavingsDeviationEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(70_568_628, """
    |SELECT SavingsDeviationEntity.id, SavingsDeviationEntity.savingsAreaId, SavingsDeviationEntity.date, SavingsDeviationEntity.amount, SavingsDeviationEntity.note FROM SavingsDeviationEntity
    |WHERE savingsAreaId = ? AND date LIKE ?
    |ORDER BY date DESC
    """.trimMargin(), mapper, 2) {
      bindLong(0, savingsAreaId)
      bindString(1, date)
    }

    override fun toString(): String = "SavingsArea.sq:getDeviationsForMonth"
  }

  /**
   * Listens to both tables, since the filter reads areas and the sum reads deviations; addListener
   * and removeListener must list the same tables.
   */
  private inner class GetSavingsAreasWithDeviationsForGoalQuery<out T : Any>(
    public val linkedGoalId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("SavingsAreaEntity", "SavingsDeviationEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SavingsAreaEntity", "SavingsDeviationEntity", listener = listener)
    }

    /**
     * The IS or = choice is spliced into the text before trimMargin, so the identifier is null
     * here; the LEFT JOIN and COALESCE give 0.0 for areas with no deviations, as in
     * getAllActiveSavingsAreasForCalculation.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT
    |    sa.id, sa.name, sa.category, sa.icon, sa.unitName, sa.unitPrice, sa.consumptionAmount, sa.consumptionPeriod, sa.startDate, sa.startTime, sa.targetEndDate, sa.linkedGoalId, sa.isActive, sa.lastMilestoneDay, sa.createdAt,
    |    COALESCE(SUM(sd.amount), 0.0) AS totalDeviationAmount
    |FROM SavingsAreaEntity sa
    |LEFT JOIN SavingsDeviationEntity sd ON sa.id = sd.savingsAreaId
    |WHERE sa.linkedGoalId ${ if (linkedGoalId == null)
        "IS" else "="
    } ? AND sa.isActive = 1
    |GROUP BY sa.id
    """.trimMargin(), mapper, 1) {
      // One placeholder serves both cases: it is bound to NULL with IS, or to the goal id with =.
      bindLong(0, linkedGoalId)
    }

    override fun toString(): String = "SavingsArea.sq:getSavingsAreasWithDeviationsForGoal"
  }
}
