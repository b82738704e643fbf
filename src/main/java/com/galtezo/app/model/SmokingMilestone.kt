/*
 * Keeps a fixed list of quit-smoking milestones, each tied to a duration in minutes, and sorts the
 * caller's elapsed time against it. The list is written in strictly ascending duration order, and
 * both filters keep that order, so upcoming milestones start with the nearest one and passed ones
 * end with the latest reached.
 */
package com.galtezo.app.model

/**
 * Sigara bırakma kilometre taşları
 */
data class SmokingMilestone(
    val id: String,
    val title: String,
    val motivationMessage: String,
    val emoji: String,
    val durationMinutes: Long // Dakika cinsinden süre
) {
    companion object {
        val ALL_MILESTONES = listOf(
            SmokingMilestone("20min", "İlk 20 dakika!", "İlk adımı attın, harika başlangıç!", "🌱", 20),
            SmokingMilestone("8hours", "8 saat geçti", "İstikrarla devam ediyorsun, bravo!", "⭐", 8 * 60),
            SmokingMilestone("24hours", "1 GÜN TAMAMLANDI!", "İlk gününü geride bıraktın!", "💪", 24 * 60),
            SmokingMilestone("48hours", "2 gün!", "İki günlük başarın muhteşem!", "🎯", 48 * 60),
            SmokingMilestone("72hours", "3 gün şampiyonu!", "Üç gün! Kararlılığın takdire değer!", "🏅", 72 * 60),
            SmokingMilestone("2weeks", "2 hafta!", "Bu artık ciddi bir başarı!", "🌟", 14 * 24 * 60),
            SmokingMilestone("1month", "1 AY!", "Bir ay boyunca kararını korudun, harikasın!", "🏅", 30 * 24 * 60),
            SmokingMilestone("3months", "3 AY - Efsane!", "Üç ay! Bu artık senin yeni hayatın!", "🚀", 90 * 24 * 60),
            SmokingMilestone("6months", "6 AY - Yarım yıl!", "Altı ay! Kendini ödüllendir!", "🏆", 180 * 24 * 60),
            SmokingMilestone("1year", "1 YIL - İnanılmaz!", "Tam bir yıl! Sen bir efsanesin!", "🎆", 365 * 24 * 60),
            SmokingMilestone("5years", "5 YIL!", "Beş yıl boyunca kararlı kaldın, muhteşem!", "🌟", 5 * 365 * 24 * 60),
            SmokingMilestone("10years", "10 YIL!", "On yıl! Sen ilham veren birisin!", "👑", 10 * 365 * 24 * 60)
        )

        /**
         * Returns null when no milestone has the given id.
         */
        fun findById(id: String): SmokingMilestone? {
            return ALL_MILESTONES.find { it.id == id }
        }

        /**
         * The comparison is strictly greater, so a milestone reached exactly now is not upcoming,
         * and a negative elapsed time returns every milestone.
         */
        fun getUpcomingMilestones(elapsedMinutes: Long): List<SmokingMilestone> {
            return ALL_MILESTONES.filter { it.durationMinutes > elapsedMinutes }
        }

        /**
         * Complements the upcoming filter: at 20 elapsed minutes this returns only "20min", and
         * together the two lists cover every milestone exactly once.
         */
        fun getPassedMilestones(elapsedMinutes: Long): List<SmokingMilestone> {
            return ALL_MILESTONES.filter { it.durationMinutes <= elapsedMinutes }
        }
    }
}
