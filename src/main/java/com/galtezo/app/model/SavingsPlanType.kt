/*
 * Two plan kinds, each with a Turkish display label.
 */
package com.galtezo.app.model

enum class SavingsPlanType(val displayName: String) {
    DATE_BASED("Tarihe Göre"),
    AMOUNT_BASED("Miktara Göre")
}
