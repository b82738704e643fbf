/*
 * Defines a fixed set of six assistant profiles and finds each one's picture for a given pose.
 * getDrawableForPose first checks hasImages, then switches on the id string to a private helper
 * that maps every AssistantPose to a generated Res.drawable resource. The companion keeps the six
 * instances in ALL_ASSISTANTS. Its lookups fall back to YIGIT for an unknown id, or for a premium
 * assistant when premium is locked. A top-level extension converts SelmaPose to AssistantPose so
 * those poses can use the same lookup.
 */
package com.galtezo.app.model

import galtezo.shared.generated.resources.*
import org.jetbrains.compose.resources.DrawableResource

/**
 * The id string is the only link to artwork. An instance whose id is not one of the six known ids
 * gets no drawable, even when hasImages is true.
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
     * Returns null in two cases: hasImages is false, or the id matches none of the six branches.
     * Matching is exact and case-sensitive, so "Aras" gives null while "aras" gives the Aras
     * drawable for the pose.
     */
    fun getDrawableForPose(pose: AssistantPose): DrawableResource? {
        // This check runs before the id switch, so a known id with hasImages set to false still
        // gives null.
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
     * Each helper's when has no else branch, so it only compiles while it covers every
     * AssistantPose value. Adding a pose means adding a branch in all six helpers. Each helper
     * always returns a non-null resource.
     */
    private fun getSelmaDrawable(pose: AssistantPose): DrawableResource {
        return when (pose) {
            AssistantPose.HELLO -> Res.drawable.selma_hello
            AssistantPose.CELEBRATE -> Res.drawable.selma_celebrate
            AssistantPose.THINKING -> Res.drawable.selma_thinking
            AssistantPose.ENCOURAGE -> Res.drawable.selma_encourage
            AssistantPose.WARNING -> Res.drawable.selma_warning
            AssistantPose.SURPRISED -> Res.drawable.selma_surprised
            AssistantPose.POINTING -> Res.drawable.selma_pointing
            AssistantPose.PROUD -> Res.drawable.selma_proud
        }
    }

    /**
     * Same eight-pose mapping, using the yigit_ resources. Because YIGIT is the fallback
     * assistant, unknown or locked ids end up with this set through the companion lookups.
     */
    private fun getYigitDrawable(pose: AssistantPose): DrawableResource {
        return when (pose) {
            AssistantPose.HELLO -> Res.drawable.yigit_hello
            AssistantPose.CELEBRATE -> Res.drawable.yigit_celebrate
            AssistantPose.THINKING -> Res.drawable.yigit_thinking
            AssistantPose.ENCOURAGE -> Res.drawable.yigit_encourage
            AssistantPose.WARNING -> Res.drawable.yigit_warning
            AssistantPose.SURPRISED -> Res.drawable.yigit_surprised
            AssistantPose.POINTING -> Res.drawable.yigit_pointing
            AssistantPose.PROUD -> Res.drawable.yigit_proud
        }
    }
    
    /**
     * Same one-to-one pose mapping, using the aras_ resources.
     */
    private fun getArasDrawable(pose: AssistantPose): DrawableResource {
        return when (pose) {
            AssistantPose.HELLO -> Res.drawable.aras_hello
            AssistantPose.CELEBRATE -> Res.drawable.aras_celebrate
            AssistantPose.THINKING -> Res.drawable.aras_thinking
            AssistantPose.ENCOURAGE -> Res.drawable.aras_encourage
            AssistantPose.WARNING -> Res.drawable.aras_warning
            AssistantPose.SURPRISED -> Res.drawable.aras_surprised
            AssistantPose.POINTING -> Res.drawable.aras_pointing
            AssistantPose.PROUD -> Res.drawable.aras_proud
        }
    }
    
    /**
     * Same mapping, using the seyma_ resources.
     */
    private fun getSeymaDrawable(pose: AssistantPose): DrawableResource {
        return when (pose) {
            AssistantPose.HELLO -> Res.drawable.seyma_hello
            AssistantPose.CELEBRATE -> Res.drawable.seyma_celebrate
            AssistantPose.THINKING -> Res.drawable.seyma_thinking
            AssistantPose.ENCOURAGE -> Res.drawable.seyma_encourage
            AssistantPose.WARNING -> Res.drawable.seyma_warning
            AssistantPose.SURPRISED -> Res.drawable.seyma_surprised
            AssistantPose.POINTING -> Res.drawable.seyma_pointing
            AssistantPose.PROUD -> Res.drawable.seyma_proud
        }
    }
    
    /**
     * Same mapping, using the sule_ resources.
     */
    private fun getSuleDrawable(pose: AssistantPose): DrawableResource {
        return when (pose) {
            AssistantPose.HELLO -> Res.drawable.sule_hello
            AssistantPose.CELEBRATE -> Res.drawable.sule_celebrate
            AssistantPose.THINKING -> Res.drawable.sule_thinking
            AssistantPose.ENCOURAGE -> Res.drawable.sule_encourage
            AssistantPose.WARNING -> Res.drawable.sule_warning
            AssistantPose.SURPRISED -> Res.drawable.sule_surprised
            AssistantPose.POINTING -> Res.drawable.sule_pointing
            AssistantPose.PROUD -> Res.drawable.sule_proud
        }
    }
    
    /**
     * Same mapping, using the erol_ resources.
     */
    private fun getErolDrawable(pose: AssistantPose): DrawableResource {
        return when (pose) {
            AssistantPose.HELLO -> Res.drawable.erol_hello
            AssistantPose.CELEBRATE -> Res.drawable.erol_celebrate
            AssistantPose.THINKING -> Res.drawable.erol_thinking
            AssistantPose.ENCOURAGE -> Res.drawable.erol_encourage
            AssistantPose.WARNING -> Res.drawable.erol_warning
            AssistantPose.SURPRISED -> Res.drawable.erol_surprised
            AssistantPose.POINTING -> Res.drawable.erol_pointing
            AssistantPose.PROUD -> Res.drawable.erol_proud
        }
    }
    
    /**
     * Varsayılan resim (hello pose)
     */
    fun getDefaultDrawable(): DrawableResource? = getDrawableForPose(AssistantPose.HELLO)

    /**
     * Holds the six shared instances, and the lookups return these same objects. ALL_ASSISTANTS is
     * the only list getById searches, so an instance built elsewhere cannot be found by id unless
     * it is added there. Since Assistant is a data class, equality compares all fields, not just
     * id.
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
        
        // Searches ALL_ASSISTANTS in order and returns the first id match. It never returns null:
        // any unmatched id, including a different casing such as "Selma", falls back to YIGIT, the
        // same object as DEFAULT.
        fun getById(id: String): Assistant {
            return ALL_ASSISTANTS.find { it.id == id } ?: YIGIT
        }
        
        /**
         * Premium özellik kontrolü ile asistan al
         * Eğer asistan premium ama kullanıcı premium değilse varsayılan döner
         */
        fun getByIdWithPremiumCheck(id: String, isPremiumUnlocked: Boolean): Assistant {
            // The id is resolved first, so an unknown id has already become YIGIT before the
            // premium test.
            val assistant = getById(id)
            // YIGIT is the only non-premium assistant, so it is also the result whenever premium
            // is locked. For example, ("selma", false) gives YIGIT, ("selma", true) gives SELMA,
            // and ("yigit", false) gives YIGIT.
            return if (assistant.isPremium && !isPremiumUnlocked) {
                YIGIT
            } else {
                assistant
            }
        }
    }
}

/**
 * Maps each of the eight SelmaPose values to the AssistantPose of the same name, one to one. The
 * when has no else branch, so a new SelmaPose value must get a branch here before the code
 * compiles.
 */
fun SelmaPose.toAssistantPose(): AssistantPose = when (this) {
    SelmaPose.HELLO -> AssistantPose.HELLO
    SelmaPose.CELEBRATE -> AssistantPose.CELEBRATE
    SelmaPose.THINKING -> AssistantPose.THINKING
    SelmaPose.ENCOURAGE -> AssistantPose.ENCOURAGE
    SelmaPose.WARNING -> AssistantPose.WARNING
    SelmaPose.SURPRISED -> AssistantPose.SURPRISED
    SelmaPose.POINTING -> AssistantPose.POINTING
    SelmaPose.PROUD -> AssistantPose.PROUD
}
