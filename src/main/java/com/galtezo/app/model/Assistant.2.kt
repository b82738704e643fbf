package com.galtezo.app.model

/**
 * Exhaustive when over SelmaPose, so adding a SelmaPose entry fails to compile until mapped here.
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
