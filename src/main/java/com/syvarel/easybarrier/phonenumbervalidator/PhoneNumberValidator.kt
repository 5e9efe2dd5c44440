/*
 * Checks and normalises phone numbers for four countries with libphonenumber. Each Country's
 * region is the default for text without a leading '+'. isNumberValid turns such national input
 * into E.164 text in a Result. toCountryCode only prefixes the region's calling code and checks
 * nothing. getCountryName derives the alpha-3 code from the same region.
 */
package com.syvarel.easybarrier.phonenumbervalidator

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/**
 * Phone number checks for the countries whose numbers SettingsProvider.validatePhoneNumber
 * normalises. The numbering rules come from libphonenumber.
 */
class PhoneNumberValidator {

    /** A number that passed the check, in E.164 form ("+79161234567"). */
    class Result(val validatedNumber: String)

    /**
     * mcc: the country's mobile country codes; iso: the ISO 639-1 code of its language, by which
     * validatePhoneNumber lists the countries it checks; region: its ISO 3166 code.
     */
    enum class Country(val mcc: List<Int>, val iso: String, val region: String) {
        /**
         * Only region is read by the methods here; mcc and iso are data for callers.
         */
        RUSSIA(listOf(250), "ru", "RU"),
        KAZAKHSTAN(listOf(401), "kk", "KZ"),
        UKRAINE(listOf(255), "uk", "UA"),
        BELARUS(listOf(257), "be", "BY");

        /** The ISO 3166 alpha-3 code ("RUS"), stored with a new bar as its country. */
        fun getCountryName(): String = Locale("", region).getISO3Country()

        /**
         * The number as dialled in this country (national form, or international with '+'), or
         * null when it is no valid phone number.
         */
        fun isNumberValid(number: String): Result? {
            val util = PhoneNumberUtil.getInstance()
            return try {
                // Text without '+' is read as a national number of region. Text that can't be read
                // at all throws NumberParseException, which gives null just like an invalid
                // number.
                val parsed = util.parse(number, region)
                if (util.isValidNumber(parsed)) {
                    Result(util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164))
                } else null
            } catch (e: NumberParseException) {
                null
            }
        }

        /** The number with its country code: a number without '+' gets this country's code. */
        fun toCountryCode(number: String?): String? {
            if (number == null) return null
            if (number.startsWith("+")) return number
            // For RUSSIA the calling code is 7, so "9161234567" becomes "+79161234567"; the digits
            // are appended exactly as given.
            return "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(region) + number
        }
    }
}
