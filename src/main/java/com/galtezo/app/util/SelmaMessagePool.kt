/*
 * Holds fixed, Turkish-language message sets for the assistant and maps each SelmaContext to one
 * of them. Each set is a read-only list of SelmaMessage values, built when the object is
 * initialized, and each message carries an id, a text, a pose, a priority and a context tag. Some
 * texts contain brace tokens such as {goalName}, {percent} or {categoryName}, which something else
 * must fill in before display. A caller passes a context, with or without an AssistantPersonality,
 * and gets back the whole shared list for that context, so choosing one message from it is up to
 * the caller. Nothing here changes after initialization, so repeated calls return the same list
 * instances.
 */
package com.galtezo.app.util

import com.galtezo.app.model.AssistantPersonality
import com.galtezo.app.model.SelmaContext
import com.galtezo.app.model.SelmaMessage
import com.galtezo.app.model.SelmaPose

/**
 * A Kotlin object is a singleton that is initialized on first access. On that first access every
 * list below is built in declaration order, and later calls only read them.
 */
object SelmaMessagePool {

    /**
     * Five messages with no tokens, all in the HELLO pose with priority 5 and isOnboarding set to
     * true. Only the lists tagged APP_FIRST_LAUNCH set isOnboarding. Every other list leaves it at
     * the SelmaMessage constructor's default.
     */
    private val appFirstLaunchMessages = listOf(
        SelmaMessage(
            id = "APP_FIRST_LAUNCH_1",
            text = "Merhaba! Ben Selma, senin finansal asistanın. Birlikte harika işler başaracağız!",
            pose = SelmaPose.HELLO,
            priority = 5,
            isOnboarding = true,
            context = SelmaContext.APP_FIRST_LAUNCH
        ),
        SelmaMessage(
            id = "APP_FIRST_LAUNCH_2",
            text = "Hoşgeldin! Burada sana bütçe ve tasarruf hedeflerinde yardımcı olacağım.",
            pose = SelmaPose.HELLO,
            priority = 5,
            isOnboarding = true,
            context = SelmaContext.APP_FIRST_LAUNCH
        ),
        SelmaMessage(
            id = "APP_FIRST_LAUNCH_3",
            text = "Selam! Finansal hedeflerine ulaşman için buradayım. Hadi başla!",
            pose = SelmaPose.HELLO,
            priority = 5,
            isOnboarding = true,
            context = SelmaContext.APP_FIRST_LAUNCH
        ),
        SelmaMessage(
            id = "APP_FIRST_LAUNCH_4",
            text = "Merhaba! Seni burada görmek çok güzel. Birlikte tasarruf yapalım!",
            pose = SelmaPose.HELLO,
            priority = 5,
            isOnboarding = true,
            context = SelmaContext.APP_FIRST_LAUNCH
        ),
        SelmaMessage(
            id = "APP_FIRST_LAUNCH_5",
            text = "Hoşgeldin! Her büyük başarı küçük adımlarla başlar. İlk adımı birlikte atalım!",
            pose = SelmaPose.HELLO,
            priority = 5,
            isOnboarding = true,
            context = SelmaContext.APP_FIRST_LAUNCH
        )
    )

    /**
     * Five messages that each contain {goalName} inside literal quotes, all at priority 4. This
     * list uses named arguments. The lists below pass id, text, pose and priority by position, so
     * they depend on the constructor keeping that parameter order.
     */
    private val goalCreatedMessages = listOf(
        SelmaMessage(
            id = "GOAL_CREATED_1",
            text = "Harika! '{goalName}' hedefini oluşturdun. Bu çok güzel bir adım!",
            pose = SelmaPose.CELEBRATE,
            priority = 4,
            context = SelmaContext.GOAL_CREATED
        ),
        SelmaMessage(
            id = "GOAL_CREATED_2",
            text = "'{goalName}' için yola çıktın! Sana inanıyorum, başaracaksın!",
            pose = SelmaPose.ENCOURAGE,
            priority = 4,
            context = SelmaContext.GOAL_CREATED
        ),
        SelmaMessage(
            id = "GOAL_CREATED_3",
            text = "Yeni hedef: '{goalName}'! Her yolculuk ilk adımla başlar.",
            pose = SelmaPose.CELEBRATE,
            priority = 4,
            context = SelmaContext.GOAL_CREATED
        ),
        SelmaMessage(
            id = "GOAL_CREATED_4",
            text = "'{goalName}' hedefin hazır! Şimdi adım adım ilerleyeceğiz.",
            pose = SelmaPose.THINKING,
            priority = 4,
            context = SelmaContext.GOAL_CREATED
        ),
        SelmaMessage(
            id = "GOAL_CREATED_5",
            text = "Tebrikler! '{goalName}' için hedef belirledin. Birlikte başaracağız!",
            pose = SelmaPose.CELEBRATE,
            priority = 4,
            context = SelmaContext.GOAL_CREATED
        )
    )

