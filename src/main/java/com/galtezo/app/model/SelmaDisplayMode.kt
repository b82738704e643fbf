package com.galtezo.app.model

/**
 * Ordered from least to most intrusive; toDisplayMode picks one per context.
 */
enum class SelmaDisplayMode {
    Toast,        // Küçük üst bildirim — sessiz bilgilendirme
    Celebration,  // Üst bildirim + konfeti — başarı anları
    FullScreen    // Tam ekran varlık — özel anlar (ilk açılış, hedef tamamlandı)
}
