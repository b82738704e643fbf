/*
 * Shows a blocking notice dialog with three fixed texts and a single confirm button. The button
 * and any dismiss request both call the same onDismiss, so the caller decides when the dialog
 * stops being composed.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.window.DialogProperties
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.ThemeColors
import com.galtezo.app.ui.theme.MaliyeSpacing

/**
 * İlk açılışta gösterilen yasal uyarı. Yalnızca "Anladım" ile kapanır; onDismiss uyarının kabul
 * edildiğini kaydeder.
 */
@Composable
fun DisclaimerDialog(onDismiss: () -> Unit) {
    // Back press and outside taps are disabled, so the dialog stays up until the confirm button is
    // pressed and the caller removes it.
    AlertDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        title = { Text("⚠️ Önemli Bilgilendirme", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)) {
                // All texts are fixed; nothing here depends on input or state.
                Text(
                    "Bu uygulama kişisel bütçe takibi için bir araçtır ve finansal, yatırım veya hukuki tavsiye sunmaz. " +
                        "Finansal kararlarınız için bir uzmana danışın.",
                    style = MaterialTheme.typography.bodyMedium
                )
                Text(
                    "Girdiğiniz tüm veriler yalnızca bu cihazda saklanır; hiçbir sunucuya gönderilmez.",
                    style = MaterialTheme.typography.bodyMedium
                )
                // The last notice uses the secondary text color to set it apart from the two
                // above.
                Text(
                    "Uygulamadaki hesaplamalar bilgilendirme amaçlıdır, kesin sonuç garantisi vermez.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = ThemeColors.TextSecondary
                )
            }
        },
        confirmButton = {
            Button(
                onClick = onDismiss,
                colors = ButtonDefaults.buttonColors(containerColor = MaliyeColors.Primary)
            ) {
                Text("Anladım")
            }
        }
    )
}