    /**
     * Ten messages, each with both {goalName} and {percent}, at priority 4. The percent sign sits
     * in the text before the token, so a value of 50 reads as "%50", the Turkish order. This token
     * is {percent}, while the budget lists use {percentage}. Whatever fills the tokens must use
     * the exact key for each context, or the braces stay in the text.
     */
    private val goalMilestoneMessages = listOf(
        SelmaMessage("GOAL_MILESTONE_1", "'{goalName}' hedefinde %{percent}'e ulaştın! Harika gidiyorsun!", SelmaPose.CELEBRATE, 4, context = SelmaContext.GOAL_MILESTONE),
        SelmaMessage("GOAL_MILESTONE_2", "Vay canına! '{goalName}' için %{percent} tamamlandı. Devam et!", SelmaPose.CELEBRATE, 4, context = SelmaContext.GOAL_MILESTONE),
        SelmaMessage("GOAL_MILESTONE_3", "%{percent} başarı! '{goalName}' hedefine her gün biraz daha yakınsın.", SelmaPose.ENCOURAGE, 4, context = SelmaContext.GOAL_MILESTONE),
        SelmaMessage("GOAL_MILESTONE_4", "'{goalName}' hedefinde %{percent}'i geçtin! Bu tempo mükemmel!", SelmaPose.CELEBRATE, 4, context = SelmaContext.GOAL_MILESTONE),
        SelmaMessage("GOAL_MILESTONE_5", "İnanılmaz! '{goalName}' için %{percent} yol kat ettin.", SelmaPose.CELEBRATE, 4, context = SelmaContext.GOAL_MILESTONE),
        SelmaMessage("GOAL_MILESTONE_6", "%{percent} tamamlandı! '{goalName}' hedefin için gurur duyuyorum.", SelmaPose.ENCOURAGE, 4, context = SelmaContext.GOAL_MILESTONE),
        SelmaMessage("GOAL_MILESTONE_7", "'{goalName}' yolunda %{percent}'tesin. İstikrar başarının anahtarı!", SelmaPose.THINKING, 4, context = SelmaContext.GOAL_MILESTONE),
        SelmaMessage("GOAL_MILESTONE_8", "Harika ilerleme! '{goalName}' için %{percent} başarı.", SelmaPose.CELEBRATE, 4, context = SelmaContext.GOAL_MILESTONE),
        SelmaMessage("GOAL_MILESTONE_9", "%{percent} geçildi! '{goalName}' hedefine emin adımlarla yürüyorsun.", SelmaPose.ENCOURAGE, 4, context = SelmaContext.GOAL_MILESTONE),
        SelmaMessage("GOAL_MILESTONE_10", "'{goalName}' hedefinde %{percent}! Her adım seni hedefe yaklaştırıyor.", SelmaPose.CELEBRATE, 4, context = SelmaContext.GOAL_MILESTONE)
    )

    /**
     * Five messages at priority 5, all in the CELEBRATE pose, each with {goalName}.
     * GOAL_COMPLETED_5 has a literal "%100" with no token, so that figure never changes.
     */
    private val goalCompletedMessages = listOf(
        SelmaMessage("GOAL_COMPLETED_1", "TEBRİKLER! '{goalName}' hedefini tamamladın! Sen bir şampiyonsun!", SelmaPose.CELEBRATE, 5, context = SelmaContext.GOAL_COMPLETED),
        SelmaMessage("GOAL_COMPLETED_2", "'{goalName}' hedefine ulaştın! Bu inanılmaz bir başarı!", SelmaPose.CELEBRATE, 5, context = SelmaContext.GOAL_COMPLETED),
        SelmaMessage("GOAL_COMPLETED_3", "Başardın! '{goalName}' tamamlandı. Seninle gurur duyuyorum!", SelmaPose.CELEBRATE, 5, context = SelmaContext.GOAL_COMPLETED),
        SelmaMessage("GOAL_COMPLETED_4", "HARİKA! '{goalName}' hedefin gerçekleşti! Azmin ve kararlılığın işte böyle sonuç verir!", SelmaPose.CELEBRATE, 5, context = SelmaContext.GOAL_COMPLETED),
        SelmaMessage("GOAL_COMPLETED_5", "'{goalName}' %100 tamamlandı! Kendini ödüllendir, bunu hak ettin!", SelmaPose.CELEBRATE, 5, context = SelmaContext.GOAL_COMPLETED)
    )

    /**
     * Five messages, each with {areaName}, at priority 4. Four use ENCOURAGE or CELEBRATE, and the
     * last uses HELLO.
     */
    private val savingsAreaCreatedMessages = listOf(
        SelmaMessage("SAVINGS_AREA_CREATED_1", "'{areaName}' tasarrufuna başladığın için tebrikler! Bu büyük bir adım!", SelmaPose.ENCOURAGE, 4, context = SelmaContext.SAVINGS_AREA_CREATED),
        SelmaMessage("SAVINGS_AREA_CREATED_2", "Harika karar! '{areaName}' için tasarruf yolculuğun başladı.", SelmaPose.CELEBRATE, 4, context = SelmaContext.SAVINGS_AREA_CREATED),
        SelmaMessage("SAVINGS_AREA_CREATED_3", "'{areaName}' tasarrufu aktif! Her küçük adım büyük değişimler yaratır.", SelmaPose.ENCOURAGE, 4, context = SelmaContext.SAVINGS_AREA_CREATED),
        SelmaMessage("SAVINGS_AREA_CREATED_4", "'{areaName}' için yeni başlangıç! Sana inanıyorum, başaracaksın!", SelmaPose.ENCOURAGE, 4, context = SelmaContext.SAVINGS_AREA_CREATED),
        SelmaMessage("SAVINGS_AREA_CREATED_5", "İlk adımı attın! '{areaName}' tasarrufunda seninle birlikteyim.", SelmaPose.HELLO, 4, context = SelmaContext.SAVINGS_AREA_CREATED)
    )

