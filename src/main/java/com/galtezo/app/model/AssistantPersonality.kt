/*
 * Lists assistant personality options; DEFAULT is the only entry.
 */
package com.galtezo.app.model

enum class AssistantPersonality {
    DEFAULT
}
