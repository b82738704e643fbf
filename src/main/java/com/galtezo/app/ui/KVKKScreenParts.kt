/*
 * Builds a static, scrollable privacy-notice screen for Compose from three composable lambdas held
 * in one object, not from named composable functions. screenContent takes the outer padding from
 * its caller. It stacks a heading, a subtitle and eight numbered title/content pairs in one
 * column, ending with a bottom spacer. topBarTitle and navigationIcon take no parameters, share no
 * state with the body and are left for a caller to place. Every text is a hard-coded literal, so
 * changing the notice means editing this file.
 */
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.MaliyeSpacing

/**
 * KVKK Aydınlatma Metni ekranında kullanılan composable lambdalar.
 */
object KVKKScreenParts {
    /**
     * Held as a value of function type, so a caller can pass it straight to a slot that expects a
     * composable taking PaddingValues. The caller's padding is applied first and the screen
     * padding second, and both come before verticalScroll, so the margins stay fixed while only
     * the inner content scrolls. rememberScrollState keeps the scroll offset across
     * recompositions.
     */
    val screenContent: @Composable (PaddingValues) -> Unit =
            { paddingValues ->
            Column(
                    modifier =
                            Modifier.fillMaxSize()
                                    .padding(paddingValues)
                                    .padding(MaliyeSpacing.screenPadding)
                                    .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.md),
                    horizontalAlignment = Alignment.Start
             ) {
                // The spacedBy arrangement puts the same md gap between every child, including
                // between a section title and its content, so no child needs its own outer
                // spacing.
                Text(
                        text = "KVKK Aydınlatma Metni",
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold,
                        color = MaliyeColors.TextPrimary
                )

                // The smaller style and secondary colour make this read as a subtitle under the
                // bold heading.
                Text(
                        text = "6698 Sayılı Kişisel Verilerin Korunması Kanunu",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaliyeColors.TextSecondary
                )

                // 1. Veri Sorumlusu
                KVKKSectionTitle("1. Veri Sorumlusu")
                // Each body is a raw string passed through trimIndent, which drops the blank first
                // and last lines and removes the smallest indent shared by the non-blank lines.
                // Here that indent is sixteen spaces, so a line written as sixteen spaces and a
                // bullet ends up starting with the bullet. The whitespace-only lines become empty
                // lines between paragraphs.
                KVKKSectionContent(
                        """
                6698 sayılı Kişisel Verilerin Korunması Kanunu kapsamında veri sorumlusu:
                
                • Ad Soyad: Deniz Kaya
                • E-posta: iletisim@ornek-uygulama.example
                • Adres: Örnek Mahallesi 1. Sokak No:1, Merkez/Ankara
            """.trimIndent()
                )

                // 2. İşlenen Kişisel Veriler
                KVKKSectionTitle("2. İşlenen Kişisel Veriler")
                KVKKSectionContent(
                        """
                Bütçe Takibi uygulaması aşağıdaki verileri işlemektedir:
                
                • Gelir ve gider kayıtları (tutar, kategori, tarih, not)
                • Birikim hedefleri ve yatırım kayıtları
                • Tasarruf alanları (sigara bırakma, vb.)
                • Uygulama tercihleri ve ayarları
                • Fiş/fatura fotoğrafları (isteğe bağlı)
                
                Önemli: Tüm bu veriler yalnızca cihazınızda saklanır ve hiçbir şekilde dış sunuculara iletilmez.
            """.trimIndent()
                )

                // 3. İşleme Amacı
                KVKKSectionTitle("3. İşleme Amacı")
                KVKKSectionContent(
                        """
                Kişisel verileriniz aşağıdaki amaçlarla işlenmektedir:
                
                • Kişisel bütçe takibi ve analizi
                • Finansal istatistik ve raporların oluşturulması
                • Birikim hedeflerinin takibi
                • Tasarruf alanlarının yönetimi
                • Uygulama deneyiminin kişiselleştirilmesi
            """.trimIndent()
                )

                // 4. Veri Saklama
                KVKKSectionTitle("4. Veri Saklama")
                KVKKSectionContent(
                        """
                • Saklama Yeri: Yalnızca kullanıcının kendi cihazında (yerel veritabanı)
                • Bulut Depolama: Kullanılmamaktadır
                • Sunucu Aktarımı: Yapılmamaktadır
                • Saklama Süresi: Uygulama cihazda yüklü olduğu sürece
            """.trimIndent()
                )

                // 5. Veri Aktarımı
                KVKKSectionTitle("5. Veri Aktarımı")
                KVKKSectionContent(
                        """
                Kişisel verileriniz:
                
                • Hiçbir üçüncü taraf kurum veya kuruluşla paylaşılmaz
                • Yurt dışına aktarılmaz
                • Reklam veya pazarlama amacıyla kullanılmaz
                • Analitik veya takip hizmetleriyle paylaşılmaz
            """.trimIndent()
                )

                // 6. Haklarınız
                KVKKSectionTitle("6. Haklarınız")
                KVKKSectionContent(
                        """
                KVKK'nin 11. maddesi uyarınca aşağıdaki haklara sahipsiniz:
                
                • Kişisel verilerinizin işlenip işlenmediğini öğrenme
                • Kişisel verileriniz işlenmişse buna ilişkin bilgi talep etme
                • Kişisel verilerinizin işlenme amacını öğrenme
                • Kişisel verilerinizin aktarıldığı üçüncü kişileri bilme
                • Kişisel verilerinizin düzeltilmesini talep etme
                • Kişisel verilerinizin silinmesini veya yok edilmesini isteme
            """.trimIndent()
                )

                // 7. Haklarınızı Kullanma
                KVKKSectionTitle("7. Haklarınızı Kullanma")
                // Keep every non-blank line of a body at the same indent or deeper. A line
                // indented less would lower the shared indent, and every other line would then
                // keep leftover leading spaces.
                KVKKSectionContent(
                        """
                Uygulama İçinden:
                • Verilerinize Erişim: Tüm verileriniz uygulama içinde görüntülenebilir
                • Verileri Düzeltme: Kayıtlarınızı uygulama içinden düzenleyebilirsiniz
                • Verileri Silme: Ayarlar > Veri > Tüm Verileri Sil ile tüm verilerinizi silebilirsiniz
                • Uygulamayı Kaldırma: Uygulamayı kaldırdığınızda tüm verileriniz kalıcı olarak silinir
                
                Başvuru Yoluyla:
                KVKK kapsamındaki talepleriniz için iletisim@ornek-uygulama.example adresine e-posta gönderebilirsiniz.
            """.trimIndent()
                )

                // 8. İletişim
                KVKKSectionTitle("8. İletişim")
                // The contact details here repeat those in sections one and seven, so a change
                // must be made in all three places.
                KVKKSectionContent(
                        """
                KVKK kapsamındaki talepleriniz için:
                
                • E-posta: iletisim@ornek-uygulama.example
                • Telefon: 0500 000 0000
                • Adres: Örnek Mahallesi 1. Sokak No:1, Merkez/Ankara
                
                Başvurularınız en geç 30 gün içinde yanıtlanacaktır.
            """.trimIndent()
                )

                // Adds fixed room below the last section, after one more md gap from the
                // arrangement, so the end of the text can be scrolled up away from the bottom
                // edge.
                Spacer(modifier = Modifier.height(100.dp))
            }
        }

            /**
             * Holds only the title text with no style set here, so its look depends on where the
             * caller places it.
             */
            val topBarTitle =
            @Composable {
              Text("KVKK Aydınlatma Metni")
            }
        

            /**
             * Draws an arrow character as plain text with no click handling of its own. Its colour
             * comes from the Material colour scheme's onPrimaryContainer, not from MaliyeColors.
             */
            val navigationIcon =
            @Composable {
              Text("←", style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onPrimaryContainer)
            }
}
