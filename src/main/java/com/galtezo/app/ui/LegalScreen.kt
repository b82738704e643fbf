/*
 * Provides two static legal screens, a privacy policy and terms of use, built the same way. Each
 * has a Scaffold with a Material 3 top app bar whose back arrow calls the supplied onNavigateBack,
 * and a padded LazyColumn beneath it. After a heading, each item is a numbered section drawn with
 * SectionTitle and SectionContent, declared at the end of the file, so those two helpers set the
 * section style on both screens. Neither screen keeps state or reads data: the text is fixed in
 * the code and the back callback is the only interaction.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galtezo.app.ui.theme.MaliyeColors

/**
 * The opt-in covers the experimental Material 3 TopAppBar and TopAppBarDefaults used below.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PrivacyPolicyScreen(onNavigateBack: () -> Unit) {
    // TermsScreen repeats this Scaffold and list structure in full rather than sharing it. A
    // change to the bar colours or the padding here does not carry over to the other screen.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Gizlilik Politikası", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        // The spoken label for the icon-only back button, read by screen readers.
                        Icon(Icons.Default.ArrowBack, contentDescription = "Geri")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer
                )
            )
        }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // This heading has no fillMaxWidth or TextAlign, unlike the one in KVKKScreen. It
            // wraps its content and stays at the start edge.
            item {
                Text(
                    text = "Mali Detay Gizlilik Politikası ve KVKK Aydınlatma Metni",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
            }
            // The intro calls Text directly instead of SectionContent but repeats bodyMedium and
            // TextSecondary, so it looks like a section body without a title. A style change in
            // SectionContent does not reach this paragraph.
            item {
                Text(
                    text = """
                        Son Güncelleme Tarihi: 1 Mart 2026

                        Mali Detay olarak ("Biz", "Uygulama") sizin en mahrem alanlarınıza hitap eden "Finansal Veriler" konusunda oldukça duyarlı davranmaktayız. Güvenilir alanınızın temini için yapılan yasal denetimlerdir.
                    """.trimIndent(),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaliyeColors.TextSecondary
                )
            }

            // The whitespace-only line inside this raw string becomes an empty line after
            // trimIndent, which gives a paragraph break within a single SectionContent call.
            item {
                SectionTitle("1. Toplanan Veriler ve Nasıl Kullanıldığı")
                SectionContent("""
                    Uygulama fonksiyonunu gerçekleştirmek için şu verileri okur:
                    - Cihaz SMS İleti Yedekleri ve Tüketici Bankalarından Alınan SMS Bildirimleri: Bütçenizi analiz etmek ve borcunuzu takip edebilmek adına SMS ile tetiklenen harcamalar varsa.
                    - Oturum ve Kayıt (Email & Firebase Authentication): Güvenlik ve Cloud ortamında yedeklemeleriniz yapılsın diye.
                    
                    Bu veriler cihazınız ve (varsa isteğinize göre) buluttaki veritabanı arasında encrypted olarak işlenir. Finansal verileriniz Mali Detay sunucularına doğru IBAN hashlenmiş ve korunmuş biçimde gider.
                """.trimIndent())
            }

            // Each section is its own lazy item, so the LazyColumn composes it only when it
            // scrolls into view.
            item {
                SectionTitle("2. Üçüncü Taraf Paylaşımları")
                SectionContent("""
                    Mali Detay, topladığı ve çıkardığı istatistikleri "Reklam", "AI Eğitimi" veya "Pazarlama" amacıyla 3. şahıslara kesinlikle satmaz, devretmez veya göstermez.
                    
                    Sadece Yasal yükümlülükler varsa mahkemelere ve adli mercilere mecburiyetten sunulur.
                """.trimIndent())
            }

            // Follows the same pattern as the other sections: one title and one trimmed raw-string
            // body in a single item.
            item {
                SectionTitle("3. Site ve Severlerimizde Saklama Süreleri")
                SectionContent("""
                    Temel uygulama işleyişi için kendi telefon aygıtınızdan başka, hesabınız silinmediği sürece verileriniz tutulur. Uygulamayı çöpe attığınızda itilmeye işlem otomatik sıfırlanır.
                """.trimIndent())
            }
            
            item {
                SectionTitle("4. Gen-elden KVKK (Kişisel Verilerin Korunması Kanunu) Bildirimi")
                SectionContent("""
                    6698 sayılı Kanun uyarınca; kişisel verileriniz, mali veriler ile sınırlı şekilde, uygulamanın işlevselliğinin amacı ve kapsamı dışına çıkmamak şartıyla işlenir.
                    
                    Uygulamanızın kartlarınıza ait verilerini diğer "Hesap Aggregaters" (AXES vb. sistemler) ile senkronize ettirdiğinizde, bunun sorumluluğu `"Hesap Aggregatoru"` olan ilgili kuruma aittir. Silme işlemi dilediğiniz zaman size uygulamanın Ayarlar kısmından "Verilerini Sunuculardan Sil" şeklinde talep veririlir.
                """.trimIndent())
            }
            
            item {
                SectionTitle("5. Yapay Zekâ (AI) Destek Nozulları")
                SectionContent("""
                    Size tavsiye etmek için Gemini (Generative AI) veya benzeri LLM altyapısı kullanıyoruz. Prompt maskeleme işleminden geçirerek likidasyonlu KVKK güvenliğe uygun çalışıyoruz. Verileriniz bu sistemleri eğitmek için hiçbir şekilde içeriye sızıp üçüncü taraflara aktarılamaz.
                """.trimIndent())
            }
            
            // The trailing 100.dp spacer plus the 16.dp item gap leaves 116.dp of scrollable room
            // below the last section.
            item {
                Spacer(modifier = Modifier.height(100.dp))
            }
        }
    }
}

/**
 * Uses the same layout as PrivacyPolicyScreen. The section numbers starting at 6.1 are literal
 * text, so nothing links them to the order of the items.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TermsScreen(onNavigateBack: () -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Kullanım Koşulları", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Geri")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer
                )
            )
        }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Like the privacy heading, this one is left at the start edge because it has no width
            // modifier or text alignment.
            item {
                Text(
                    text = "Mali Detay Kullanım Koşulları ve Yaptırımları",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
            }
            
            // The body is a plain one-line string, passed without trimIndent because there is no
            // indentation to remove.
            item {
                SectionTitle("6.1. Genel Hüküm ve Kuruluş")
                SectionContent("Lütfen uygulamayı kullanmadan evvel bu belgeyi tastik edin! Uygulama sistemine otomatik veya manuel işlemlerinizle veri girmeniz, kabullendiğiniz algılanır. Bu kayıt el altında tutulması adına uygulama içnden çıkınca yedekli tutulmuyor.")
            }
            
            item {
                // The trailing semicolons are optional statement separators in Kotlin and do not
                // change what is emitted.
                SectionTitle("6.2. Yukumer");
                SectionContent("Sistemin 'Finansal' Verilerinin 'Yanlış Analizlere' uğramasından bizzat biz sorumlu değiliz. Lütfen Banka ekstreleriyle güncellenmesi ve kanalizasyon da akmasından kaçınmak için uygulamayı iki haftada bir sistemden manuel siliniz.");
            }
            
            item {
                SectionTitle("6.3. Fikri Mülkiyet Sahipliği");
                SectionContent("Tümüyle siz sistemin ev sahibisiniz. Uygulamanın derin izleri (Kod lisansları) geliştiricilerin varlığındadır. Kopyalama/Sahte ürettirme geri alınamaz işlemlerdir.");
            }
            
            item {
                SectionTitle("6.4. Bitirme ve İptal");
                SectionContent("Size ihlalin dibine kaçtığını ispatlamamız durumunda silebilir iken, uygulama genelinde hesabın kalbini oyuluyabiliriz.");
            }
            
            // Gives the same 116.dp of trailing scroll room as the other screens: the 100.dp
            // spacer plus the 16.dp item gap.
            item {
                Spacer(modifier = Modifier.height(100.dp))
            }
        }
    }
}

/**
 * This helper (also used by LegalScreenParts.kt) matches KVKKSectionTitle in KVKKScreen.kt. Titles take their colour from
 * MaliyeColors.TextPrimary, while the top bar uses the MaterialTheme colour scheme.
 */
@Composable
internal fun SectionTitle(text: String) {
    // This Text takes no modifier, so each title wraps its content and sits at the start of its
    // item.
    Text(
        text = text,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleMedium,
        color = MaliyeColors.TextPrimary
    )
}

/**
 * This matches KVKKSectionContent. Bodies use MaliyeColors.TextSecondary, the same colour as the
 * intro paragraph above.
 */
@Composable
internal fun SectionContent(text: String) {
    // No maxLines or overflow is set, so a long body wraps onto as many lines as it needs and the
    // item grows to fit.
    Text(
        text = text,
        style = MaterialTheme.typography.bodyMedium,
        color = MaliyeColors.TextSecondary
    )
}
