// Stand-in for the app-store billing client (outside code that can't be had here). It has only
// what MainActivity calls and never takes payment: no purchase completes, so premium stays locked.
package com.galtezo.app.billing

import android.app.Activity
import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BillingManager(
    private val context: Context,
    private val onPurchaseCompleted: (Boolean) -> Unit
) {
    /** The premium product's price text, known once [initialize] has run. */
    private val _productDetails = MutableStateFlow<String?>(null)
    val productDetails: StateFlow<String?> = _productDetails.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private var connected = false

    fun initialize() {
        connected = true
        _productDetails.value = PREMIUM_PRICE
    }

    /** There is no store here: the flow starts and ends without a purchase. */
    fun launchPurchaseFlow(activity: Activity) {
        if (!connected) return
        _isLoading.value = true
        _isLoading.value = false
    }

    /** No purchase is on record, so the answer is always unpaid. */
    fun queryPurchases() {
        if (!connected) return
        onPurchaseCompleted(false)
    }

    fun getFormattedPrice(): String? = _productDetails.value

    fun destroy() {
        connected = false
    }

    private companion object {
        const val PREMIUM_PRICE = "₺ 34.99"
    }
}
