/*
 * Holds a mutable variant number and static helpers that clean a display name, normalise a phone
 * number and test for the main thread. validatePhoneNumber strips every character except digits
 * and '+', then picks a Country. It takes that Country from the argument, or else from the device
 * configuration's mcc when a SIM operator is reported. For a short list of iso codes it hands the
 * digits to that Country to validate and prefix. Exceptions raised during that validation become a
 * null result.
 */
package app.settings

import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import com.syvarel.easybarrier.phonenumbervalidator.PhoneNumberValidator.Country
import java.util.Locale
import java.util.concurrent.ConcurrentSkipListMap
import java.util.regex.Pattern

/**
 * Exposed to Java as a plain field; none of the companion helpers read it.
 */
class SettingsProvider(
    @JvmField var variant: Int,
) {


    companion object {
        @JvmStatic
        fun sanitizeName(name: String?): String {
            var result = ""
            if (name != null)
                result = name
            val regex = "[^\\w\\s!@#\$%^&*()\\x{2116};:?,+=_\\.\\\\\\/\\-]"
            val pattern = Pattern.compile(regex)
            val matcher = pattern.matcher(result)
            result = matcher.replaceAll("")
            return if (result.length > 20) {
                result.substring(0, 20).trim()
            } else {
                result.trim()
            }
        }

        @JvmStatic
        fun validatePhoneNumber(rawPhone: String, context: Context, country: Country?): String? {
            // This exact input is returned unchanged, skipping the length checks and the country
            // lookup.
            if (rawPhone == "+7495100") return rawPhone
            // The limits apply to the raw input before stripping, so "12" passes and "1" is
            // rejected.
            if (rawPhone.length > 20) {
                return null
            }
            if (rawPhone.length < 2) {
                return null
            }
            val regex = "[^0123456789+]"
            val pattern = Pattern.compile(regex)
            val matcher = pattern.matcher(rawPhone)
            // For example, "+7 (912) 345-67-89" becomes "+79123456789".
            val digits = matcher.replaceAll("")
            var phone: String? = digits
            var geoCountry: Country? = null
            var countryLocal = country
            // The country is looked up only when the caller passes none. The first Country whose
            // mcc list contains the configuration's mcc is used. The second attempt runs inside a
            // try, so a failure there leaves the country null instead of throwing.
            if (countryLocal == null) {
                val haveSim =
                    (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperator.isNotEmpty()
                if (haveSim) {
                    val mccInt = context.resources.configuration.mcc.toString().toInt()
                    geoCountry =
                        Country.values().firstOrNull { it.mcc.contains(mccInt) }
                }
                if (geoCountry == null) {
                    try {
                        val hasPhone =
                            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperator.isNotEmpty()
                        geoCountry =
                            if (hasPhone) {
                                val mccInt = context.resources.configuration.mcc.toString().toInt()
                                Country.values().firstOrNull { it.mcc.contains(mccInt) }
                            } else null
                    } catch (ex: Exception) {
                        geoCountry = null
                    }
                }
                countryLocal = geoCountry
                AppLog.log("phonevalidator country $countryLocal  ")
            }

            var revalidated: String? = null

            try {
                val countries = listOf("ru", "kk", "uk", "be")
                val iso = countryLocal?.iso

                // numbers of other countries are returned with only digits and '+' kept
                if (countries.contains(iso?.lowercase(Locale.getDefault()))) {
                    when {
                        countryLocal == null || iso == null || iso.lowercase(Locale.getDefault()) == "xx" -> {
                            AppLog.log("phone check anomal ${countryLocal?.mcc}")

                            phone =
                                if (rawPhone.length <= 7 || rawPhone.length >= 16) null else {
                                    if (rawPhone.substring(0, 1) != "+")
                                        "+$rawPhone" else rawPhone
                                }
                        }
                        else -> {
                            // The validated number goes through toCountryCode. If that result does
                            // not start with '+', validation is retried with '+' prepended, and
                            // the retry replaces it only when non-null.
                            val numberValid = countryLocal.isNumberValid(digits)
                            AppLog.log("phone check normal ${countryLocal.mcc[0]}")
                            phone = countryLocal.toCountryCode(
                                numberValid?.validatedNumber
                            )
                            if (phone != null && phone.substring(
                                    0,
                                    1
                                ) != "+"
                            ) {
                                revalidated = countryLocal.toCountryCode(countryLocal.isNumberValid("+$phone")?.validatedNumber)
                                if (revalidated != null) {
                                    phone = revalidated
                                }
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                // The stripped digits are discarded here, so any failure during validation returns
                // null.
                phone = null
            }
            AppLog.log("check return $phone")
            return phone
        }

        @JvmStatic
        fun isMainThread(): Boolean {
            // A thread with no Looper gets null from myLooper and so returns false.
            return Looper.myLooper() == Looper.getMainLooper()
        }
    }
}
