package com.galtezo.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.galtezo.app.ui.theme.ThemeColors
import com.galtezo.app.ui.theme.MaliyeSpacing
import com.galtezo.app.util.loadImageFromPath

/**
 * Bir işlemin fiş fotoğrafını gösterir. receiptPath, kaydedilmiş görüntü dosyasının yoludur.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReceiptDetailScreen(
    receiptPath: String,
    onNavigateBack: () -> Unit
) {
    // Null when the file is missing or cannot be decoded.
    val image = remember(receiptPath) { loadImageFromPath(receiptPath) }

    Scaffold(
        topBar = { BackTopAppBar("Fiş Detayı", onNavigateBack) }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(MaliyeSpacing.md),
            contentAlignment = Alignment.Center
        ) {
            if (image != null) {
                Image(
                    bitmap = image,
                    contentDescription = "Fiş fotoğrafı",
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                Text(
                    text = "Fiş fotoğrafı yüklenemedi",
                    style = MaterialTheme.typography.bodyLarge,
                    color = ThemeColors.TextSecondary
                )
            }
        }
    }
}
