/*
 * Gives ViewModelProvider a NotificationsViewModel built around the given manager, unchecked-cast
 * to whatever class is requested.
 */
package com.jalverel.helpontour.Modules.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class NotificationsViewModelFactory(
  private val notificationsManager: NotificationsManager
) : ViewModelProvider.NewInstanceFactory() {
  override fun <T : ViewModel?> create(modelClass: Class<T>): T {
    return NotificationsViewModel(notificationsManager) as T
  }
}
