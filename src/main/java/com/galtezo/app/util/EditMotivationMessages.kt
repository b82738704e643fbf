/*
 * Picks a random message string for each kind of edit. The object keeps one fixed private list per
 * case, and each getter returns an entry chosen by Random.nextInt over that list's size. Only
 * getPriceChangedMessage takes input: it compares the two prices to decide which of the two price
 * lists to draw from. The lists are never modified, so the shared state is read-only and the
 * getters can be called in any order.
 */
package com.galtezo.app.util

import kotlin.random.Random

/**
 * Edit motivation messages for various scenarios
 */
object EditMotivationMessages {
    
    /**
     * Five entries, so getNameChangedMessage returns one of indices 0 to 4.
     */
    private val nameChangedMessages = listOf(
        "\ud83c\udf1f Harika bir karar! Yeni isim \u00e7ok daha anlaml\u0131 g\u00f6r\u00fcn\u00fcyor!",
        "\u2728 Aaaa hedefiniz de\u011fi\u015fti! B\u00f6ylesi sizin i\u00e7in daha iyi bir karar olmal\u0131!",
        "\ud83d\udca1 M\u00fckemmel! Yeni isim hedefinizi daha iyi yans\u0131t\u0131yor!",
        "\ud83c\udfaf G\u00fczel se\u00e7im! Bu isimle hedefinize daha \u00e7ok ba\u011flanacaks\u0131n\u0131z!",
        "\ud83d\ude80 Yeni bir ba\u015flang\u0131\u00e7! Bu isim size ilham verecek!"
    )
    
    /**
     * Read only when the new price is strictly below the old one.
     */
    private val priceDecreasedMessages = listOf(
        "\ud83c\udf89 Woww! Hedefiniz san\u0131r\u0131m indirime girdi! Bu S\u00fcperr!!!",
        "\ud83d\udcb0 Harika haber! Daha az parayla ayn\u0131 hayale!",
        "\ud83e\udd73 Muhte\u015fem! Hedefinize art\u0131k daha h\u0131zl\u0131 ula\u015facaks\u0131n\u0131z!",
        "\u2b50 S\u00fcper! K\u00fc\u00e7\u00fck hedefler b\u00fcy\u00fck ba\u015far\u0131lara a\u00e7ar!",
        "\ud83d\udca5 Boom! Hedefiniz art\u0131k daha ula\u015f\u0131labilir!"
    )
    
    /**
     * Used for every other price change, including an unchanged price, because the comparison that
     * selects it is strict.
     */
    private val priceIncreasedMessages = listOf(
        "\ud83d\udcaa Vay be! Daha b\u00fcy\u00fck d\u00fc\u015f\u00fcn\u00fcyorsunuz! Bu \u00e7ok cesurca!",
        "\ud83c\udf1f B\u00fcy\u00fck hedefler b\u00fcy\u00fck ba\u015far\u0131lar getirir! Siz ba\u015farabilirsiniz!",
        "\ud83d\ude80 Hedeflerinizi b\u00fcy\u00fctmek harika bir \u015fey! Devam edin!",
        "\u2728 Hayal g\u00fcc\u00fcn\u00fcz s\u0131n\u0131r tan\u0131m\u0131yor! Bu enerjiyi seviyoruz!",
        "\ud83c\udfc6 Daha y\u00fckse\u011fe! Siz bunu hak ediyorsunuz!"
    )
    
    private val photoChangedMessages = listOf(
        "\ud83d\udcf8 Yeni foto\u011fraf harika g\u00f6r\u00fcn\u00fcyor! Hedefiniz art\u0131k daha canl\u0131!",
        "\ud83c\udf08 Muhte\u015fem bir g\u00f6rsel! Her bakt\u0131\u011f\u0131n\u0131zda motive olacaks\u0131n\u0131z!",
        "\u2728 Bu foto\u011fraf hedefinizi m\u00fckemmel yans\u0131t\u0131yor!",
        "\ud83c\udfa8 G\u00fczel bir de\u011fi\u015fiklik! G\u00f6rsel motivasyon \u00e7ok \u00f6nemli!",
        "\ud83d\udc4d Harika se\u00e7im! Bu g\u00f6rsel sizi hedefinize yakla\u015ft\u0131racak!"
    )
    
    /**
     * Four entries, so the random index falls between 0 and 3.
     */
    private val depositEditedMessages = listOf(
        "\u270f\ufe0f Kay\u0131t g\u00fcncellendi! Her ad\u0131m \u00f6nemli!",
        "\ud83d\udcdd De\u011fi\u015fiklik kaydedildi! Yolunuzda emin ad\u0131mlarla ilerliyorsunuz!",
        "\u2705 G\u00fcncelleme tamamland\u0131! Hedefinize olan yolculuk devam ediyor!",
        "\ud83d\udc4c M\u00fckemmel! Her detay \u00f6nemli, siz bunu biliyorsunuz!"
    )
    
    /**
     * Three entries, the shortest list, so the random index falls between 0 and 2.
     */
    private val depositDeletedMessages = listOf(
        "\ud83d\uddd1\ufe0f Kay\u0131t silindi. Bazen geri ad\u0131m atmak da ilerlemektir!",
        "\u267b\ufe0f D\u00fczenleme yap\u0131ld\u0131. \u00d6nemli olan hedefinize odaklanman\u0131z!",
        "\ud83d\udcaa Sorun de\u011fil! Hedefinize ula\u015fmak i\u00e7in hala \u00e7ok zaman\u0131n\u0131z var!"
    )
    
    fun getNameChangedMessage(): String {
        // Random.nextInt(size) yields 0 through size minus one, so every entry is reachable and
        // the index stays in range. An empty list would make nextInt throw
        // IllegalArgumentException.
        return nameChangedMessages[Random.nextInt(nameChangedMessages.size)]
    }
    
    fun getPriceChangedMessage(oldPrice: Double, newPrice: Double): String {
        // Equal prices such as 100.0 and 100.0 fail this test and take the increased branch. A NaN
        // on either side also compares false and lands there.
        return if (newPrice < oldPrice) {
            priceDecreasedMessages[Random.nextInt(priceDecreasedMessages.size)]
        } else {
            priceIncreasedMessages[Random.nextInt(priceIncreasedMessages.size)]
        }
    }
    
    /**
     * Uses the same uniform pick as the other getters and takes no input.
     */
    fun getPhotoChangedMessage(): String {
        return photoChangedMessages[Random.nextInt(photoChangedMessages.size)]
    }
    
    fun getDepositEditedMessage(): String {
        return depositEditedMessages[Random.nextInt(depositEditedMessages.size)]
    }
    
    /**
     * Like the other getters, every call draws independently, so the same message can repeat on
     * consecutive calls.
     */
    fun getDepositDeletedMessage(): String {
        return depositDeletedMessages[Random.nextInt(depositDeletedMessages.size)]
    }
}
