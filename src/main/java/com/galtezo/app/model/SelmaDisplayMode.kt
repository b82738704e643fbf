package com.galtezo.app.model

/**
 * Ordered from least to most intrusive; toDisplayMode picks one per context.
 */
enum class SelmaDisplayMode {
    Toast,        // Küçük üst bildirim — sessiz bilgilendirme
    Celebration,  // Üst bildirim + konfeti — başarı anları
    FullScreen    // Tam ekran varlık — özel anlar (ilk açılış, hedef tamamlandı)
}

fun SelmaContext.toDisplayMode(percent: Int? = null, durationDays: Int? = null): SelmaDisplayMode =
    when (this) {
        SelmaContext.APP_FIRST_LAUNCH -> SelmaDisplayMode.FullScreen
        SelmaContext.GOAL_COMPLETED -> SelmaDisplayMode.FullScreen
        // A null percent counts as 0, so it stays a Toast; 25 or more celebrates.
        SelmaContext.GOAL_MILESTONE -> if ((percent ?: 0) >= 25) SelmaDisplayMode.Celebration else SelmaDisplayMode.Toast
        // A null or under-30-day duration stays a Toast.
        SelmaContext.SAVINGS_MILESTONE -> if ((durationDays ?: 0) >= 30) SelmaDisplayMode.Celebration else SelmaDisplayMode.Toast
        else -> SelmaDisplayMode.Toast
    }
