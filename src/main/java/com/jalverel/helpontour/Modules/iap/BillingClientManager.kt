/*
 * Wraps a Play Billing client so callers can run work once it is connected and receive purchase
 * results through weakly held listeners. A connection starts at construction. runWhenConnected
 * either runs the success callback at once or queues it. Each queued callback is run only when a
 * setup attempt finishes, and then with that attempt's outcome. Purchase updates from the client's
 * listener are routed to every listener that is still reachable.
 */
package com.jalverel.helpontour.Modules.iap

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import java.lang.ref.WeakReference

class BillingClientManager(private val context: Context) {
    val client = BillingClient.newBuilder(context)
        .enablePendingPurchases()
        .setListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                notifyListeners { onPurchasesUpdated(purchases) }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                notifyListeners { onItemAlreadyOwned() }
            } else if (billingResult.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                notifyListeners { onError(null) }
            }
        }
        .build()

    /**
     * Holds callbacks waiting for the current setup attempt; they are cleared after that attempt
     * finishes.
     */
    private val onConnectedCompletions = mutableListOf<(success: Boolean) -> Unit>()

    private var state: ConnectionState = ConnectionState.DISCONNECTED

    private val listeners = mutableListOf<WeakReference<BillingClientManagerListener>>()

    init {
        startConnection()
    }

    fun runWhenConnected(success: () -> Unit, failure: () -> Unit) {
        if (state == ConnectionState.CONNECTED) {
            success()
        } else {
            // Queuing also happens while CONNECTING, so several callers share one setup attempt.
            onConnectedCompletions.add { connected ->
                if (connected) {
                    success()
                } else {
                    failure()
                }
            }

            // No new connection is started while CONNECTING, which avoids a duplicate
            // startConnection call.
            if (state == ConnectionState.DISCONNECTED) {
                startConnection()
            }
        }
    }

    fun addListener(listener: BillingClientManagerListener) {
        listeners.add(WeakReference(listener))
    }

    fun removeListener(listener: BillingClientManagerListener) {
        // Removes only the first weak reference that points to this listener.
        listeners.firstOrNull { it.get() == listener }?.let {
            listeners.remove(it)
        }
    }

    private fun startConnection() {
        state = ConnectionState.CONNECTING

        client.startConnection(object: BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    state = ConnectionState.CONNECTED
                } else {
                    state = ConnectionState.DISCONNECTED
                }

                // Run the callbacks queued while the connection was being set up
                val connected = state == ConnectionState.CONNECTED
                // The queue is copied and cleared before the callbacks run, so a callback that
                // queues again adds to a fresh list.
                val completions = onConnectedCompletions.toList()
                onConnectedCompletions.clear()
                completions.forEach { it(connected) }
            }

            override fun onBillingServiceDisconnected() {
                state = ConnectionState.DISCONNECTED
            }
        })
    }

    private fun notifyListeners(block: BillingClientManagerListener.() -> Unit) {
        // References whose listener has been collected are skipped but stay in the list.
        listeners.forEach { it.get()?.let(block) }
    }

    private enum class ConnectionState {
        CONNECTED, DISCONNECTED, CONNECTING
    }
}