    /**
     * Ten messages, each with {areaName} and {duration}, at priority 3. That is one step below the
     * goal milestones at 4. The texts put no unit or number around {duration}, so the value that
     * replaces it has to be a complete phrase that already includes its own unit.
     */
    private val savingsMilestoneMessages = listOf(
        SelmaMessage("SAVINGS_MILESTONE_1", "'{areaName}' tasarrufunda {duration} oldu! Harika gidiyorsun!", SelmaPose.CELEBRATE, 3, context = SelmaContext.SAVINGS_MILESTONE),
        SelmaMessage("SAVINGS_MILESTONE_2", "{duration} boyunca '{areaName}' tasarrufunu korudun! Tebrikler!", SelmaPose.CELEBRATE, 3, context = SelmaContext.SAVINGS_MILESTONE),
        SelmaMessage("SAVINGS_MILESTONE_3", "'{areaName}' için {duration}! Bu bir alışkanlık olmaya başladı!", SelmaPose.ENCOURAGE, 3, context = SelmaContext.SAVINGS_MILESTONE),
        SelmaMessage("SAVINGS_MILESTONE_4", "Vay! {duration} geçti ve '{areaName}' tasarrufu devam ediyor!", SelmaPose.CELEBRATE, 3, context = SelmaContext.SAVINGS_MILESTONE),
        SelmaMessage("SAVINGS_MILESTONE_5", "'{areaName}' tasarrufunda {duration} başarısı! Kendini kutla!", SelmaPose.CELEBRATE, 3, context = SelmaContext.SAVINGS_MILESTONE),
        SelmaMessage("SAVINGS_MILESTONE_6", "{duration}! '{areaName}' tasarrufunda istikrarlı ilerliyorsun.", SelmaPose.THINKING, 3, context = SelmaContext.SAVINGS_MILESTONE),
        SelmaMessage("SAVINGS_MILESTONE_7", "'{areaName}' için {duration} tamamlandı. Azmin gurur verici!", SelmaPose.ENCOURAGE, 3, context = SelmaContext.SAVINGS_MILESTONE),
        SelmaMessage("SAVINGS_MILESTONE_8", "{duration} oldu! '{areaName}' yolculugunda harika gidiyorsun!", SelmaPose.CELEBRATE, 3, context = SelmaContext.SAVINGS_MILESTONE),
        SelmaMessage("SAVINGS_MILESTONE_9", "'{areaName}' tasarrufunda {duration} geçti. Sen güçlüsün!", SelmaPose.ENCOURAGE, 3, context = SelmaContext.SAVINGS_MILESTONE),
        SelmaMessage("SAVINGS_MILESTONE_10", "{duration} başarısı! '{areaName}' artık yeni normalin.", SelmaPose.CELEBRATE, 3, context = SelmaContext.SAVINGS_MILESTONE)
    )

    /**
     * Five messages, each with {areaName}, at priority 4. All use the ENCOURAGE pose except
     * DEVIATION_LOGGED_5, which uses HELLO.
     */
    private val deviationLoggedMessages = listOf(
        SelmaMessage("DEVIATION_LOGGED_1", "Sorun değil! '{areaName}' yolculuğunda küçük tökezlemeler normal. Yeniden başla!", SelmaPose.ENCOURAGE, 4, context = SelmaContext.DEVIATION_LOGGED),
        SelmaMessage("DEVIATION_LOGGED_2", "Her düşüş yeni bir yükselişin başlangıcıdır. '{areaName}' için devam et!", SelmaPose.ENCOURAGE, 4, context = SelmaContext.DEVIATION_LOGGED),
        SelmaMessage("DEVIATION_LOGGED_3", "'{areaName}' tasarrufunda küçük bir mola. Önemli olan devam etmek!", SelmaPose.ENCOURAGE, 4, context = SelmaContext.DEVIATION_LOGGED),
        SelmaMessage("DEVIATION_LOGGED_4", "Mükemmel olmak zorunda değilsin. '{areaName}' yolunda ilerlemeye devam!", SelmaPose.ENCOURAGE, 4, context = SelmaContext.DEVIATION_LOGGED),
        SelmaMessage("DEVIATION_LOGGED_5", "Yarın yeni bir gün! '{areaName}' hedefine dönmeye hazır mısın?", SelmaPose.HELLO, 4, context = SelmaContext.DEVIATION_LOGGED)
    )

    /**
     * Five messages at priority 2, the lowest priority in this object, each with {totalSaved}. The
     * texts add no currency sign around the token, so any currency formatting must already be part
     * of the value that replaces it.
     */
    private val monthlySummaryMessages = listOf(
        SelmaMessage("MONTHLY_SUMMARY_1", "Bu ay {totalSaved} tasarruf ettin! Harika bir performans!", SelmaPose.THINKING, 2, context = SelmaContext.MONTHLY_SUMMARY),
        SelmaMessage("MONTHLY_SUMMARY_2", "Aylık özet: {totalSaved} biriktirdin. Böyle devam!", SelmaPose.CELEBRATE, 2, context = SelmaContext.MONTHLY_SUMMARY),
        SelmaMessage("MONTHLY_SUMMARY_3", "{totalSaved} bu ayın tasarrufu! Gelecek ay daha da iyi olacak!", SelmaPose.ENCOURAGE, 2, context = SelmaContext.MONTHLY_SUMMARY),
        SelmaMessage("MONTHLY_SUMMARY_4", "Bu ay {totalSaved} kenara koydun. Her ay büyüyor!", SelmaPose.THINKING, 2, context = SelmaContext.MONTHLY_SUMMARY),
        SelmaMessage("MONTHLY_SUMMARY_5", "Aylık rapor hazır: {totalSaved} tasarruf. Seni tebrik ederim!", SelmaPose.CELEBRATE, 2, context = SelmaContext.MONTHLY_SUMMARY)
    )

