package com.jalverel.helpontour.Misc

import com.jalverel.helpontour.App
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Locale

class CountryInfo(val code: String)
{
    // Properties
    val name = getCountryName()
    val phoneCode = getPhoneCodeValue()

    /**
     * Loaded once, on first use of the class. A missing asset or bad JSON throws there.
     */
    companion object {
        // Dial codes loaded once from the bundled JSON asset
        private val phoneCodeList: List<PhoneCode> = {
            val filename = "phone_codes.json"
            val content = String(App.context.assets.open(filename).readBytes(), Charsets.UTF_8)
            val type = object : TypeToken<List<PhoneCode>>() {}.type
            Gson().fromJson<List<PhoneCode>>(content, type)
        }()
    }

    // Methods
    /**
     * Create flag using country code, and concatenate country's name
     *
     * @return Flag + Country name
     */
    fun titleWithFlag(): String
    {
        // Regional indicators: 'A' maps to U+1F1E6, so "US" gives U+1F1FA U+1F1F8, shown as a
        // flag. Needs at least two uppercase ASCII letters.
        val firstCharacter = code.codePointAt(0)
        val firstCodePoint = firstCharacter - 'A'.toInt() + 0x1F1E6
        val secondCharacter = code.codePointAt(1)
        val secondCodePoint = secondCharacter - 'A'.toInt() + 0x1F1E6

        return "${String(Character.toChars(firstCodePoint))}${String(Character.toChars(secondCodePoint))} $name"
    }

    /**
     * Get country's name from java's built in locale
     */
    private fun getCountryName(): String
    {
        // "en" sets the language only; the name is shown in the device's default language.
        val locale = Locale("en", code)
        return locale.displayCountry
    }

    private fun getPhoneCodeValue(): String?
    {
        // Null when no entry matches; the first match wins on duplicates.
        return phoneCodeList.firstOrNull { it.code == code }?.dialCode
    }
}
