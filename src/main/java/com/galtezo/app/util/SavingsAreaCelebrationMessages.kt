/*
 * Builds the title, text and emoji shown when a savings area is created or reaches a day-count
 * milestone. Creation text depends on the category, and only the subscription and custom cases
 * embed the area name. Milestone text exists only for exact day totals listed in MILESTONE_DAYS,
 * with null for any other count. findNewMilestone compares an old and a new total to pick the
 * milestone crossed between them.
 */
package com.galtezo.app.util

import com.galtezo.app.model.SavingsCategory

/**
 * Tasarruf alanları için kutlama mesajları
 */
object SavingsAreaCelebrationMessages {
    
    /**
     * Alan oluşturma mesajları (kategoriye göre)
     */
    fun getCreationMessage(category: SavingsCategory, areaName: String): SavingsAreaCelebrationMessage {
        // The when has no else branch, so every category must have its own case here for the code
        // to compile.
        return when (category) {
            SavingsCategory.SIGARA -> SavingsAreaCelebrationMessage(
                title = "Harika Bir Karar!",
                message = "Sigara bırakma kararın takdire değer. Her gün bir başarı! Sen güçlüsün!",
                emoji = "💪"
            )
            SavingsCategory.ALKOL -> SavingsAreaCelebrationMessage(
                title = "Mükemmel Adım!",
                message = "Alkol tüketimini azaltma kararın hem cüzdanını hem kendini ödüllüyor!",
                emoji = "🌟"
            )
            SavingsCategory.KAHVE -> SavingsAreaCelebrationMessage(
                title = "Akıllı Tercih!",
                message = "Kahve harcamalarını kontrol altına alıyorsun. Küçük değişiklikler büyük tasarruflara dönüşür!",
                emoji = "☕"
            )
            SavingsCategory.YEMEK -> SavingsAreaCelebrationMessage(
                title = "Harika Başlangıç!",
                message = "Dışarıda yemek yerine evde yemek yaparak hem bütçene hakim oluyorsun hem tasarruf ediyorsun!",
                emoji = "🍳"
            )
            // Only this case and the custom case put areaName into the text, wrapped in quotes.
            // The other categories ignore it.
            SavingsCategory.ABONELIK -> SavingsAreaCelebrationMessage(
                title = "Akıllı Karar!",
                message = "\"$areaName\" aboneliğinden vazgeçerek gereksiz harcamaları kesiyorsun!",
                emoji = "📺"
            )
            SavingsCategory.OZEL -> SavingsAreaCelebrationMessage(
                title = "Tebrikler!",
                message = "\"$areaName\" için tasarruf hedefi belirledin. Her küçük adım büyük başarılara götürür!",
                emoji = "🏆"
            )
        }
    }
    
    /**
     * Milestone mesajları (gün sayısına göre)
     */
    fun getMilestoneMessage(totalDays: Int): SavingsAreaCelebrationMessage? {
        // Only exact matches produce a message, so 8 or 29 days return null. These cases repeat
        // MILESTONE_DAYS, and the two must stay in step so that a milestone found from the list
        // has a message.
        return when (totalDays) {
            1 -> SavingsAreaCelebrationMessage(
                title = "İlk Gün Tamamlandı!",
                message = "Her yolculuk tek adımla başlar!",
                emoji = "🌱"
            )
            7 -> SavingsAreaCelebrationMessage(
                title = "Bir Hafta!",
                message = "İstikrarın meyvelerini toplamaya başladın!",
                emoji = "⭐"
            )
            30 -> SavingsAreaCelebrationMessage(
                title = "Bir Ay!",
                message = "Bu artık bir alışkanlık olmaya başladı!",
                emoji = "🏅"
            )
            90 -> SavingsAreaCelebrationMessage(
                title = "3 Ay Başarısı!",
                message = "Artık bu yeni hayatının parçası!",
                emoji = "🚀"
            )
            180 -> SavingsAreaCelebrationMessage(
                title = "6 Ay!",
                message = "Yarı yıl! Kendini ödüllendir!",
                emoji = "🏆"
            )
            365 -> SavingsAreaCelebrationMessage(
                title = "BİR YIL!",
                message = "Sen bir efsanesin!",
                emoji = "🎆"
            )
            else -> null
        }
    }
    
    /**
     * Milestone günleri kontrol et
     */
    val MILESTONE_DAYS = listOf(1, 7, 30, 90, 180, 365)
    
    fun isMilestoneDay(totalDays: Int): Boolean {
        return totalDays in MILESTONE_DAYS
    }
    
    fun findNewMilestone(oldDays: Int, newDays: Int): Int? {
        // Equal or decreasing totals never count as crossing a milestone.
        if (newDays <= oldDays) return null
        // The range skips oldDays and includes newDays. If several milestones were crossed at
        // once, the largest is kept: old 5 and new 31 match 7 and 30, which gives 30.
        return MILESTONE_DAYS.filter { it in (oldDays + 1)..newDays }.maxOrNull()
    }
}
