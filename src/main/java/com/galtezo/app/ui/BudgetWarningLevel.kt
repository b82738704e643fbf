package com.galtezo.app.ui

enum class BudgetWarningLevel { 
    /**
     * Declared before EXCEEDED, so comparing by ordinal ranks it as less severe.
     */
    WARNING,
    EXCEEDED   // Limit aşıldı
}
