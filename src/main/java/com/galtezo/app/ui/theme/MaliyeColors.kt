/*
 * Holds the app's fixed color palette as constant Compose Color values in one object, grouped into
 * primary, secondary, surface, text, semantic, border, dark, accent and overlay sets. Each literal
 * is 0xAARRGGBB, so the first byte is alpha: 0xFF is opaque and lower values let the content
 * beneath show through.
 */
package com.galtezo.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Maliye - Renk Paleti
 */
object MaliyeColors {
    // Primary Colors
    val Primary: Color = Color(0xFF1E40AF)
    val PrimaryDark: Color = Color(0xFF1E3A8A)
    val PrimaryLight: Color = Color(0xFF3B82F6)
    
    // Secondary Colors
    val Secondary: Color = Color(0xFF0F766E)
    val SecondaryLight: Color = Color(0xFF14B8A6)
    
    // Surface Colors
    val Surface: Color = Color(0xFFFFFFFF)
    val SurfaceVariant: Color = Color(0xFFFAFBFC)
    val Background: Color = Color(0xFFEEF1F5)
    val InputBackground: Color = Color(0xFFF1F4F8)
    /**
     * InputBorder repeats Border's literal, and TextDisabled repeats BorderDark's, but each is its
     * own value, so changing one leaves its twin as it was.
     */
    val InputBorder: Color = Color(0xFFE2E8F0)
    
    // Text Colors
    val TextPrimary: Color = Color(0xFF0F172A)
    val TextSecondary: Color = Color(0xFF64748B)
    val TextSecondaryDark: Color = Color(0xFF475569) // Daha koyu ikincil metin
    val TextTertiary: Color = Color(0xFF94A3B8)
    val TextDisabled: Color = Color(0xFFCBD5E1)
    val TextOnPrimary: Color = Color(0xFFFFFFFF)
    
    // Semantic Colors
    val Success: Color = Color(0xFF059669)
    val SuccessLight: Color = Color(0xFFD1FAE5)
    val Error: Color = Color(0xFFDC2626)
    val ErrorLight: Color = Color(0xFFFEE2E2)
    val Warning: Color = Color(0xFFD97706)
    val WarningLight: Color = Color(0xFFFEF3C7)
    val Info: Color = Color(0xFF2563EB)
    val InfoLight: Color = Color(0xFFDBEAFE)
    
    // Border & Divider
    val Border: Color = Color(0xFFE2E8F0)
    val BorderDark: Color = Color(0xFFCBD5E1)

    // Dark/Alternative Surface Colors
    val DarkBackground: Color = Color(0xFF0F172A)
    val DarkSurface: Color = Color(0xFF1E293B)
    val DarkTextPrimary: Color = Color(0xFFF1F5F9)
    val DarkTextSecondary: Color = Color(0xFF94A3B8)

    // Accent Colors
    val GoalOrange: Color = Color(0xFFFF7043)
    val GoalOrangeLight: Color = Color(0xFFFF8A65)
    /**
     * Alpha 0x99 is 153 of 255, so this dims whatever is underneath with about 60% black.
     */
    val ModalOverlay: Color = Color(0x99000000)

    // Miscellaneous
    val Coffee: Color = Color(0xFF795548)

    // Raw Colors
    val White: Color = Color(0xFFFFFFFF)
    val Black: Color = Color(0xFF000000)
    val Transparent: Color = Color(0x00000000)
    
    // Opacity Variants
    val OverlayLight: Color = Color(0x33FFFFFF)
    /**
     * Alpha 0x4D is 77 of 255, about 30% white, while OverlayLight's 0x33 is 51, about 20%.
     */
    val OverlayMedium: Color = Color(0x4DFFFFFF)
}
