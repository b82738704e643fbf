/*
 * Describes one Selma message (its text, pose, priority, dismissal timing and display mode) and
 * adds a helper that fills named placeholders in template text.
 */
package com.galtezo.app.model

data class SelmaMessage(
    val id: String,
    val text: String,
    val pose: SelmaPose,
    val priority: Int = 3,
    val dismissible: Boolean = true,
    val oneTime: Boolean = false,
    val context: SelmaContext,
    val autoDismissMs: Long? = 8000,
    val displayMode: SelmaDisplayMode = SelmaDisplayMode.Toast,
    val showConfetti: Boolean = false,
    val isOnboarding: Boolean = false
) {
    companion object {
        fun formatText(template: String, params: Map<String, Any>): String {
            var result = template
            // Replaces every {key} occurrence in turn, so {count} with count=5 becomes 5;
            // placeholders with no matching key stay unchanged.
            for ((key, value) in params) {
                result = result.replace("{$key}", value.toString())
            }
            return result
        }
    }
}
