/*
 * An immutable row holding one deposit toward a goal; note may be null.
 */
package com.galtezo.app.db

public data class DepositEntity(
  public val id: Long,
  public val goalId: Long,
  public val amount: Double,
  public val date: String,
  public val note: String?,
)
