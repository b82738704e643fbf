package com.galtezo.app

import androidx.compose.runtime.MutableState
import com.galtezo.app.util.SelmaManager

fun selmaOnboardingCheck(
    selmaManager: SelmaManager?,
    showSelmaOnboarding: MutableState<Boolean>
) {
    // A null manager counts as false; the flag is only ever set here, never cleared.
    if (selmaManager?.shouldShowOnboarding() == true) {
        showSelmaOnboarding.value = true
    }
}
