/*
 * Wraps SQL access to the CustomSavingsCategoryEntity table. Read methods return Query objects
 * that turn cursor columns 0 to 5 into values through a caller's mapper, and each typed overload
 * passes a mapper that builds a CustomSavingsCategoryEntity. Write methods run a statement on the
 * driver and then call notifyQueries with the table name. Queries register listeners on the driver
 * under that same name, so observers re-run after every insert, update or delete.
 * getLastInsertedCustomSavingsCategoryId reads SQLite's per-connection last_insert_rowid, so it
 * only gives the new id when run right after insertCustomSavingsCategory on the same connection.
 */
package com.galtezo.app.db

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

public class CustomSavingsCategoryQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Cursor indices follow the SELECT column order, and each !! throws if that column is NULL. Rows
   * come sorted by name, ascending.
   */
  public fun <T : Any> getAllCustomSavingsCategories(mapper: (
    id: Long,
    name: String,
    icon: String,
    defaultUnitName: String,
    defaultPeriod: String,
    createdAt: String,
  ) -> T): Query<T> = Query(-295074770, arrayOf("CustomSavingsCategoryEntity"), driver,
      "CustomSavingsCategory.sq", "getAllCustomSavingsCategories",
      "SELECT CustomSavingsCategoryEntity.id, CustomSavingsCategoryEntity.name, CustomSavingsCategoryEntity.icon, CustomSavingsCategoryEntity.defaultUnitName, CustomSavingsCategoryEntity.defaultPeriod, CustomSavingsCategoryEntity.createdAt FROM CustomSavingsCategoryEntity ORDER BY name ASC") {
      cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!
    )
  }

  public fun getAllCustomSavingsCategories(): Query<CustomSavingsCategoryEntity> =
      getAllCustomSavingsCategories { id, name, icon, defaultUnitName, defaultPeriod, createdAt ->
    CustomSavingsCategoryEntity(
      id,
      name,
      icon,
      defaultUnitName,
      defaultPeriod,
      createdAt
    )
  }

  public fun <T : Any> getCustomSavingsCategoryById(id: Long, mapper: (
    id: Long,
    name: String,
    icon: String,
    defaultUnitName: String,
    defaultPeriod: String,
    createdAt: String,
  ) -> T): Query<T> = GetCustomSavingsCategoryByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!
    )
  }

  /**
   * The lambda names its first argument id_ so it doesn't shadow the id parameter; name_ in the
   * name lookup is named the same way for the same reason.
   */
  public fun getCustomSavingsCategoryById(id: Long): Query<CustomSavingsCategoryEntity> =
      getCustomSavingsCategoryById(id) { id_, name, icon, defaultUnitName, defaultPeriod,
      createdAt ->
    CustomSavingsCategoryEntity(
      id_,
      name,
      icon,
      defaultUnitName,
      defaultPeriod,
      createdAt
    )
  }

  /**
   * Because the SQL has LIMIT 1, this yields at most one row even when several categories share a
   * name.
   */
  public fun <T : Any> getCustomSavingsCategoryByName(name: String, mapper: (
    id: Long,
    name: String,
    icon: String,
    defaultUnitName: String,
    defaultPeriod: String,
    createdAt: String,
  ) -> T): Query<T> = GetCustomSavingsCategoryByNameQuery(name) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!
    )
  }

  public fun getCustomSavingsCategoryByName(name: String): Query<CustomSavingsCategoryEntity> =
      getCustomSavingsCategoryByName(name) { id, name_, icon, defaultUnitName, defaultPeriod,
      createdAt ->
    CustomSavingsCategoryEntity(
      id,
      name_,
      icon,
      defaultUnitName,
      defaultPeriod,
      createdAt
    )
  }

  /**
   * No table names are given, so table changes never notify this query. SQLite returns 0 if
   * nothing has been inserted on the connection.
   */
  public fun getLastInsertedCustomSavingsCategoryId(): ExecutableQuery<Long> = Query(-141153080,
      driver, "CustomSavingsCategory.sq", "getLastInsertedCustomSavingsCategoryId", "SELECT last_insert_rowid()")
      { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * COUNT(*) always returns exactly one row, so getLong(0)!! holds, and an empty table gives 0.
   */
  public fun getCustomSavingsCategoryCount(): Query<Long> = Query(51147348, arrayOf(
      "CustomSavingsCategoryEntity"), driver, "CustomSavingsCategory.sq",
      "getCustomSavingsCategoryCount", "SELECT COUNT(*) FROM CustomSavingsCategoryEntity") {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * id is not bound here; the database supplies it. createdAt is stored exactly as the caller
   * formats it.
   */
  public fun insertCustomSavingsCategory(
    name: String,
    icon: String,
    defaultUnitName: String,
    defaultPeriod: String,
    createdAt: String,
  ) {
    driver.execute(570858498, """
        |INSERT INTO CustomSavingsCategoryEntity (name, icon, defaultUnitName, defaultPeriod, createdAt)
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          bindString(0, name)
          bindString(1, icon)
          bindString(2, defaultUnitName)
          bindString(3, defaultPeriod)
          bindString(4, createdAt)
        }
    // Runs after the statement, so observers re-query and see the new row.
    notifyQueries(570858498) { emit ->
      emit("CustomSavingsCategoryEntity")
    }
  }

  /**
   * The parameters follow the SET order, with id last to match the WHERE placeholder. An unknown
   * id changes no row, but listeners are still notified.
   */
  public fun updateCustomSavingsCategory(
    name: String,
    icon: String,
    defaultUnitName: String,
    defaultPeriod: String,
    id: Long,
  ) {
    driver.execute(-650604558, """
        |UPDATE CustomSavingsCategoryEntity
        |SET name = ?, icon = ?, defaultUnitName = ?, defaultPeriod = ?
        |WHERE id = ?
        """.trimMargin(), 5) {
          bindString(0, name)
          bindString(1, icon)
          bindString(2, defaultUnitName)
          bindString(3, defaultPeriod)
          bindLong(4, id)
        }
    notifyQueries(-650604558) { emit ->
      emit("CustomSavingsCategoryEntity")
    }
  }

  /**
   * Deleting a missing id does nothing and raises no error, and listeners are still notified.
   */
  public fun deleteCustomSavingsCategory(id: Long) {
    driver.execute(134775888, "DELETE FROM CustomSavingsCategoryEntity WHERE id = ?", 1) {
          bindLong(0, id)
        }
    notifyQueries(134775888) { emit ->
      emit("CustomSavingsCategoryEntity")
    }
  }

  /**
   * An inner class so it can use the outer driver. The id is fixed when the query is built, and
   * listeners are keyed by table name, so any write to the table re-runs this lookup.
   */
  private inner class GetCustomSavingsCategoryByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("CustomSavingsCategoryEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("CustomSavingsCategoryEntity", listener = listener)
    }

    /**
     * The id is bound again on every execution, so re-runs triggered by notifications always look
     * up the same id.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1387101677, """
    |SELECT CustomSavingsCategoryEntity.id, CustomSavingsCategoryEntity.name, CustomSavingsCategoryEntity.icon, CustomSavingsCategoryEntity.defaultUnitName, CustomSavingsCategoryEntity.defaultPeriod, CustomSavingsCategoryEntity.createdAt FROM CustomSavingsCategoryEntity WHERE id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "CustomSavingsCategory.sq:getCustomSavingsCategoryById"
  }

  private inner class GetCustomSavingsCategoryByNameQuery<out T : Any>(
    public val name: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("CustomSavingsCategoryEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("CustomSavingsCategoryEntity", listener = listener)
    }

    /**
     * With no ORDER BY, it is not defined which row comes back when several rows share the name.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1564999389, """
    |SELECT CustomSavingsCategoryEntity.id, CustomSavingsCategoryEntity.name, CustomSavingsCategoryEntity.icon, CustomSavingsCategoryEntity.defaultUnitName, CustomSavingsCategoryEntity.defaultPeriod, CustomSavingsCategoryEntity.createdAt FROM CustomSavingsCategoryEntity WHERE name = ? LIMIT 1
    """.trimMargin(), mapper, 1) {
      bindString(0, name)
    }

    override fun toString(): String = "CustomSavingsCategory.sq:getCustomSavingsCategoryByName"
  }
}
