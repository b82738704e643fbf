package com.galtezo.app.ui

import androidx.compose.ui.graphics.Color

// Konfeti Parçacığı Veri Sınıfı
data class ConfettiParticle(
    var x: Float,
    var y: Float,
    val color: Color,
    val size: Float,
    val speedY: Float,
    val speedX: Float,
    val rotation: Float,
    val rotationSpeed: Float
)
