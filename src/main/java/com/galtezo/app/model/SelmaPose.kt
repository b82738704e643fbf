/*
 * Lists Selma's poses, each with a Turkish display label and the lowercase name of its drawable.
 */
package com.galtezo.app.model

enum class SelmaPose(val displayName: String, val drawableName: String) {
    HELLO("Merhaba", "hello"),
    CELEBRATE("Kutlama", "celebrate"),
    THINKING("Dusunme", "thinking"),
    ENCOURAGE("Destek", "encourage"),
    WARNING("Uyari", "warning"),
    SURPRISED("Saskin", "surprised"),
    POINTING("Isaret", "pointing"),
    PROUD("Gurur", "proud")
}
