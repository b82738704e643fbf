@file:JvmName("BudgetDatabaseImplKt")

package com.galtezo.app.db.shared

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import com.galtezo.app.db.BudgetDatabase

import kotlin.reflect.KClass

/**
 * Declared on KClass<BudgetDatabase> so callers can write BudgetDatabase::class.schema.
 */
public val KClass<BudgetDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = BudgetDatabaseImpl.Schema

/**
 * Each call builds a fresh set of query objects over the given driver. The caller keeps ownership
 * of the driver.
 */
public fun KClass<BudgetDatabase>.newInstance(driver: SqlDriver): BudgetDatabase =
    BudgetDatabaseImpl(driver)
