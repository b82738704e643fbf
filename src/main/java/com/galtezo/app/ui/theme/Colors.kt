/*
 * Declares the app's top-level colors as packed ARGB values, grouped into primary, income,
 * expense, goal, surface, text and translucent glass tones. Gradients.kt builds its brushes from
 * these.
 */
package com.galtezo.app.ui.theme

import androidx.compose.ui.graphics.Color

// Primary - Blue
val PrimaryBlue = Color(0xFF2196F3)
val PrimaryDark = Color(0xFF1976D2)

// Gelir - Green
val IncomeGreen = Color(0xFF4CAF50)
val IncomeGreenLight = Color(0xFF81C784)

// Gider - Red
val ExpenseRed = Color(0xFFE53935)
val ExpenseRedLight = Color(0xFFEF5350)

val GoalOrange = Color(0xFFFF7043)
val GoalOrangeLight = Color(0xFFFF8A65)

val BackgroundLight = Color(0xFFF5F7FA)   // Açık gri-mavi arka plan
val SurfaceWhite = Color(0xFFFFFFFF)
val CardBackground = Color(0xFFFFFFFF)
val TextPrimary = Color(0xFF212121)
val TextSecondary = Color(0xFF757575)
val TextOnPrimary = Color(0xFFFFFFFF)
val PrimaryLight = Color(0xFF64B5F6)

/**
 * The leading byte is alpha: 0xCC keeps about 80% opacity, 0x33 about 20% and 0x1A about 10%, so
 * these tint whatever lies beneath.
 */
val GlassWhite = Color(0xCCFFFFFF)
val GlassBorder = Color(0x33FFFFFF)
val GlassOverlay = Color(0x1AFFFFFF)
val WarningYellow = Color(0xFFFF9800)
/**
 * ErrorRed and SuccessGreen repeat the values of ExpenseRed and IncomeGreen but are separate
 * constants, so changing one does not change the other.
 */
val ErrorRed = Color(0xFFE53935)
val SuccessGreen = Color(0xFF4CAF50)
