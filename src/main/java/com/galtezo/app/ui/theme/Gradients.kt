/*
 * Builds shared Compose brushes and plain color pairs from the theme colors for two-stop gradient
 * fills. Horizontal brushes blend from left to right and vertical ones from top to bottom. Each
 * brush is created once at top level and reused by every caller. The color lists repeat the same
 * pairs for code that needs raw colors rather than a Brush.
 */
package com.galtezo.app.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// Gradient definitions
val BlueGradient = Brush.horizontalGradient(
    colors = listOf(PrimaryBlue, PrimaryLight)
)
/**
 * Uses the same two colors as BlueGradient but runs from top to bottom.
 */
val BlueGradientVertical = Brush.verticalGradient(
    colors = listOf(PrimaryBlue, PrimaryLight)
)

val IncomeGradient = Brush.horizontalGradient(
    colors = listOf(IncomeGreen, IncomeGreenLight)
)

val ExpenseGradient = Brush.horizontalGradient(
    colors = listOf(ExpenseRed, ExpenseRedLight)
)

val GoalGradient = Brush.horizontalGradient(
    colors = listOf(GoalOrange, GoalOrangeLight)
)

// Gradient color lists
val BlueGradientColors = listOf(PrimaryBlue, PrimaryLight)
/**
 * These lists repeat the pairs inside the brushes above, so a change in Colors.kt reaches both,
 * but editing a brush's list here leaves its matching list unchanged.
 */
val IncomeGradientColors = listOf(IncomeGreen, IncomeGreenLight)
val ExpenseGradientColors = listOf(ExpenseRed, ExpenseRedLight)
val GoalGradientColors = listOf(GoalOrange, GoalOrangeLight)

// Yarı şeffaf overlay — Glassmorphism efekti
val GlassOverlayGradient = Brush.verticalGradient(
    colors = listOf(
        Color(0x33FFFFFF),
        Color(0x1AFFFFFF)
    )
)

// Card arka plan gradient'i - Subtle & Professional
val CardGradient = Brush.verticalGradient(
    colors = listOf(
        Color(0xFFFFFFFF),
        Color(0xFFF8F9FA)
    )
)

/**
 * Uses literal colors rather than Colors.kt constants, so changes to the theme colors do not reach
 * it.
 */
val DarkGradient = Brush.verticalGradient(
    colors = listOf(
        Color(0xFF1A1A2E),
        Color(0xFF16213E)
    )
)
