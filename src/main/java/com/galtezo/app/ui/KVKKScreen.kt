/*
 * Renders a fixed, scrollable KVKK disclosure screen with Jetpack Compose. A Scaffold supplies a
 * top app bar whose back arrow calls the caller's onNavigateBack. Beneath it, a LazyColumn shows a
 * heading, four numbered sections and a trailing spacer. Each section is one lazy item built from
 * KVKKSectionTitle and KVKKSectionContent, so those two helpers decide how every section looks.
 * The screen holds no state: all text is hard-coded and the back callback is its only outgoing
 * event.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galtezo.app.ui.theme.MaliyeColors

/**
 * The opt-in is needed because TopAppBar and TopAppBarDefaults are marked experimental in Material
 * 3, and the compiler reports their use without it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KVKKScreen(
    onNavigateBack: () -> Unit
) {
    // The padding order matters: paddingValues is applied first so the list starts below the top
    // bar, and then 16.dp is added inside it. For example, a 64.dp bar would put the first item
    // 80.dp from the top.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("KVKK Aydınlatma Metni", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        // contentDescription gives screen readers a spoken label for this
                        // icon-only button.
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
            // Centring depends on fillMaxWidth, which makes the Text as wide as the column. A Text
            // that only wraps its content has no spare width for TextAlign.Center to use.
            item {
                Text(
                    text = "6698 SAYILI KİŞİSEL VERİLERİN KORUNMASI KANUNU AYDINLATMA METNİ",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            
            // Title and body are emitted inside one item, so the 16.dp spacedBy gap falls between
            // sections and not between a heading and its text.
            item {
                KVKKSectionTitle(text = "1. Veri Sorumlusunun Kimliği")
                KVKKSectionContent(text = "KVKK kapsamında, kişisel verileriniz; ------------ veri sorumlusu sıfatıyla 6698 sayılı Kanun hükümlerine uygun olarak işlenebilir, muhafaza edilebilir.")
            }
            
            item {
                KVKKSectionTitle(text = "2. Kişisel Verilerinizin İşlenme Amacı")
                // trimIndent strips the shared leading indentation and the blank first and last
                // lines of the raw string. The bullet lines therefore render flush left while the
                // source stays indented.
                KVKKSectionContent(text = """
                    Toplanan kişisel verileriniz, KVKK'nın 5. ve 6. maddelerinde belirtilen kişisel veri işleme şartları ve amaçları içerisinde; 
                    - Sizinle imzalanan sözleşmenin ifası ve hukuki müeyyidelerin yerine getirilmesi,
                    - Uygulamayı kullanırken sağlanan kart bilgileri ilişkilendirilerek gerçek hesaplarınıza yansıtılması için izinlere dayalı link (Bağlantı) oluşturulması,
                    - Faturaları ve işlemleri kategorilendirilerek size daha özelleştirilmiş bütçe tavsiyeleri sunulması,
                    - Hukuki yükümlülüklerimizin yerine getirilmesi
                    kişisel verileriniz tamamen depolarımızda ağzıyla veritabanı şifresiyle sizi koruyarak muhafaza edilebilir ve kullanılabilir.
                """.trimIndent())
            }
            
            item {
                KVKKSectionTitle(text = "3. Kişisel Verilerinizin Aktarılması")
                // A raw string keeps its line breaks, so each hyphen line renders as its own line
                // inside a single Text, with no list component involved.
                KVKKSectionContent(text = """
                    Uygulama, toplamış olduğu verileri; yasal zorunluluklar veremedilmesi durumları:
                    - Yalnızca gerekli olduğu kadarıyla hizmet aldığımız (sunucu altyapısı) bulut barındırıcılarıyla,
                    - Banka ve finans kuruluşlarının açık rızanız olmadan paylaşılması,
                    - Hiçbir zaman tahakkuk fonksiyonları dışında ve reklam veya ticari üretim amaçlı ilgili 3. kişilerle paylaşılma sebebi yoktur.
                """.trimIndent())
            }

            item {
                KVKKSectionTitle(text = "4. Haklarınız ve Edineceğiniz Bilgiler")
                KVKKSectionContent(text = """
                    KVKK'nın 11. maddesi uyarınca dilediğiniz zaman:
                    - Kişisel veri işlenip işlenmediğini öğrenme,
                    - İşlenmişse buna ilişkin bilgi talep etme,
                    - Verilerin eksik veya yanlış işlenmiş olması durumunda düzeltilmesini isteme,
                    - Verilerinizin güncellenmesi/silinmesini talep etme ve iletilmesine karsı çıkma,
                    - Haksız ya da mevzuata aykırı olarak işlenmiş ve analiz edilmiş verileriniz üzerindeki yaptırım kararları hakkında bilgi alma
                    iletişim protokollerinden (canlı destek, mail gönderimi vb) haklarınıza sahipsiniz.
                """.trimIndent())
            }
            
            item {
                // This blank item extends the scroll range below the last section. Together with
                // the 16.dp item spacing before it, it leaves 116.dp of empty space.
                Spacer(modifier = Modifier.height(100.dp))
            }
        }
    }
}

/**
 * This helper is also used by KVKKScreenParts.kt, and LegalScreen.kt has its own SectionTitle with the same
 * styling. A style change has to be made in both places to keep the screens alike.
 */
@Composable
internal fun KVKKSectionTitle(text: String) {
    // The SemiBold weight overrides whatever weight titleMedium carries. The colour comes from
    // MaliyeColors and not from the MaterialTheme scheme.
    Text(
        text = text,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleMedium,
        color = MaliyeColors.TextPrimary
    )
}

/**
 * Applies no padding of its own, so the space around a body comes entirely from the caller's
 * layout, which here is the LazyColumn padding and item spacing.
 */
@Composable
internal fun KVKKSectionContent(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.bodyMedium,
        color = MaliyeColors.TextSecondary
    )
}
