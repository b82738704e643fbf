/*
 * Holds one transaction row, and its nullable fields carry optional data such as a custom
 * category, recurring period, template link and receipt photo path.
 */
package com.galtezo.app.db

public data class TransactionEntity(
  public val id: Long,
  public val type: String,
  public val amount: Double,
  public val category: String,
  public val customCategoryId: Long?,
  public val description: String,
  public val date: String,
  public val paymentMethod: String,
  public val isRecurring: Long,
  public val recurringPeriod: String?,
  public val recurringTemplateId: Long?,
  public val receiptPhotoPath: String?,
)
