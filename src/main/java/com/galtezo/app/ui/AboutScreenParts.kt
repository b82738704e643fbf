/*
 * Holds the about screen's title, back glyph, body and each section's content as composable
 * lambdas stored in one object. screenContent is the entry point: it lays the seven sections out
 * in one scrolling Column and hands each content lambda to AboutSection, which draws the card and
 * title around it. The section lambdas emit loose rows or a single Text and rely on AboutSection's
 * Column for stacking, so they are meant to run inside it. Most texts are single strings whose
 * paragraphs are split by line breaks inside the string.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.unit.sp
import com.galtezo.app.ui.theme.MaliyeSpacing
import com.galtezo.app.ui.theme.PrimaryBlue

/**
 * Hakkında ekranının paylaşılan composable içerikleri: başlık, geri simgesi,
 * ekran gövdesi ve her bölümün içeriği.
 */
object AboutScreenParts {

    /**
     * AboutScreen passes this as the TopAppBar title slot, so it takes the bar's title style and
     * its onPrimaryContainer title colour.
     */
    val topBarTitle: @Composable () -> Unit = {
        Text("Hakkında")
    }

    /**
     * This lambda only draws the arrow and handles no clicks. Any click behaviour must come from
     * the caller.
     */
    val navigationIcon: @Composable () -> Unit = {
        Text(
            "←",
            color = PrimaryBlue,
            style = MaterialTheme.typography.titleLarge
        )
    }

    /**
     * These rows are emitted with no container of their own, so they stack in whatever layout the
     * caller runs this lambda in.
     */
    val appInfoContent: @Composable () -> Unit = {
        AboutItem("Uygulama Adı", "Bütçe Takibi")
        AboutItem("Versiyon", "1.0.0")
        AboutItem("Geliştirici", "Deniz Kaya")
    }

