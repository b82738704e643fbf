package com.galtezo.app.model

import galtezo.shared.generated.resources.*
import org.jetbrains.compose.resources.DrawableResource

/**
 * One selectable assistant. isPremium gates it through getByIdWithPremiumCheck, and hasImages
 * decides whether pose drawables are looked up at all.
 */
data class Assistant(
    val id: String,
    val name: String,
    val description: String,
    val personality: AssistantPersonality = AssistantPersonality.DEFAULT,
    val isAvailable: Boolean = true,
    val hasImages: Boolean = true,  // Yiğit dahil hepsinin görselleri var
    val isPremium: Boolean = true,  // Premium asistanlar
    val emoji: String = "\ud83d\udc64"
) {
    /**
     * Returns null when hasImages is false or the id has no branch below. Ids are compared exactly
     * and case-sensitively, so they must match the companion ids, e.g. "yigit" rather than
     * "Yiğit".
     */
    fun getDrawableForPose(pose: AssistantPose): DrawableResource? {
        // This is checked before the id, so even a known id yields null when hasImages is false.
        if (!hasImages) return null
        
        return when (id) {
            "aras" -> getArasDrawable(pose)
            "erol" -> getErolDrawable(pose)
            "sule" -> getSuleDrawable(pose)
            "selma" -> getSelmaDrawable(pose)
            "seyma" -> getSeymaDrawable(pose)
            "yigit" -> getYigitDrawable(pose)
            else -> null
        }
    }
    
    /**
     * Each pose mapper has no else branch, so adding an AssistantPose value stops compilation
     * until all six mappers cover it.
     */
    private fun getSelmaDrawable(pose: AssistantPose): DrawableResource {
        return when (pose) {
            AssistantPose.HELLO -> Res.drawable.Selma_hello
            AssistantPose.CELEBRATE -> Res.drawable.Selma_celebrate
            AssistantPose.THINKING -> Res.drawable.Selma_thinking
            AssistantPose.ENCOURAGE -> Res.drawable.Selma_encourage
            AssistantPose.WARNING -> Res.drawable.Selma_warning
            AssistantPose.SURPRISED -> Res.drawable.Selma_surprised
            AssistantPose.POINTING -> Res.drawable.Selma_pointing
            AssistantPose.PROUD -> Res.drawable.Selma_proud
        }
    }

    private fun getYigitDrawable(pose: AssistantPose): DrawableResource {
        return when (pose) {
            AssistantPose.HELLO -> Res.drawable.Yigit_hello
            AssistantPose.CELEBRATE -> Res.drawable.Yigit_celebrate
            AssistantPose.THINKING -> Res.drawable.Yigit_thinking
            AssistantPose.ENCOURAGE -> Res.drawable.Yigit_encourage
            AssistantPose.WARNING -> Res.drawable.Yigit_warning
            AssistantPose.SURPRISED -> Res.drawable.Yigit_surprised
            AssistantPose.POINTING -> Res.drawable.Yigit_pointing
            AssistantPose.PROUD -> Res.drawable.Yigit_proud
        }
    }
    
    private fun getArasDrawable(pose: AssistantPose): DrawableResource {
        return when (pose) {
            AssistantPose.HELLO -> Res.drawable.Aras_hello
            AssistantPose.CELEBRATE -> Res.drawable.Aras_celebrate
            AssistantPose.THINKING -> Res.drawable.Aras_thinking
            AssistantPose.ENCOURAGE -> Res.drawable.Aras_encourage
            AssistantPose.WARNING -> Res.drawable.Aras_warning
            AssistantPose.SURPRISED -> Res.drawable.Aras_surprised
            AssistantPose.POINTING -> Res.drawable.Aras_pointing
            AssistantPose.PROUD -> Res.drawable.Aras_proud
        }
    }
    
    private fun getSeymaDrawable(pose: AssistantPose): DrawableResource {
        return when (pose) {
            AssistantPose.HELLO -> Res.drawable.Seyma_hello
            AssistantPose.CELEBRATE -> Res.drawable.Seyma_celebrate
            AssistantPose.THINKING -> Res.drawable.Seyma_thinking
            AssistantPose.ENCOURAGE -> Res.drawable.Seyma_encourage
            AssistantPose.WARNING -> Res.drawable.Seyma_warning
            AssistantPose.SURPRISED -> Res.drawable.Seyma_surprised
            AssistantPose.POINTING -> Res.drawable.Seyma_pointing
            AssistantPose.PROUD -> Res.drawable.Seyma_proud
        }
    }
    
    private fun getSuleDrawable(pose: AssistantPose): DrawableResource {
        return when (pose) {
            AssistantPose.HELLO -> Res.drawable.Sule_hello
            AssistantPose.CELEBRATE -> Res.drawable.Sule_celebrate
            AssistantPose.THINKING -> Res.drawable.Sule_thinking
            AssistantPose.ENCOURAGE -> Res.drawable.Sule_encourage
            AssistantPose.WARNING -> Res.drawable.Sule_warning
            AssistantPose.SURPRISED -> Res.drawable.Sule_surprised
            AssistantPose.POINTING -> Res.drawable.Sule_pointing
            AssistantPose.PROUD -> Res.drawable.Sule_proud
        }
    }
    
    private fun getErolDrawable(pose: AssistantPose): DrawableResource {
        return when (pose) {
            AssistantPose.HELLO -> Res.drawable.Erol_hello
            AssistantPose.CELEBRATE -> Res.drawable.Erol_celebrate
            AssistantPose.THINKING -> Res.drawable.Erol_thinking
            AssistantPose.ENCOURAGE -> Res.drawable.Erol_encourage
            AssistantPose.WARNING -> Res.drawable.Erol_warning
            AssistantPose.SURPRISED -> Res.drawable.Erol_surprised
            AssistantPose.POINTING -> Res.drawable.Erol_pointing
            AssistantPose.PROUD -> Res.drawable.Erol_proud
        }
    }
    
    /**
     * Varsayılan resim (hello pose)
     */
    fun getDefaultDrawable(): DrawableResource? = getDrawableForPose(AssistantPose.HELLO)

    /**
     * Each instance's id must also appear in getDrawableForPose and in ALL_ASSISTANTS. Otherwise
     * it gets no images and getById cannot find it.
     */
    companion object {
        // Yiğit - Varsayılan, erkek (ücretsiz)
        val YIGIT = Assistant(
            id = "yigit",
            name = "Yiğit",
            description = "Güvenilir danışmanın",
            personality = AssistantPersonality.DEFAULT,
            isAvailable = true,
            hasImages = true,
            isPremium = false,
            emoji = "\ud83d\udc68\u200d\ud83d\udcbc"
        )
        
        // Selma - Kadın asistan (premium)
        val SELMA = Assistant(
            id = "selma",
            name = "Selma",
            description = "Sıcak ve samimi yardımcın",
            personality = AssistantPersonality.DEFAULT,
            isAvailable = true,
            hasImages = true,
            isPremium = true,
            emoji = "\ud83d\udc69\u200d\ud83c\udfeb"
        )
        
        // Aras - Genç erkek (premium)
        val ARAS = Assistant(
            id = "aras",
            name = "Aras",
            description = "Genç ve enerjik yol arkadaşın",
            personality = AssistantPersonality.DEFAULT,
            isAvailable = true,
            hasImages = true,
            isPremium = true,
            emoji = "\ud83d\udc68\u200d\ud83d\udcbb"
        )
        
        // Şeyma - Kadın asistan (premium)
        val SEYMA = Assistant(
            id = "seyma",
            name = "Şeyma",
            description = "Nazik ve sabırlı rehberin",
            personality = AssistantPersonality.DEFAULT,
            isAvailable = true,
            hasImages = true,
            isPremium = true,
            emoji = "\ud83e\uddd5"
        )
        
        // Şule - Kadın asistan (premium)
        val SULE = Assistant(
            id = "sule",
            name = "Şule",
            description = "Pratik danışmanın",
            personality = AssistantPersonality.DEFAULT,
            isAvailable = true,
            hasImages = true,
            isPremium = true,
            emoji = "\ud83d\udc69\u200d\ud83d\udcbc"
        )
        
        // Erol - Erkek asistan (premium)
        val EROL = Assistant(
            id = "erol",
            name = "Erol",
            description = "Deneyimli ve güvenilir uzmanın",
            personality = AssistantPersonality.DEFAULT,
            isAvailable = true,
            hasImages = true,
            isPremium = true,
            emoji = "\ud83d\udc68\u200d\ud83e\uddb3"
        )
        
        // Tüm asistanlar (varsayılan + premium)
        val ALL_ASSISTANTS = listOf(
            YIGIT,
            SELMA, ARAS, SEYMA, SULE, EROL
        )
        
        // Varsayılan asistan
        val DEFAULT = YIGIT
        
        // Never returns null: an unknown or empty id falls back to YIGIT. find takes the first
        // match, so a duplicated id resolves to the earlier entry in ALL_ASSISTANTS.
        fun getById(id: String): Assistant {
            return ALL_ASSISTANTS.find { it.id == id } ?: YIGIT
        }
        
        /**
         * Premium özellik kontrolü ile asistan al
         * Eğer asistan premium ama kullanıcı premium değilse varsayılan döner
         */
        fun getByIdWithPremiumCheck(id: String, isPremiumUnlocked: Boolean): Assistant {
            // Unknown ids already become YIGIT here. YIGIT has isPremium false, so that fallback
            // is returned whatever isPremiumUnlocked is.
            val assistant = getById(id)
            // Only a premium assistant with premium still locked is replaced. Free assistants pass
            // through unchanged.
            return if (assistant.isPremium && !isPremiumUnlocked) {
                YIGIT
            } else {
                assistant
            }
        }
    }
}
