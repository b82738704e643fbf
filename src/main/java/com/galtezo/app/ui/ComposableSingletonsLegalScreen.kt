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
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.MaliyeSpacing

/**
 * Each property holds one composable lambda built once and shared by every composition that uses
 * it. The integer passed first is that lambda's key and must stay unique within this object.
 */
internal object ComposableSingletonsLegalScreen {
    val `lambda$388778310$shared` = androidx.compose.runtime.internal.composableLambdaInstance(
        388778310,
        false,
        @Composable {
            Text("Gizlilik Politikası")
        }) as Function2<Composer, Int, Unit>

    /**
     * This matches the arrow at 49 but has its own key, so the two instances stay separate. Colour
     * and style are read from MaterialTheme when it composes, so they follow the theme it is
     * placed under.
     */
    val `lambda$550888614$shared` = androidx.compose.runtime.internal.composableLambdaInstance(
        550888614,
        false,
        @Composable {
            Text(
                text = "←",
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                style = MaterialTheme.typography.titleLarge
            )
        }) as Function2<Composer, Int, Unit>

    val `lambda$808079219$shared` = androidx.compose.runtime.internal.composableLambdaInstance(
        808079219,
        false,
        @Composable {
            Text("Kullanım Koşulları")
        }) as Function2<Composer, Int, Unit>

    val `lambda$1364544211$shared` = androidx.compose.runtime.internal.composableLambdaInstance(
        1364544211,
        false,
        @Composable {
            Text(
                text = "←",
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                style = MaterialTheme.typography.titleLarge
            )
        }) as Function2<Composer, Int, Unit>

    /**
     * This takes the PaddingValues handed in by its caller and applies them before the screen's
     * own padding. Dropping them would let the text run under whatever the caller reserved that
     * space for.
     */
    val `lambda$_570338091$shared` =
        androidx.compose.runtime.internal.composableLambdaInstance(
            -570338091,
            false,
            @Composable { paddingValues: PaddingValues ->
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
            }) as Function3<PaddingValues, Composer, Int, Unit>

    /**
     * This has the same layout and modifier order as the policy screen at 60. Keep both in step if
     * one changes.
     */
    val `lambda$_1922082302$shared` = androidx.compose.runtime.internal.composableLambdaInstance(
        -1922082302,
        false,
        @Composable { paddingValues: PaddingValues ->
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

                // This is the same trailing 100 dp as at 120, so both screens end with equal blank
                // space.
                Spacer(modifier = Modifier.height(100.dp))
            }
        }) as Function3<PaddingValues, Composer, Int, Unit>
}