    /**
     * Three first-launch messages that address the user formally. They have the same context,
     * priority 5 and isOnboarding flag as the default first-launch list, with ids that start with
     * PROF_. None of them contains a token.
     */
    private val professionalFirstLaunchMessages = listOf(
        SelmaMessage("PROF_FIRST_LAUNCH_1", "Merhaba. Ben sizin finansal danışmanınızım. Birlikte hedeflerinize ulaşacağız.", SelmaPose.HELLO, 5, isOnboarding = true, context = SelmaContext.APP_FIRST_LAUNCH),
        SelmaMessage("PROF_FIRST_LAUNCH_2", "Hoş geldiniz. Bütçe yönetimi ve tasarruf planlamasında size yardımcı olacağım.", SelmaPose.HELLO, 5, isOnboarding = true, context = SelmaContext.APP_FIRST_LAUNCH),
        SelmaMessage("PROF_FIRST_LAUNCH_3", "Finansal hedeflerinizi analiz edip size en uygun stratejiyi belirleyeceğiz.", SelmaPose.THINKING, 5, isOnboarding = true, context = SelmaContext.APP_FIRST_LAUNCH)
    )

    /**
     * Three goal-created messages at priority 4, and each one includes {goalName}. The poses are
     * THINKING, THINKING and HELLO.
     */
    private val professionalGoalCreatedMessages = listOf(
        SelmaMessage("PROF_GOAL_CREATED_1", "'{goalName}' hedefi kaydedildi. İlerlemenizi birlikte takip edeceğiz.", SelmaPose.THINKING, 4, context = SelmaContext.GOAL_CREATED),
        SelmaMessage("PROF_GOAL_CREATED_2", "Hedef belirlendi: '{goalName}'. Düzenli tasarruf başarının anahtarıdır.", SelmaPose.THINKING, 4, context = SelmaContext.GOAL_CREATED),
        SelmaMessage("PROF_GOAL_CREATED_3", "'{goalName}' hedefiniz aktif. Verilerinizi analiz ederek size rehberlik edeceğim.", SelmaPose.HELLO, 4, context = SelmaContext.GOAL_CREATED)
    )

    /**
     * Three deviation messages at priority 4. Unlike the default deviation list, none of them
     * contains {areaName}, so they read the same whether or not a savings area name is filled in.
     */
    private val professionalDeviationMessages = listOf(
        SelmaMessage("PROF_DEVIATION_1", "Sapma kaydedildi. Uzun vadeli hedeflere odaklanmak önemli.", SelmaPose.THINKING, 4, context = SelmaContext.DEVIATION_LOGGED),
        SelmaMessage("PROF_DEVIATION_2", "Bu veriyi kaydettim. Genel ilerlemenizi etkilemeyecek.", SelmaPose.THINKING, 4, context = SelmaContext.DEVIATION_LOGGED),
        SelmaMessage("PROF_DEVIATION_3", "Küçük sapmalar normaldir. Önemli olan istikrarlı ilerleme.", SelmaPose.ENCOURAGE, 4, context = SelmaContext.DEVIATION_LOGGED)
    )

    /**
     * Three first-launch messages, all in the CELEBRATE pose at priority 5 with isOnboarding true.
     * ENRG_FIRST_LAUNCH_1 ends with an emoji outside the Basic Multilingual Plane. That character
     * counts as two UTF-16 units in String.length, which matters for any length-based trimming.
     */
    private val energeticFirstLaunchMessages = listOf(
        SelmaMessage("ENRG_FIRST_LAUNCH_1", "Hey! Sonunda buradasın! Birlikte muhteşem şeyler başaracağız! 🚀", SelmaPose.CELEBRATE, 5, isOnboarding = true, context = SelmaContext.APP_FIRST_LAUNCH),
        SelmaMessage("ENRG_FIRST_LAUNCH_2", "Heyecanlanıyorum! Sen finansal özgürlüğe hazırsın! Hadi başlayalım!", SelmaPose.CELEBRATE, 5, isOnboarding = true, context = SelmaContext.APP_FIRST_LAUNCH),
        SelmaMessage("ENRG_FIRST_LAUNCH_3", "WOW! Doğru yerdesin! Hedeflerini gerçekleştirmek için yanındayım!", SelmaPose.CELEBRATE, 5, isOnboarding = true, context = SelmaContext.APP_FIRST_LAUNCH)
    )

    /**
     * Three goal-created messages at priority 4, all in the CELEBRATE pose, and every one contains
     * {goalName}.
     */
    private val energeticGoalCreatedMessages = listOf(
        SelmaMessage("ENRG_GOAL_CREATED_1", "YESSSS! '{goalName}' hedefin harika! Sen bunu KESINLIKLE başaracaksın!", SelmaPose.CELEBRATE, 4, context = SelmaContext.GOAL_CREATED),
        SelmaMessage("ENRG_GOAL_CREATED_2", "'{goalName}'? Mükemmel seçim! Hadi bu hedefi parçalayalım!", SelmaPose.CELEBRATE, 4, context = SelmaContext.GOAL_CREATED),
        SelmaMessage("ENRG_GOAL_CREATED_3", "Vay canına! '{goalName}' için çok heyecanlıyım! HADİ BAŞLAYALIM!", SelmaPose.CELEBRATE, 4, context = SelmaContext.GOAL_CREATED)
    )

