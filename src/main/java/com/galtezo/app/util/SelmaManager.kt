package com.galtezo.app.util

import com.galtezo.app.data.SelmaSettingsRepository
import com.galtezo.app.model.SelmaContext
import com.galtezo.app.model.SelmaMessage
import com.galtezo.app.model.SelmaSettings

import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * SELMA Manager
 * Global state manager for SELMA messages
 */
class SelmaManager(
    private val settingsRepository: SelmaSettingsRepository
) {
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope and every later launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    
    // Current message state
    private val _currentMessage = MutableStateFlow<SelmaMessage?>(null)
    val currentMessage: StateFlow<SelmaMessage?> = _currentMessage.asStateFlow()
    
    // Settings state
    private val _settings = MutableStateFlow<SelmaSettings>(settingsRepository.getSettings())
    val settings: StateFlow<SelmaSettings> = _settings.asStateFlow()
    
    // Message queue (to handle multiple messages)
    private val messageQueue = mutableListOf<Pair<SelmaMessage, Map<String, Any>>>()
    
    init {
        // Observe settings from repository
        scope.launch {
            // Settings start from the stored row, so a returning user is never taken for a new one.
            settingsRepository.settingsFlow.collect { settings ->
                _settings.value = settings
            }
        }
    }
    
    /**
     * Show a message for given context
     * @param context Context identifier
     * @param params Dynamic values for message formatting
     * @param delayMs Delay before showing message
     */
    fun showMessage(
        context: SelmaContext,
        params: Map<String, Any> = emptyMap(),
        delayMs: Long = 0
    ) {
        // Don't show if SELMA is disabled
        if (!_settings.value.enabled) {
            return
        }
        
        scope.launch {
            if (delayMs > 0) {
                delay(delayMs)
            }
            
            // Checked again after the delay, since the assistant may have been turned off meanwhile.
            if (!_settings.value.enabled) return@launch

            // Selection runs after the delay, so it sees message IDs recorded while waiting.
            val message = selectMessage(context, params)
            if (message != null) {
                // The slot check and the show or queue hold the queue's lock, so two messages at
                // once cannot both take the empty slot.
                synchronized(messageQueue) {
                    // If there's already a message showing, queue it
                    if (_currentMessage.value != null) {
                        // The params are queued with the message so it is formatted with the caller's
                        // values when it is finally shown. Messages leave the queue in arrival order.
                        messageQueue.add(message to params)
                    } else {
                        showMessageInternal(message, params)
                    }
                }
            }
        }
    }
    
    /**
     * Show message immediately (internal)
     */
    private fun showMessageInternal(message: SelmaMessage, params: Map<String, Any>) {
        // Formatting goes into a copy, so the pooled message keeps its placeholders and its id.
        val formattedText = SelmaMessage.formatText(message.text, params)
        val displayMessage = message.copy(text = formattedText)
        
        _currentMessage.value = displayMessage
        
        // Mark as shown
        if (message.oneTime) {
            settingsRepository.addShownMessageId(message.id)
        }
        // Every shown ID is recorded, so selectMessage prefers unseen repeatable messages as well
        // as one-time ones.
        settingsRepository.addShownMessageId(message.id)
    }
    
    /**
     * Dismiss current message and show next in queue
     */
    fun dismissCurrentMessage() {
        _currentMessage.value = null
        
        // Show next message in queue after a small delay
        scope.launch {
            delay(300)
            // The queue is read after the 300 ms gap, so anything cleared by setEnabled(false) in
            // that time is not shown. A message shown in that gap keeps the slot, and the next one
            // waits for its dismissal.
            synchronized(messageQueue) {
                if (_currentMessage.value == null && messageQueue.isNotEmpty()) {
                    val (nextMessage, params) = messageQueue.removeAt(0)
                    showMessageInternal(nextMessage, params)
                }
            }
        }
    }
    
    /**
     * Select best message for context (non-repeating)
     */
    private fun selectMessage(context: SelmaContext, params: Map<String, Any>): SelmaMessage? {
        val currentSettings = _settings.value
        val messages = SelmaMessagePool.getMessagesForContext(context)
        
        if (messages.isEmpty()) {
            return null
        }
        
        // Filter out already shown messages
        val availableMessages = messages.filter { message ->
            if (message.oneTime) {
                !currentSettings.shownMessageIds.contains(message.id)
            } else {
                // For regular messages, prefer unshown ones; repeats come from the fallback below
                !currentSettings.shownMessageIds.contains(message.id)
            }
        }
        
        // If all messages shown, fall back to all repeatable messages
        val finalMessages = if (availableMessages.isEmpty()) {
            // Once every message has been shown, one-time messages are left out for good and the
            // repeatable ones come back; a context with only one-time messages then yields null.
            messages.filter { !it.oneTime }
        } else {
            availableMessages
        }
        
        if (finalMessages.isEmpty()) {
            return null
        }
        
        // Randomly select from available messages
        val randomIndex = Random.nextInt(finalMessages.size)
        return finalMessages[randomIndex]
    }
    
    /**
     * Update assistant name
     */
    fun updateAssistantName(name: String) {
        settingsRepository.updateAssistantName(name)
    }
    
    /**
     * Update selected assistant ID
     */
    fun updateSelectedAssistantId(assistantId: String) {
        settingsRepository.updateSelectedAssistantId(assistantId)
    }
    
    /**
     * Enable or disable SELMA
     */
    fun setEnabled(enabled: Boolean) {
        settingsRepository.updateEnabled(enabled)
        if (!enabled) {
            // Disabling clears the visible message and the queue at once, without waiting for the
            // repository flow.
            synchronized(messageQueue) {
                _currentMessage.value = null
                messageQueue.clear()
            }
        }
    }
    
    /**
     * Mark onboarding as seen
     */
    fun markOnboardingSeen() {
        settingsRepository.markOnboardingSeen()
    }
    
    /**
     * Check if should show onboarding
     */
    fun shouldShowOnboarding(): Boolean {
        return _settings.value.enabled && !_settings.value.hasSeenOnboarding
    }
    
    /**
     * Get assistant name
     */
    fun getAssistantName(): String {
        return _settings.value.assistantName
    }
    
    /**
     * Check if SELMA is enabled
     */
    fun isEnabled(): Boolean {
        return _settings.value.enabled
    }
}