    /**
     * All bullets live in one Text and are separated by "\n\n". Changing the spacing between
     * bullets means editing the string, not the layout.
     */
    val disclaimerContent: @Composable () -> Unit = {
        Text(
            "Bu uygulama bir bütçe ve alışkanlık takip aracıdır. Aşağıdaki hususları lütfen dikkate alınız:\n\n" +
                "• Bu uygulama TIBBİ tavsiye sunmaz. Sigara bırakma takibi özelliğimiz yalnızca motivasyon amacıdır. Sağlık kararları için mutlaka doktorunuza danışın.\n\n" +
                "• Bu uygulama HUKUKİ tavsiye sunmaz. Finansal ve hukuki konularda profesyonel destek alın.\n\n" +
                "• Bu uygulama FİNANSAL danışmanlık sunmaz. Yatırım ve finansal planlamalarınız için uzman görüşü alın.\n\n" +
                "• Sigara bırakma sürecinde Sağlık Bakanlığı ALO 171 hattını arayarak profesyonel destek alabilirsiniz.\n\n" +
                "• Uygulama içindeki hesaplamalar ve tahminler bilgilendirme amacıdır, kesin sonuç garantisi vermez.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }

    /**
     * The numbered terms are one Text string, with each item separated by a blank line. Adding a
     * term means appending another "\n\n" piece and writing its number by hand, because nothing
     * counts the items.
     */
    val termsContent: @Composable () -> Unit = {
        Text(
            "Bu uygulamayı kullanarak aşağıdaki koşulları kabul etmiş sayılırsınız:\n\n" +
                "1. Uygulama \"olduğu gibi\" sunulmaktadır, herhangi bir garanti verilmemektedir.\n\n" +
                "2. Uygulamanın kullanımından kaynaklanabilecek doğrudan veya dolaylı zararlardan geliştirici sorumlu tutulamaz.\n\n" +
                "3. Kullanıcı, uygulamayı yasalara uygun şekilde kullanmayı kabul eder.\n\n" +
                "4. Geliştirici, uygulamayı önceden haber vermeksizin güncelleme veya hizmet durdurma hakkını saklı tutar.\n\n" +
                "5. Uygulama içeriğinin ticari amaçla kopyalanması veya dağıtılması yasaktır.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }

    /**
     * Like the disclaimer, this is one Text with bullets separated by blank lines. The emphasised
     * word is plain capitals, because this Text uses no styled spans.
     */
    val privacyContent: @Composable () -> Unit = {
        Text(
            "Verilerinizin güvenliği bizim için önemlidir:\n\n" +
                "• Tüm verileriniz YALNIZCA cihazınızda saklanır.\n\n" +
                "• Hiçbir veri sunucularımıza veya bulut ortamına gönderilmez.\n\n" +
                "• Üçüncü taraflarla herhangi bir veri paylaşılmaz.\n\n" +
                "• Uygulamayı sildiğinizde tüm verileriniz kalıcı olarak silinir.\n\n" +
                "• Analitik veya takip aracı kullanılmamaktadır.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }

    /**
     * Unlike the other texts, these lines are joined with a single "\n", so they render as a tight
     * list with no blank lines between them.
     */
    val kvkkContent: @Composable () -> Unit = {
        Text(
            "6698 Sayılı Kişisel Verilerin Korunması Kanunu kapsamında:\n\n" +
                "• Veri Sorumlusu: Deniz Kaya\n" +
                "• İşlenen Veriler: Bütçe, harcama ve tasarruf bilgileri\n" +
                "• İşleme Amacı: Kişisel bütçe takibi ve analizi\n" +
                "• Saklama Yeri: Yalnızca kullanıcının cihazı\n" +
                "• Veri Aktarımı: Yapılmamaktadır\n" +
                "• Haklarınız: Verilerinize erişim, düzeltme ve silme haklarınız vardır. Uygulamayı silerek tüm verilerinizi silebilirsiniz.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }

    /**
     * The two label-value rows and the note stack in AboutSection's Column. The note's leading
     * "\n" adds an empty line above it, on top of the Column's sm gap.
     */
    val contactContent: @Composable () -> Unit = {
        AboutItem("E-posta", "info@app.example")
        AboutItem("Web Sitesi", "app.example")
        Text(
            "\nGeri bildirimleriniz ve önerileriniz için bizimle iletişime geçebilirsiniz.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }

    /**
     * SpaceBetween pins the text column to the start and the phone glyph to the end, whatever the
     * width.
     */
    val healthMinistryContent: @Composable () -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Title over subtitle on the start side. The Row's CenterVertically lines up the
            // centre of this two-line block with the glyph.
            Column {
                // PrimaryBlue is a fixed theme constant, not a colorScheme role, so this line
                // keeps the same colour whatever the active scheme.
                Text(
                    "ALO 171",
                    color = PrimaryBlue,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                // The subtitle uses onSurfaceVariant, matching the other section texts on the
                // surfaceVariant card.
                Text(
                    "Sigara Bırakma Danışma Hattı",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // Sized in sp, so the glyph scales with the user's font-size setting.
            Text("📞", fontSize = 32.sp)
        }
        Text(
            "T.C. Sağlık Bakanlığı resmi hattı, 7/24 ücretsiz hizmet vermektedir.",
            modifier = Modifier.padding(top = MaliyeSpacing.sm),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }

    /**
     * Order matters: the caller's inner padding is applied first, then the screen padding, and
     * verticalScroll comes last. The scroll area therefore sits inside both paddings, and the
     * padding does not scroll with the content.
     */
    val screenContent: @Composable (PaddingValues) -> Unit = { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(MaliyeSpacing.screenPadding)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.md)
        ) {
            // Sections render top to bottom in this order. The content lambdas are vals on an
            // object, so every composition reuses the same lambda instances.
            AboutSection("📱 Uygulama Bilgisi", appInfoContent)
            // Each title carries its emoji inside the string, so AboutSection draws it in the same
            // bold titleMedium style as the words.
            AboutSection("⚠️ Sorumluluk Reddi", disclaimerContent)
            AboutSection("📜 Kullanım Koşulları", termsContent)
            AboutSection("🔒 Gizlilik ve Veri Güvenliği", privacyContent)
            // Title and content are paired only here. Renaming a section means changing this
            // string, while its body lives in the matching content val.
            AboutSection("🇹🇷 KVKK Aydınlatma Metni", kvkkContent)
            AboutSection("📧 İletişim", contactContent)
            // The health section's trailing note sits below its Row in AboutSection's Column. Its
            // own top padding adds to the Column gap, so the space between the row and the note is
            // sm + sm.
            AboutSection("🏥 Sağlık Bakanlığı", healthMinistryContent)
            // Leaves empty room so the last section can scroll up past the bottom edge. spacedBy
            // still adds an md gap before it, so the total gap is md + 100dp.
            Spacer(Modifier.height(100.dp))
        }
    }
}