    /**
     * Three deviation messages at priority 4, all in the ENCOURAGE pose, with no tokens.
     */
    private val energeticDeviationMessages = listOf(
        SelmaMessage("ENRG_DEVIATION_1", "Takma kafana! Yarın yeni bir gün! Sen güçlüsün, AYAĞA KALK!", SelmaPose.ENCOURAGE, 4, context = SelmaContext.DEVIATION_LOGGED),
        SelmaMessage("ENRG_DEVIATION_2", "Düşmek sorun değil, önemli olan kalkmak! Ve sen KALKACAKSIN!", SelmaPose.ENCOURAGE, 4, context = SelmaContext.DEVIATION_LOGGED),
        SelmaMessage("ENRG_DEVIATION_3", "Bu küçük bir mola! Şimdi daha güçlü dönüş yapma zamanı!", SelmaPose.ENCOURAGE, 4, context = SelmaContext.DEVIATION_LOGGED)
    )

    /**
     * Three first-launch messages, all in the HELLO pose at priority 5 with isOnboarding true, and
     * none has a token.
     */
    private val calmFirstLaunchMessages = listOf(
        SelmaMessage("CALM_FIRST_LAUNCH_1", "Hoş geldin. Sakin adımlarla, birlikte ilerleyeceğiz.", SelmaPose.HELLO, 5, isOnboarding = true, context = SelmaContext.APP_FIRST_LAUNCH),
        SelmaMessage("CALM_FIRST_LAUNCH_2", "Merhaba. Finansal denge için doğru yerdesin. Acelemiz yok.", SelmaPose.HELLO, 5, isOnboarding = true, context = SelmaContext.APP_FIRST_LAUNCH),
        SelmaMessage("CALM_FIRST_LAUNCH_3", "Selam. Her yolculuk bir adımla başlar. Birlikte yürüyelim.", SelmaPose.HELLO, 5, isOnboarding = true, context = SelmaContext.APP_FIRST_LAUNCH)
    )

    /**
     * Three goal-created messages at priority 4. CALM_GOAL_CREATED_2 has no {goalName}, so it does
     * not mention the goal by name, while the other two do.
     */
    private val calmGoalCreatedMessages = listOf(
        SelmaMessage("CALM_GOAL_CREATED_1", "'{goalName}' güzel bir hedef. Sabırla, adım adım ulaşacağız.", SelmaPose.THINKING, 4, context = SelmaContext.GOAL_CREATED),
        SelmaMessage("CALM_GOAL_CREATED_2", "Hedefin belirlendi. Şimdi nefes al ve yolculuğun tadını çıkar.", SelmaPose.HELLO, 4, context = SelmaContext.GOAL_CREATED),
        SelmaMessage("CALM_GOAL_CREATED_3", "'{goalName}' için ilk adımı attın. Geri kalanı kendiliğinden gelecek.", SelmaPose.ENCOURAGE, 4, context = SelmaContext.GOAL_CREATED)
    )

    /**
     * Three deviation messages at priority 4 with no tokens. Two use the ENCOURAGE pose and the
     * third uses HELLO.
     */
    private val calmDeviationMessages = listOf(
        SelmaMessage("CALM_DEVIATION_1", "Sorun değil. Hayat bir denge. Yarın yeni bir fırsat.", SelmaPose.ENCOURAGE, 4, context = SelmaContext.DEVIATION_LOGGED),
        SelmaMessage("CALM_DEVIATION_2", "Kendine karşı nazik ol. İlerleme mükemmellik değil, süreklilik.", SelmaPose.ENCOURAGE, 4, context = SelmaContext.DEVIATION_LOGGED),
        SelmaMessage("CALM_DEVIATION_3", "Her gün yeni bir başlangıç. Derin bir nefes al ve devam et.", SelmaPose.HELLO, 4, context = SelmaContext.DEVIATION_LOGGED)
    )

    /**
     * Three first-launch messages at priority 5 with isOnboarding true. The first two use the
     * THINKING pose and the third uses HELLO, and none has a token.
     */
    private val detailedFirstLaunchMessages = listOf(
        SelmaMessage("DETL_FIRST_LAUNCH_1", "Merhaba! Tüm harcamalarını detaylı takip edeceğiz. Her kuruş önemli!", SelmaPose.THINKING, 5, isOnboarding = true, context = SelmaContext.APP_FIRST_LAUNCH),
        SelmaMessage("DETL_FIRST_LAUNCH_2", "Hoş geldin! Veriye dayalı kararlarla tasarruf planı oluşturacağız.", SelmaPose.THINKING, 5, isOnboarding = true, context = SelmaContext.APP_FIRST_LAUNCH),
        SelmaMessage("DETL_FIRST_LAUNCH_3", "Selam! Her işlemi kaydetmek, büyük resmi görmemizi sağlayacak.", SelmaPose.HELLO, 5, isOnboarding = true, context = SelmaContext.APP_FIRST_LAUNCH)
    )

