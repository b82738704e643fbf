/*
 * Fixed set of transaction categories, each with a Turkish display label, an emoji and the
 * TransactionType it belongs to. The companion helpers filter entries in declaration order, so
 * expense lists run from RENT to CUSTOM_EXPENSE and income lists from SALARY to CUSTOM_INCOME.
 * Labels and emojis repeat across constants, so code that must tell categories apart should
 * compare the constants themselves, not their text.
 */
package com.galtezo.app.model

enum class Category(val displayName: String, val emoji: String, val type: TransactionType) {
    // ─── GİDER KATEGORİLERİ ───

    // Zorunlu Harcamalar
    RENT("Ev Kirası", "🏠", TransactionType.EXPENSE),
    PHONE_BILL("Telefon Faturası", "📱", TransactionType.EXPENSE),
    INTERNET_BILL("İnternet Faturası", "🌐", TransactionType.EXPENSE),
    ELECTRICITY_BILL("Elektrik Faturası", "💡", TransactionType.EXPENSE),
    WATER_BILL("Su Faturası", "💧", TransactionType.EXPENSE),
    GAS_BILL("Doğalgaz Faturası", "🔥", TransactionType.EXPENSE),
    BILLS("Diğer Faturalar", "📄", TransactionType.EXPENSE),

    // Gıda & Market
    MARKET("Market", "🛒", TransactionType.EXPENSE),
    GROCERY("Manav/Sebze-Meyve", "🥬", TransactionType.EXPENSE),

    // Alışveriş
    SHOPPING("Alışveriş", "🛍️", TransactionType.EXPENSE),
    CLOTHING("Giyim", "👕", TransactionType.EXPENSE),

    // Ulaşım & Araç
    FUEL("Akaryakıt", "⛽", TransactionType.EXPENSE),
    TRANSPORT("Toplu Taşıma", "🚌", TransactionType.EXPENSE),
    CAR_MAINTENANCE("Araç Bakım", "🔧", TransactionType.EXPENSE),
    PARKING("Otopark", "🅿️", TransactionType.EXPENSE),

    // Dışarıda Yemek
    FOOD("Yemek/Restoran", "🍔", TransactionType.EXPENSE),
    COFFEE("Kahve/Cafe", "☕", TransactionType.EXPENSE),

    // Sağlık & Kişisel Bakım
    HEALTH("Sağlık", "💊", TransactionType.EXPENSE),
    PERSONAL_CARE("Kişisel Bakım", "💅", TransactionType.EXPENSE),

    // Eğlence & Sosyal
    ENTERTAINMENT("Eğlence", "🎬", TransactionType.EXPENSE),
    EDUCATION("Eğitim", "📚", TransactionType.EXPENSE),
    SUBSCRIPTIONS("Abonelikler", "📺", TransactionType.EXPENSE),

    // Finansal
    INSURANCE("Sigorta", "🛡️", TransactionType.EXPENSE),
    DEBT_PAYMENT("Borç Ödeme", "💳", TransactionType.EXPENSE),
    CREDIT_PAYMENT("Kredi Ödemesi", "🏦", TransactionType.EXPENSE),
    /**
     * Shares its emoji with DEBT_PAYMENT, so the emoji alone cannot identify a category.
     */
    CREDIT_CARD_PAYMENT("Kredi Kartı Ödemesi", "💳", TransactionType.EXPENSE),

    // Diğer
    HOME_MAINTENANCE("Ev Bakım/Tamir", "🧰", TransactionType.EXPENSE),
    PET("Evcil Hayvan", "🐾", TransactionType.EXPENSE),
    CHARITY("Bağış/Sadaka", "🤲", TransactionType.EXPENSE),
    OTHER_EXPENSE("Diğer Gider", "📌", TransactionType.EXPENSE),

    // ─── GELİR KATEGORİLERİ ───
    SALARY("Maaş", "💵", TransactionType.INCOME),
    BONUS("Prim/İkramiye", "🎉", TransactionType.INCOME),
    FREELANCE("Serbest Çalışma", "💻", TransactionType.INCOME),
    INVESTMENT("Yatırım Getirisi", "📈", TransactionType.INCOME),
    /**
     * Has the same emoji as RENT but is typed INCOME, so filtering by type puts the two in
     * different lists.
     */
    RENT_INCOME("Kira Geliri", "🏠", TransactionType.INCOME),
    GIFT("Hediye/Bağış", "🎁", TransactionType.INCOME),
    REFUND("İade", "🔄", TransactionType.INCOME),
    OTHER_INCOME("Diğer Gelir", "💰", TransactionType.INCOME),

    // ─── ÖZEL KATEGORİLER ───
    CUSTOM_EXPENSE("Özel Kategori", "🏷️", TransactionType.EXPENSE),
    /**
     * Has the same label and emoji as CUSTOM_EXPENSE; only the type field distinguishes them.
     */
    CUSTOM_INCOME("Özel Kategori", "🏷️", TransactionType.INCOME);

    companion object {
        /**
         * Builds a new list of the entries whose type matches, in declaration order; a type with
         * no matching constant gives an empty list.
         */
        fun getByType(type: TransactionType): List<Category> =
            entries.filter { it.type == type }

        /**
         * Yields 31 constants, with RENT first and CUSTOM_EXPENSE last.
         */
        fun getExpenseCategories(): List<Category> = getByType(TransactionType.EXPENSE)
        /**
         * Yields 9 constants, with SALARY first and CUSTOM_INCOME last.
         */
        fun getIncomeCategories(): List<Category> = getByType(TransactionType.INCOME)
    }
}
