/*
 * Shows an HTML template and relays messages from its JavaScript to the action and analytics
 * delegates. Construction installs a client that pushes registered fonts after each page load,
 * enables JavaScript and exposes the bridge object. Page calls then go through PaywallJSInterface
 * into the handler from loadJsBridge and on to handleJsMessage, which parses them with
 * MessageParser and calls the matching delegate. The scrollable flag, set from each template in
 * loadTemplate, gates every scroll override.
 */
package com.pellatix.temptationsdk.viewEngine.html

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pellatix.temptationsdk.base.log.LogDog
import com.pellatix.temptationsdk.base.log.LogDogLevel
import com.pellatix.temptationsdk.data.model.HtmlTemplate
import com.pellatix.temptationsdk.data.parser.MessageParser
import com.pellatix.temptationsdk.domain.ActionDelegate
import com.pellatix.temptationsdk.domain.AnalyticsDelegate

class PaywallWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    var scrollable: Boolean = true,
) : WebView(context, attrs, defStyleAttr) {

    /**
     * When a delegate is null, parsed messages are dropped. Both delegates are read for each
     * message, so they can be set at any time.
     */
    var actionDelegate: ActionDelegate? = null
    var analyticsDelegate: AnalyticsDelegate? = null

    private val messageParser: MessageParser

    init {
        // onPageFinished runs for every finished load, so the fonts are pushed again each time,
        // taken from the registry as it is then. The call's result is ignored.
        webViewClient = object : WebViewClient() {

            // Function that is called when the page has finished loading.
            override fun onPageFinished(view: WebView?, url: String?) {
                // Tries to add custom fonts
                evaluateJavascript("temptation.addCustomFonts(${CustomFonts.jsonString()})") {}
            }
        }
        // Scripts in the page and the injected temptation calls need JavaScript to be enabled.
        loadSettings()
        loadJsBridge()
        messageParser = MessageParser()
    }

    /**
     * Dispatches by handler name. A message that fails to parse is logged at Debug and dropped,
     * and an unknown handler name is logged at Info.
     */
    private fun handleJsMessage(handler: String, message: String) {
        val logger = LogDog.logger
        if (logger != null && (LogDog.shouldLogToDelegate || LogDog.shouldLogToConsole)) {
            LogDog.log(logger, null, "Received from handler: $handler, message $message", null, LogDogLevel.Debug)
        }
        when (handler) {
            HANDLER_ACTION -> {
                // Parses the received message
                val action = messageParser.parseAction(message)
                // Checks if the parse failed (if it did, a null value will be returned)
                if (action == null) {
                    // Logs a message
                    val failureLogger = LogDog.logger
                    if (failureLogger != null && (LogDog.shouldLogToDelegate || LogDog.shouldLogToConsole)) {
                        LogDog.log(failureLogger, null, "Failed to parse action with content $message", null, LogDogLevel.Debug)
                    }
                    // Nothing more to handle for this message
                    return
                }
                // Uses the safe call operator '?.', so if actionDelegate is null,
                // the NullPointerException will not be thrown and the call will be ignored
                actionDelegate?.onActionEvent(action)
            }
            HANDLER_DATALAYER -> {
                // Parses the received message
                val event = messageParser.parseAnalytics(message)
                // Checks if the parse failed (if it did, a null value will be returned)
                if (event == null) {
                    // Logs a message
                    val failureLogger = LogDog.logger
                    if (failureLogger != null && (LogDog.shouldLogToDelegate || LogDog.shouldLogToConsole)) {
                        LogDog.log(failureLogger, null, "Failed to parse event with content $message", null, LogDogLevel.Debug)
                    }
                    // Nothing more to handle for this message
                    return
                }

                // The delegate takes an array, so the single event is wrapped in a one-element
                // array.
                analyticsDelegate?.onAnalyticsEvent(arrayOf(event))
            }
            else -> {
                val unknownLogger = LogDog.logger
                if (unknownLogger != null && (LogDog.shouldLogToDelegate || LogDog.shouldLogToConsole)) {
                    LogDog.log(unknownLogger, null, "Received a message that does not fit any handler: $handler", null, LogDogLevel.Info)
                }
            }
        }
    }

    private fun loadJsBridge() {
        // Bridge calls arrive on the WebView's background bridge thread, not the main thread, so
        // the delegate callbacks also run there. Any exception from parsing or from a delegate is
        // caught and logged at Error; null messages are only logged.
        val messageHandler = { type: String, message: String? ->
            try {
                when (message) {
                    null -> {
                        val logger = LogDog.logger
                        if (logger != null && (LogDog.shouldLogToDelegate || LogDog.shouldLogToConsole)) {
                            LogDog.log(logger, null, "Received a js message on $type with null message", null, LogDogLevel.Info)
                        }
                    }

                    else -> {
                        handleJsMessage(type, message)
                    }

                }
            } catch (e: Exception) {
                val logger = LogDog.logger
                if (logger != null && (LogDog.shouldLogToDelegate || LogDog.shouldLogToConsole)) {
                    LogDog.log(logger, null, e, null, LogDogLevel.Error)
                }
            }
        }
        // Page scripts call this as temptationJSAndroidBridge.postMessage(handler, message), for
        // example with "temptationActionHandler" and an action JSON string.
        addJavascriptInterface(PaywallJSInterface(messageHandler), JS_INPUT_NAME)
    }

    private fun loadSettings() {
        settings.javaScriptEnabled = true
    }

    // ======================== Overrides ========================

    override fun computeScroll() {
        // Skipping the base call stops scroller animations such as flings from moving the content.
        if (scrollable) super.computeScroll()
    }

    /**
     * The result comes as JSON text: a number 1234 arrives as "1234" and parses, while 12.5, a
     * quoted string or null give null.
     */
    fun getScrollHeight(callback: ((Int?) -> Unit)) {
        // The callback runs on the main thread with toIntOrNull applied to the raw JavaScript result,
        // and it may receive null.
        evaluateJavascript("temptation.getTemplateHeight()") {
            callback.invoke(it?.toIntOrNull())
        }
    }

    fun loadTemplate(template: HtmlTemplate) {
        // scrollable is set before loading, so the scroll gates match the new template from its
        // first layout. A null base URL makes the page's base about:blank.
        scrollable = template.scrollable
        loadDataWithBaseURL(null, template.html, "text/html; charset=utf-8", "utf-8", null)
    }

    override fun overScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean
    ): Boolean {
        // When not scrollable, the base handling is skipped entirely and false is returned.
        return if (scrollable) super.overScrollBy(
            deltaX,
            deltaY,
            scrollX,
            scrollY,
            scrollRangeX,
            scrollRangeY,
            maxOverScrollX,
            maxOverScrollY,
            isTouchEvent
        )
        else false
    }

    /**
     * Programmatic scrolls are also ignored while scrollable is false.
     */
    override fun scrollBy(x: Int, y: Int) {
        if (scrollable) super.scrollBy(x, y)
    }

    override fun scrollTo(x: Int, y: Int) {
        if (scrollable) super.scrollTo(x, y)
    }

    companion object {
        /**
         * These names must match the bridge object name and handler arguments that the page's
         * JavaScript uses.
         */
        private const val JS_INPUT_NAME = "temptationJSAndroidBridge"
        private const val HANDLER_ACTION = "temptationActionHandler"
        private const val HANDLER_DATALAYER = "temptationDataLayerHandler"
    }
}