    /**
     * Three goal-created messages at priority 4, all in the THINKING pose. DETL_GOAL_CREATED_2 has
     * no {goalName}. The other two include it.
     */
    private val detailedGoalCreatedMessages = listOf(
        SelmaMessage("DETL_GOAL_CREATED_1", "'{goalName}' hedefi sisteme eklendi. İlerlemeyi grafiklerle izleyeceğiz.", SelmaPose.THINKING, 4, context = SelmaContext.GOAL_CREATED),
        SelmaMessage("DETL_GOAL_CREATED_2", "Hedef kaydedildi. Günlük/haftalık/aylık raporlarla takip edeceğiz.", SelmaPose.THINKING, 4, context = SelmaContext.GOAL_CREATED),
        SelmaMessage("DETL_GOAL_CREATED_3", "'{goalName}' aktif. Düzenli yatırımlarla hedefe ne zaman ulaşacağını hesapladım.", SelmaPose.THINKING, 4, context = SelmaContext.GOAL_CREATED)
    )

    /**
     * Three deviation messages at priority 4, all in the THINKING pose, and none has a token.
     */
    private val detailedDeviationMessages = listOf(
        SelmaMessage("DETL_DEVIATION_1", "Sapma kaydedildi. Genel ilerleme oranını hesapladım: hala iyi gidiyorsun.", SelmaPose.THINKING, 4, context = SelmaContext.DEVIATION_LOGGED),
        SelmaMessage("DETL_DEVIATION_2", "Bu veri analiz edildi. Uzun vadeli trendi etkilemiyor.", SelmaPose.THINKING, 4, context = SelmaContext.DEVIATION_LOGGED),
        SelmaMessage("DETL_DEVIATION_3", "Not edildi. İstatistiksel olarak bu sapmalar beklenen aralıkta.", SelmaPose.THINKING, 4, context = SelmaContext.DEVIATION_LOGGED)
    )

    // ═══════════════════════════════════════════════════════════════════════════
    // BUDGET WARNING MESSAGES
    // ═══════════════════════════════════════════════════════════════════════════

    private val budgetWarningMessages = listOf(
        SelmaMessage("BUDGET_WARNING_1", "{categoryName} bütçenin %{percentage}'ini kullandın. Biraz dikkatli olalım!", SelmaPose.WARNING, 4, context = SelmaContext.BUDGET_WARNING),
        SelmaMessage("BUDGET_WARNING_2", "Dikkat! {categoryName} için %{percentage}'e ulaştın. Ay sonuna kadar tempoyu yavaşlatalım.", SelmaPose.WARNING, 4, context = SelmaContext.BUDGET_WARNING),
        SelmaMessage("BUDGET_WARNING_3", "{categoryName} bütçesinde %{percentage} kullanım var. Kalan günlere dikkat edelim.", SelmaPose.WARNING, 4, context = SelmaContext.BUDGET_WARNING),
        SelmaMessage("BUDGET_WARNING_4", "Hey! {categoryName} için bütçenin büyük kısmını kullandın (%{percentage}). Birlikte kontrol edelim.", SelmaPose.WARNING, 4, context = SelmaContext.BUDGET_WARNING),
        SelmaMessage("BUDGET_WARNING_5", "{categoryName} harcamaları %{percentage}'te. Ay sonuna kadar dengeli gidelim!", SelmaPose.WARNING, 4, context = SelmaContext.BUDGET_WARNING)
    )

    // ═══════════════════════════════════════════════════════════════════════════
    // BUDGET EXCEEDED MESSAGES
    // ═══════════════════════════════════════════════════════════════════════════

    private val budgetExceededMessages = listOf(
        SelmaMessage("BUDGET_EXCEEDED_1", "{categoryName} bütçesini aştık! Ama sorun değil, gelecek ay telafi ederiz.", SelmaPose.WARNING, 5, context = SelmaContext.BUDGET_EXCEEDED),
        SelmaMessage("BUDGET_EXCEEDED_2", "Oops! {categoryName} limiti aşıldı (%{percentage}). Neler olduğuna birlikte bakalım.", SelmaPose.WARNING, 5, context = SelmaContext.BUDGET_EXCEEDED),
        SelmaMessage("BUDGET_EXCEEDED_3", "{categoryName} bütçesi %{percentage}'e ulaştı. Bu ayı not alıp gelecek ay daha dikkatli olalım!", SelmaPose.WARNING, 5, context = SelmaContext.BUDGET_EXCEEDED),
        SelmaMessage("BUDGET_EXCEEDED_4", "Bütçe aşımı oldu ama panik yok! {categoryName} için bir plan yapalım.", SelmaPose.ENCOURAGE, 5, context = SelmaContext.BUDGET_EXCEEDED),
        SelmaMessage("BUDGET_EXCEEDED_5", "{categoryName} limitini geçtik. Bu bir öğrenme fırsatı! Gelecek ay daha güçlü döneriz.", SelmaPose.ENCOURAGE, 5, context = SelmaContext.BUDGET_EXCEEDED)
    )

    // ═══════════════════════════════════════════════════════════════════════════
    // PERSONALITY-SPECIFIC MESSAGES FOR BUDGET ALERTS
    // ═══════════════════════════════════════════════════════════════════════════

