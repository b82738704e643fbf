package com.galtezo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.MaliyeSpacing

/**
 * Each property holds one composable lambda of the privacy and terms screens, built once and shared
 * by every composition that uses it.
 */
internal object LegalScreenParts {
    val privacyTopBarTitle: @Composable () -> Unit = {
        Text("Gizlilik Politikası")
    }

    /**
     * This matches termsNavigationIcon. Colour and style are read from MaterialTheme when it
     * composes, so they follow the theme it is placed under.
     */
    val privacyNavigationIcon: @Composable () -> Unit = {
        Text(
            text = "←",
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            style = MaterialTheme.typography.titleLarge
        )
    }

    val termsTopBarTitle: @Composable () -> Unit = {
        Text("Kullanım Koşulları")
    }

    val termsNavigationIcon: @Composable () -> Unit = {
        Text(
            text = "←",
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            style = MaterialTheme.typography.titleLarge
        )
    }

    /**
     * This takes the PaddingValues handed in by its caller and applies them before the screen's
     * own padding. Dropping them would let the text run under whatever the caller reserved that
     * space for.
     */
    val privacyPolicyContent: @Composable (PaddingValues) -> Unit = { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(MaliyeSpacing.screenPadding)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.md)
        ) {
            Text(
                "Gizlilik Politikası",
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = MaliyeColors.TextPrimary
            )
            Text(
                "Son güncelleme: Haziran 2025",
                style = MaterialTheme.typography.bodySmall,
                color = MaliyeColors.TextSecondary
            )

            SectionTitle("1. Veri Toplama")
            // The "\n\n" inside a string leaves a blank line inside the same Text, so the
            // list reads as its own paragraph without another child.
            SectionContent(
                "Bütçe Takibi uygulaması, kullanıcıların finansal verilerini yalnızca cihazlarında yerel olarak saklar. " +
                        "Hiçbir kişisel veri sunuculara gönderilmez veya üçüncü taraflarla paylaşılmaz.\n\n" +
                        "Toplanan veriler:\n" +
                        "- Harcama ve gelir kayıtları\n" +
                        "- Birikim hedefleri\n" +
                        "- Tasarruf alanları\n" +
                        "- Uygulama ayarları"
            )

            SectionTitle("2. Veri Kullanımı")
            SectionContent(
                "Verileriniz yalnızca size finansal istatistikler ve raporlar sunmak için kullanılır. " +
                        "Tüm hesaplamalar cihazınızda yerel olarak yapılır."
            )

            SectionTitle("3. Veri Güvenliği")
            SectionContent(
                "Verileriniz cihazınızın yerel veritabanında güvenli bir şekilde saklanır. " +
                        "Uygulama internete erişim izni gerektirmez ve verileriniz cihazınızdan dışarı çıkmaz."
            )

            SectionTitle("4. Veri Silme")
            SectionContent(
                "Ayarlar > Veri > Tüm Verileri Sil seçeneği ile tüm verilerinizi kalıcı olarak silebilirsiniz. " +
                        "Bu işlem geri alınamaz."
            )

            SectionTitle("5. İletişim")
            SectionContent(
                "Gizlilik politikamızla ilgili sorularınız için:\n" +
                        "iletisim@ornek.example"
            )

            // This adds 100 dp of scrollable space after the last section. The gap above
            // it is md plus 100 dp, because spacedBy also applies before the Spacer.
            Spacer(modifier = Modifier.height(100.dp))
        }
    }

    /**
     * This has the same layout and modifier order as privacyPolicyContent. Keep both in step if
     * one changes.
     */
    val termsContent: @Composable (PaddingValues) -> Unit = { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(MaliyeSpacing.screenPadding)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.md)
        ) {
            Text(
                "Kullanım Koşulları",
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = MaliyeColors.TextPrimary
            )
            Text(
                "Son güncelleme: Haziran 2025",
                style = MaterialTheme.typography.bodySmall,
                color = MaliyeColors.TextSecondary
            )

            SectionTitle("1. Kabul")
            SectionContent(
                "Bütçe Takibi uygulamasını kullanarak bu kullanım koşullarını kabul etmiş sayılırsınız."
            )

            SectionTitle("2. Hizmet Tanımı")
            SectionContent(
                "Bütçe Takibi, kişisel finans yönetimi için tasarlanmış bir uygulamadır. Uygulama:\n" +
                        "- Gelir ve gider takibi\n" +
                        "- Birikim hedefi oluşturma\n" +
                        "- Tasarruf alanları yönetimi\n" +
                        "- Finansal istatistikler ve raporlar\n" +
                        "sunar."
            )

            SectionTitle("3. Sorumluluk Reddi")
            SectionContent(
                "Bu uygulama yalnızca kişisel finans takibi amaçlıdır. Profesyonel finansal danışmanlık " +
                        "hizmeti vermez. Finansal kararlarınız tamamen size aittir.\n\n" +
                        "Uygulama \"olduğu gibi\" sunulur ve herhangi bir garanti verilmez. " +
                        "Veri kaybı veya hatalı hesaplamalardan dolayı sorumluluk kabul edilmez."
            )

            SectionTitle("4. Kullanım Kuralları")
            SectionContent(
                "Uygulamayı yasalara uygun şekilde kullanmayı kabul edersiniz. " +
                        "Uygulamanın tersine mühendisliği veya değiştirilmesi yasaktır."
            )

            SectionTitle("5. Değişiklikler")
            SectionContent(
                "Bu koşullar önceden haber verilmeksizin değiştirilebilir. " +
                        "Güncel koşullar uygulama içerisinden erişilebilir."
            )

            SectionTitle("6. İletişim")
            SectionContent(
                "Kullanım koşullarıyla ilgili sorularınız için:\n" +
                        "iletisim@ornek.example"
            )

            // This is the same trailing 100 dp as in privacyPolicyContent, so both screens end
            // with equal blank space.
            Spacer(modifier = Modifier.height(100.dp))
        }
    }
}
