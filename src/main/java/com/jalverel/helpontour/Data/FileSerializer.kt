/*
 * Writes and reads whole strings as named files in the app cache directory, through App.context.
 */
package com.jalverel.helpontour.Data

import com.jalverel.helpontour.App
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter

class FileSerializer {

    fun save(obj: String, filename: String) {
        val file = File(App.context.cacheDir, filename)
        // FileWriter truncates an existing file, so save replaces the whole contents.
        val fileWriter = FileWriter(file.absoluteFile)
        val bufferedWriter = BufferedWriter(fileWriter)
        bufferedWriter.write(obj)
        bufferedWriter.close()
    }

    fun get(filename: String): String? {
        val file = File(App.context.cacheDir, filename)

        // A missing file yields null instead of an exception, which callers treat as nothing
        // stored.
        if (!file.exists()) return null
        return BufferedReader(FileReader(file.absoluteFile)).let {
            val read = it.readText()
            it.close()
            read
        }
    }
}
