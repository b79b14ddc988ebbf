/*
 * Opens the legacy database through a plain SQLiteOpenHelper at version 1 to read one stored auth
 * token. onCreate and onUpgrade are empty, so no schema is created or changed.
 */
package com.jalverel.helpontour.migrations

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class ShawnAccessCacheDBHelper(context: Context, dbName: String) : SQLiteOpenHelper(context, dbName, null, 1) {
    val accessToken : String?
    get() {
        // Reads the value stored under the key X-Auth-Token in catalystLocalStorage. When there is
        // no matching row, the result stays null.
        val cursor = readableDatabase.rawQuery("select value from catalystLocalStorage WHERE key='X-Auth-Token'", null)
        var result : String? = null

        if(cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex("value"))

            // Trim "" if needed
            if(result.startsWith("\"") and result.endsWith("\"")) {
                result = result.trim('"')
            }
        }
        cursor.close()

        return result
    }

    override fun onCreate(db: SQLiteDatabase?) {
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }
}
