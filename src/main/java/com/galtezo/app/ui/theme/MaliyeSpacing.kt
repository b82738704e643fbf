package com.galtezo.app.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Maliye - Spacing Sistemi
 */
object MaliyeSpacing {
    // Temel Değerler
    val xs = 4.dp      // Çok küçük boşluklar
    val sm = 8.dp      // Küçük boşluklar
    val md = 16.dp     // Orta boşluklar
    val lg = 24.dp     // Büyük boşluklar
    val xl = 32.dp     // Çok büyük boşluklar
    val xxl = 48.dp    // En büyük boşluklar
    
    // Özel Boşluklar
    val cardPadding = md           // Kart iç padding'i
    /**
     * These alias base steps declared above, so changing md also moves card, screen and list
     * padding.
     */
    val cardSpacing = md           // Kartlar arası boşluk
    val sectionSpacing = lg        // Bölümler arası boşluk
    val screenPadding = md         // Ekran kenar boşluğu
    /**
     * Sits between sm and md.
     */
    val buttonPadding = 12.dp      // Buton padding'i
    
    // Icon Boyutları
    val iconSize = 24.dp
    val iconSizeSmall = 20.dp
    val iconSizeLarge = 32.dp
    
    // List Item
    val listItemPadding = md
    val listItemSpacing = sm
    
    // Bottom Navigation Height
    val bottomNavHeight = 80.dp
}
