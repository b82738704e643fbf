package com.galtezo.app.model

/**
 * Defaults describe a fresh state: assistant enabled, onboarding unseen, no messages shown,
 * premium locked.
 */
data class SelmaSettings(
    val assistantName: String = "Yiğit", // Asistanın adı
    val enabled: Boolean = true, // Selma aktif mi?
    val hasSeenOnboarding: Boolean = false,
    val shownMessageIds: Set<String> = emptySet(), // Gösterilmiş mesajların ID'leri
    val selectedAssistantId: String = "yigit", // Seçilen karakter
    val premiumUnlocked: Boolean = false // Premium satın alındı mı?
)
