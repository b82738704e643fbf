/*
 * Defines corner shapes as RoundedCornerShape constants and maps them onto a Material3 Shapes set
 * in which extraSmall and small share the 8dp chip radius.
 */
package com.galtezo.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

/**
 * Maliye - Shape Sistemi
 */
object MaliyeShapes {
    // Radius Değerleri
    val ChipShape = RoundedCornerShape(8.dp)
    val ButtonShape = RoundedCornerShape(12.dp)
    val CardShape = RoundedCornerShape(16.dp)
    val ModalShape = RoundedCornerShape(24.dp)
    /**
     * The Int overload takes a percent, so 50 rounds both ends fully at any size.
     */
    val FullRoundShape = RoundedCornerShape(50)    // %50: tam yuvarlak
    
    // Özel Shape'ler
    val BottomSheetShape = RoundedCornerShape(
        topStart = 24.dp, 
        topEnd = 24.dp, 
        bottomStart = 0.dp, 
        bottomEnd = 0.dp
    )
    /**
     * Same 12dp as ButtonShape but kept separate.
     */
    val InputShape = RoundedCornerShape(12.dp)
    
    // Material3 Shapes
    val MaterialShapes = Shapes(
        extraSmall = ChipShape,
        small = ChipShape,
        medium = ButtonShape,
        large = CardShape,
        extraLarge = ModalShape
    )
}
