/*
 * Turns the notification repository's list into display rows for a screen and maps row taps back
 * to notifications. The view model registers itself as a java.util.Observer on the repository when
 * constructed and rebuilds the rows whenever the repository reports changed notifications or read
 * ids. It unregisters in onCleared. Row positions index the notifications that have both text and
 * sentAt, which is the same filter updateDataset uses, so a position means the same notification
 * in both places.
 */
package com.jalverel.helpontour.Modules.notifications

import android.os.Bundle
import android.text.format.DateUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jalverel.helpontour.Misc.DeepLinkBuilder
import com.jalverel.helpontour.Models.DeepLink

import java.io.Serializable
import java.util.Locale
import java.util.Observable
import java.util.Observer

class NotificationsViewModel(
  private val notificationsManager: NotificationsManager
) : ViewModel(), Observer {
  private val _dataset = MutableLiveData<List<NotificationUIModel>>()
  val dataset: LiveData<List<NotificationUIModel>>
    get() = _dataset

  private val _error = MutableLiveData<String>()
  val error: LiveData<String>
    get() = _error

  var onOpenDeepLink: (deepLink: DeepLink) -> Unit = {}

  // Init
  init {
    // Registered before the first build, so any later change reaches update; onCleared removes it
    // so the repository stops holding this view model.
    notificationsManager.notificationsRepository.addObserver(this)

    updateDataset()
  }

  override fun onCleared() {
    super.onCleared()
    notificationsManager.notificationsRepository.deleteObserver(this)
  }

  // Methods
  fun reload() {
    // Only failures are handled here, as the error text; the dataset is rebuilt solely through
    // update.
    notificationsManager.reload {
      _error.value = it.description
    }
  }

  fun dismissError() {
    _error.value = null
  }

  fun onClickOnMessage(position: Int) {
    // The message is marked read first, even when it then yields no deep link.
    onReadMessage(position)

    val notification = shownNotifications()
      .getOrNull(position)

    // No deep link navigation if touched message is not present
    val data = notification?.data ?: return

    // Preparing bundle data to be accepted by DeepLinkBuilder
    val bundleData = Bundle().apply {
      // Entries whose value is not Serializable are skipped, so the bundle may hold fewer keys
      // than the data map.
      for ((key, value) in data) {
        (value as? Serializable)?.run { putSerializable(key, this) }
      }
    }

    // deepLinkFrom may return null, and then nothing navigates.
    DeepLinkBuilder()
      .deepLinkFrom(bundleData)
      ?.run { onOpenDeepLink(this) }
  }

  fun onReadMessage(position: Int) {
    val notificationsRepository = notificationsManager.notificationsRepository

    // A position outside the shown list returns without marking anything.
    val notification = shownNotifications()
      .getOrNull(position)
      ?: return

    notificationsRepository.markAsRead(notification.id)
  }

  // The rows on screen: notifications without text or sentAt get no cell, so positions index
  // this list.
  private fun shownNotifications() = notificationsManager.notificationsRepository.notifications
    .orEmpty()
    .filter { it.text != null && it.sentAt != null }

  private fun updateDataset() {
    val notificationsRepository = notificationsManager.notificationsRepository

    val dataset = notificationsRepository.notifications.orEmpty()
    val cells = dataset
      .mapNotNull { notification ->
        val text = notification.text ?: return@mapNotNull null
        val sentAt = notification.sentAt ?: return@mapNotNull null

        // Uppercasing uses Locale.ENGLISH so the case mapping does not follow the device locale;
        // the 1000 ms argument sets one second as the smallest unit shown.
        val sentAtFormatted = DateUtils.getRelativeTimeSpanString(sentAt.time, System.currentTimeMillis(), 1000L).toString().toUpperCase(Locale.ENGLISH)

        NotificationUIModel(
          notification.title,
          text,
          sentAtFormatted,
          !notificationsRepository.isMarkedAsRead(notification)
        )
      }

    // LiveData.setValue must run on the main thread, which includes calls that arrive through
    // update.
    _dataset.value = cells
  }

  // Observer
  override fun update(o: Observable?, arg: Any?) {
    // Any other argument is ignored and leaves the rows unchanged.
    when (arg) {
      is NotificationsRepository.DidUpdateReadNotificationIds -> updateDataset()
      is NotificationsRepository.DidUpdateNotification -> updateDataset()
    }
  }
}