    private val professionalBudgetWarningMessages = listOf(
        SelmaMessage("PROF_BUDGET_WARNING_1", "{categoryName} bütçesinin %{percentage}'i kullanıldı. Harcama temposunu gözden geçirmenizi öneririm.", SelmaPose.WARNING, 4, context = SelmaContext.BUDGET_WARNING),
        SelmaMessage("PROF_BUDGET_WARNING_2", "Bütçe analizi: {categoryName} kategorisinde %{percentage} kullanım mevcut.", SelmaPose.WARNING, 4, context = SelmaContext.BUDGET_WARNING),
        SelmaMessage("PROF_BUDGET_WARNING_3", "{categoryName} limitine yaklaşıyorsunuz. Kalan bütçeyi verimli kullanmayı değerlendirin.", SelmaPose.WARNING, 4, context = SelmaContext.BUDGET_WARNING)
    )

    /**
     * Three budget-exceeded messages at priority 5, each with {categoryName}. Only
     * PROF_BUDGET_EXCEEDED_2 also has {percentage}. The third one uses THINKING instead of
     * WARNING.
     */
    private val professionalBudgetExceededMessages = listOf(
        SelmaMessage("PROF_BUDGET_EXCEEDED_1", "{categoryName} bütçesi aşıldı. Gelecek ay için revize plan öneriyorum.", SelmaPose.WARNING, 5, context = SelmaContext.BUDGET_EXCEEDED),
        SelmaMessage("PROF_BUDGET_EXCEEDED_2", "Limit aşımı tespit edildi: {categoryName} %{percentage}. Bütçe optimizasyonu gerekebilir.", SelmaPose.WARNING, 5, context = SelmaContext.BUDGET_EXCEEDED),
        SelmaMessage("PROF_BUDGET_EXCEEDED_3", "{categoryName} kategorisinde bütçe aşımı. Harcama kalıplarını analiz etmek faydalı olabilir.", SelmaPose.THINKING, 5, context = SelmaContext.BUDGET_EXCEEDED)
    )

    /**
     * Three budget-warning messages at priority 4 that use the ENCOURAGE and CELEBRATE poses
     * rather than WARNING. ENRG_BUDGET_WARNING_2 has {categoryName} but no {percentage}.
     */
    private val energeticBudgetWarningMessages = listOf(
        SelmaMessage("ENRG_BUDGET_WARNING_1", "Hey! {categoryName} bütçesinin %{percentage}'ine ulaştık! Hadi yavaşlayalım!", SelmaPose.ENCOURAGE, 4, context = SelmaContext.BUDGET_WARNING),
        SelmaMessage("ENRG_BUDGET_WARNING_2", "Dikkat dikkat! {categoryName} limiti yakın! Ama sen bunu kontrol edebilirsin!", SelmaPose.ENCOURAGE, 4, context = SelmaContext.BUDGET_WARNING),
        SelmaMessage("ENRG_BUDGET_WARNING_3", "{categoryName} %{percentage}'te! Hadi son düzlükte güçlü bitirelim!", SelmaPose.CELEBRATE, 4, context = SelmaContext.BUDGET_WARNING)
    )

    /**
     * Three budget-exceeded messages at priority 5. ENRG_BUDGET_EXCEEDED_3 contains no tokens at
     * all, so it reads the same for every category.
     */
    private val energeticBudgetExceededMessages = listOf(
        SelmaMessage("ENRG_BUDGET_EXCEEDED_1", "Oops! {categoryName} limiti aşıldı ama SORUN DEĞİL! Yeni ay, yeni fırsat!", SelmaPose.ENCOURAGE, 5, context = SelmaContext.BUDGET_EXCEEDED),
        SelmaMessage("ENRG_BUDGET_EXCEEDED_2", "{categoryName} bütçesini geçtik! Ama biliyorsun, düşmek değil kalkmamak önemli!", SelmaPose.ENCOURAGE, 5, context = SelmaContext.BUDGET_EXCEEDED),
        SelmaMessage("ENRG_BUDGET_EXCEEDED_3", "Bütçe aşıldı ama PANIK YOK! Gelecek ay DAHA GÜÇLÜ döneceğiz!", SelmaPose.CELEBRATE, 5, context = SelmaContext.BUDGET_EXCEEDED)
    )

    /**
     * Three budget-warning messages at priority 4. CALM_BUDGET_WARNING_2 has no tokens, and the
     * other two include {categoryName}. Only the first includes {percentage}.
     */
    private val calmBudgetWarningMessages = listOf(
        SelmaMessage("CALM_BUDGET_WARNING_1", "{categoryName} bütçesinin %{percentage}'ine ulaştın. Sakin ol, farkında olmak önemli.", SelmaPose.WARNING, 4, context = SelmaContext.BUDGET_WARNING),
        SelmaMessage("CALM_BUDGET_WARNING_2", "Bütçe uyarısı aldın. Derin bir nefes al, birlikte değerlendirelim.", SelmaPose.WARNING, 4, context = SelmaContext.BUDGET_WARNING),
        SelmaMessage("CALM_BUDGET_WARNING_3", "{categoryName} limitine yaklaşıyorsun. Endişelenme, farkındalık ilk adım.", SelmaPose.ENCOURAGE, 4, context = SelmaContext.BUDGET_WARNING)
    )

