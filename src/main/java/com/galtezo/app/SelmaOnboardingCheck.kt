package com.galtezo.app

import androidx.compose.runtime.MutableState
import com.galtezo.app.util.SelmaManager

fun selmaOnboardingCheck(
    selmaManager: SelmaManager?,
    showSelmaOnboarding: MutableState<Boolean>
) {
    // A null manager counts as false; this only sets the flag, and the onboarding screen's
    // onComplete in BudgetApp clears it.
    if (selmaManager?.shouldShowOnboarding() == true) {
        showSelmaOnboarding.value = true
    }
}
