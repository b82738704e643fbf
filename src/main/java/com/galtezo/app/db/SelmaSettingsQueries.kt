/*
 * Wraps the SQL statements for a settings table that holds one row, always addressed as id = 1.
 * Reads return lazy Query objects that listen on the SelmaSettingsEntity table. Every write runs
 * through the driver and then calls notifyQueries with that table name, so those listeners re-run.
 * initializeDefaults or insertOrReplace must create the row first, because the UPDATE statements
 * match zero rows and change nothing when it is absent.
 */
package com.galtezo.app.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

public class SelmaSettingsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Maps the seven selected columns by position, 0 to 6, into whatever the caller builds, and the
   * !! calls throw if any column comes back NULL. The WHERE clause yields zero or one row.
   */
  public fun <T : Any> getSettings(mapper: (
    id: Long,
    assistantName: String,
    enabled: Long,
    hasSeenOnboarding: Long,
    shownMessageIds: String,
    selectedAssistantId: String,
    premiumUnlocked: Long,
  ) -> T): Query<T> = Query(-2007418685, arrayOf("SelmaSettingsEntity"), driver, "SelmaSettings.sq",
      "getSettings",
      "SELECT SelmaSettingsEntity.id, SelmaSettingsEntity.assistantName, SelmaSettingsEntity.enabled, SelmaSettingsEntity.hasSeenOnboarding, SelmaSettingsEntity.shownMessageIds, SelmaSettingsEntity.selectedAssistantId, SelmaSettingsEntity.premiumUnlocked FROM SelmaSettingsEntity WHERE id = 1"
      ) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!
    )
  }

  /**
   * Default mapping that builds a SelmaSettingsEntity from the columns in declaration order.
   */
  public fun getSettings(): Query<SelmaSettingsEntity> = getSettings { id, assistantName,
      enabled, hasSeenOnboarding, shownMessageIds, selectedAssistantId, premiumUnlocked ->
    SelmaSettingsEntity(
      id,
      assistantName,
      enabled,
      hasSeenOnboarding,
      shownMessageIds,
      selectedAssistantId,
      premiumUnlocked
    )
  }

  /**
   * Reads only the premium flag, and it is refreshed by the same table notifications as
   * getSettings.
   */
  public fun getPremiumUnlocked(): Query<Long> = Query(599926202, arrayOf("SelmaSettingsEntity"),
      driver, "SelmaSettings.sq", "getPremiumUnlocked",
      "SELECT premiumUnlocked FROM SelmaSettingsEntity WHERE id = 1") { cursor ->
    cursor.getLong(0)!!
  }

  public fun insertOrReplace(
    assistantName: String,
    enabled: Long,
    hasSeenOnboarding: Long,
    shownMessageIds: String,
    selectedAssistantId: String,
  ): Unit {
    // Writes row 1 with five bound values. Bind indexes start at 0 and follow the placeholder
    // order, so reordering the column list requires reordering the binds.
    driver.execute(273309378, """
        |INSERT OR REPLACE INTO SelmaSettingsEntity (id, assistantName, enabled, hasSeenOnboarding, shownMessageIds, selectedAssistantId)
        |VALUES (1, ?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          bindString(0, assistantName)
          bindLong(1, enabled)
          bindLong(2, hasSeenOnboarding)
          bindString(3, shownMessageIds)
          bindString(4, selectedAssistantId)
        }
    notifyQueries(273309378) { emit ->
      emit("SelmaSettingsEntity")
    }
  }

  public fun updateAssistantName(assistantName: String): Unit {
    driver.execute(-2047705750, """UPDATE SelmaSettingsEntity SET assistantName = ? WHERE id = 1""",
        1) {
      bindString(0, assistantName)
    }
    notifyQueries(-2047705750) { emit ->
      emit("SelmaSettingsEntity")
    }
  }

  public fun updateEnabled(enabled: Long): Unit {
    driver.execute(802046690, """UPDATE SelmaSettingsEntity SET enabled = ? WHERE id = 1""", 1) {
          bindLong(0, enabled)
        }
    notifyQueries(802046690) { emit ->
      emit("SelmaSettingsEntity")
    }
  }

  /**
   * Sets the flag to 1 with no bound arguments, matching the 0/1 values the defaults use.
   */
  public fun markOnboardingSeen(): Unit {
    driver.execute(-1111058183,
        """UPDATE SelmaSettingsEntity SET hasSeenOnboarding = 1 WHERE id = 1""", 0)
    notifyQueries(-1111058183) { emit ->
      emit("SelmaSettingsEntity")
    }
  }

  public fun updateShownMessageIds(shownMessageIds: String): Unit {
    driver.execute(1182782403, """UPDATE SelmaSettingsEntity SET shownMessageIds = ? WHERE id = 1""",
        1) {
      bindString(0, shownMessageIds)
    }
    notifyQueries(1182782403) { emit ->
      emit("SelmaSettingsEntity")
    }
  }

  public fun updateSelectedAssistantId(selectedAssistantId: String): Unit {
    driver.execute(127607071,
        """UPDATE SelmaSettingsEntity SET selectedAssistantId = ? WHERE id = 1""", 1) {
          bindString(0, selectedAssistantId)
        }
    notifyQueries(127607071) { emit ->
      emit("SelmaSettingsEntity")
    }
  }

  /**
   * INSERT OR IGNORE leaves an existing row 1 untouched, so repeated calls change nothing once the
   * row exists. It fills all seven columns, with empty shown message ids, enabled at 1 and the
   * other two flags at 0.
   */
  public fun initializeDefaults(): Unit {
    driver.execute(405852056,
        """
        |INSERT OR IGNORE INTO SelmaSettingsEntity (id, assistantName, enabled, hasSeenOnboarding, shownMessageIds, selectedAssistantId, premiumUnlocked)
        |VALUES (1, 'Yiğit', 1, 0, '', 'yigit', 0)
        """.trimMargin(), 0)
    notifyQueries(405852056) { emit ->
      emit("SelmaSettingsEntity")
    }
  }

  /**
   * Like the other updates, this touches only row 1 and notifies the same table listeners.
   */
  public fun updatePremiumUnlocked(premiumUnlocked: Long): Unit {
    driver.execute(822189307, """UPDATE SelmaSettingsEntity SET premiumUnlocked = ? WHERE id = 1""",
        1) {
      bindLong(0, premiumUnlocked)
    }
    notifyQueries(822189307) { emit ->
      emit("SelmaSettingsEntity")
    }
  }
}