    /**
     * Three budget-exceeded messages at priority 5. CALM_BUDGET_EXCEEDED_2 has no tokens, and none
     * of the three includes {percentage}.
     */
    private val calmBudgetExceededMessages = listOf(
        SelmaMessage("CALM_BUDGET_EXCEEDED_1", "{categoryName} bütçesi aşıldı. Bu da bir deneyim. Gelecek aya sakinlikle hazırlan.", SelmaPose.WARNING, 5, context = SelmaContext.BUDGET_EXCEEDED),
        SelmaMessage("CALM_BUDGET_EXCEEDED_2", "Limit aşımı oldu. Kendine kızma, her şey bir öğrenme fırsatı.", SelmaPose.ENCOURAGE, 5, context = SelmaContext.BUDGET_EXCEEDED),
        SelmaMessage("CALM_BUDGET_EXCEEDED_3", "{categoryName} geçildi ama sorun değil. Yarın yeni bir gün, yeni bir başlangıç.", SelmaPose.ENCOURAGE, 5, context = SelmaContext.BUDGET_EXCEEDED)
    )

    /**
     * Three budget-warning messages at priority 4, all in the WARNING pose, each with
     * {categoryName}. DETL_BUDGET_WARNING_3 leaves out {percentage}.
     */
    private val detailedBudgetWarningMessages = listOf(
        SelmaMessage("DETL_BUDGET_WARNING_1", "{categoryName} analizi: %{percentage} kullanım. Kalan gün sayısına göre günlük limit hesaplayabilirim.", SelmaPose.WARNING, 4, context = SelmaContext.BUDGET_WARNING),
        SelmaMessage("DETL_BUDGET_WARNING_2", "Veri: {categoryName} bütçesinin %{percentage}'i kullanıldı. Trend analizi öneriyorum.", SelmaPose.WARNING, 4, context = SelmaContext.BUDGET_WARNING),
        SelmaMessage("DETL_BUDGET_WARNING_3", "{categoryName} kategorisi kritik eşikte. Harcama dağılımını incelemek faydalı olabilir.", SelmaPose.WARNING, 4, context = SelmaContext.BUDGET_WARNING)
    )

    /**
     * Three budget-exceeded messages at priority 5, each with {categoryName}.
     * DETL_BUDGET_EXCEEDED_2 leaves out {percentage} and uses the THINKING pose.
     */
    private val detailedBudgetExceededMessages = listOf(
        SelmaMessage("DETL_BUDGET_EXCEEDED_1", "{categoryName} limiti aşıldı (%{percentage}). Aşım miktarını gelecek ay bütçesine yansıtabiliriz.", SelmaPose.WARNING, 5, context = SelmaContext.BUDGET_EXCEEDED),
        SelmaMessage("DETL_BUDGET_EXCEEDED_2", "Bütçe aşımı kaydedildi. {categoryName} için son 3 ayın ortalamasıyla karşılaştırma yapabilirim.", SelmaPose.THINKING, 5, context = SelmaContext.BUDGET_EXCEEDED),
        SelmaMessage("DETL_BUDGET_EXCEEDED_3", "{categoryName}: %{percentage} aşım. Bu veriyi gelecek bütçe planlamasında kullanacağız.", SelmaPose.THINKING, 5, context = SelmaContext.BUDGET_EXCEEDED)
    )

    /**
     * Returns the default list for a context by direct lookup, with no copying or filtering, so
     * every call hands back the same shared instance. In every branch, each entry's context field
     * equals the requested context. For example, asking for BUDGET_WARNING yields five messages,
     * each tagged BUDGET_WARNING at priority 4.
     */
    fun getMessagesForContext(context: SelmaContext): List<SelmaMessage> {
        // This when is used as an expression and has no else branch, so it must cover every
        // SelmaContext value to compile. Adding a context therefore forces a new branch here. None
        // of the ten mapped lists is empty, so calling random() or first() on the result cannot
        // throw for an empty list.
        return when (context) {
            // Five onboarding messages, none with tokens, so they can be shown without any
            // substitution.
            SelmaContext.APP_FIRST_LAUNCH -> appFirstLaunchMessages
            SelmaContext.GOAL_CREATED -> goalCreatedMessages
            // Ten entries, and the result needs both {goalName} and {percent} filled before
            // display.
            SelmaContext.GOAL_MILESTONE -> goalMilestoneMessages
            SelmaContext.GOAL_COMPLETED -> goalCompletedMessages
            SelmaContext.SAVINGS_AREA_CREATED -> savingsAreaCreatedMessages
            // Ten entries, and the result needs both {areaName} and {duration} filled.
            SelmaContext.SAVINGS_MILESTONE -> savingsMilestoneMessages
            SelmaContext.DEVIATION_LOGGED -> deviationLoggedMessages
            // Five entries at priority 2, each expecting {totalSaved}.
            SelmaContext.MONTHLY_SUMMARY -> monthlySummaryMessages
            // All five entries use the WARNING pose and contain both {categoryName} and
            // {percentage}.
            SelmaContext.BUDGET_WARNING -> budgetWarningMessages
            // Five entries at priority 5. Only BUDGET_EXCEEDED_2 and BUDGET_EXCEEDED_3 contain
            // {percentage}, and the last two use the ENCOURAGE pose instead of WARNING.
            SelmaContext.BUDGET_EXCEEDED -> budgetExceededMessages
        }
    }

    /**
     * Delegates directly to the single-argument overload. For any personality value, it returns
     * the same list instance as getMessagesForContext(context), with the same size, priorities and
     * tokens.
     */
    fun getMessagesForContext(
        context: SelmaContext,
        personality: AssistantPersonality
    ): List<SelmaMessage> {
        // The personality does not affect the selection; the context's default pool is returned.
        return getMessagesForContext(context)
    }
}
