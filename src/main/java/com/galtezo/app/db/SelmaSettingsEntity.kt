/*
 * Holds the single settings row as read from the database, with its flags kept as Long values.
 */
package com.galtezo.app.db

public data class SelmaSettingsEntity(
  public val id: Long,
  public val assistantName: String,
  public val enabled: Long,
  public val hasSeenOnboarding: Long,
  public val shownMessageIds: String,
  public val selectedAssistantId: String,
  public val premiumUnlocked: Long,
)
