/*
 * Holds the latest list of model names in memory; each save replaces the previous list wholesale.
 */
package com.jalverel.helpontour.Data

class ARModelsStore {
    private var _availableModels: List<String> = emptyList()

    fun saveAvailableModels(models: List<String>) {
        _availableModels = models
    }

    val availableModels: List<String>
        get() = _availableModels
}
