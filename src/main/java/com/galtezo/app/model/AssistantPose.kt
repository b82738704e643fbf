/*
 * Enumerates the eight assistant poses, with ordinals fixed by declaration order.
 */
package com.galtezo.app.model

enum class AssistantPose {
    HELLO, CELEBRATE, THINKING, ENCOURAGE, WARNING, SURPRISED, POINTING, PROUD
}
