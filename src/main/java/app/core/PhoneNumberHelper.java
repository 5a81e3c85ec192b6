/*
 * Wraps libphonenumber to turn raw number strings into digit-only forms: country code plus
 * national number, national number alone, or country calling code. The parsing region comes from
 * the SIM country via TelephonyManager, falling back to a caller-given ISO code or to "US", or is
 * found by matching an English country name. Parse failures are printed; most methods then return
 * an empty string, but parseNationalNumber returns its input unchanged.
 */
package app.core;

import android.annotation.SuppressLint;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/**
 * Suppresses the lint warning for locale-less case conversion; the calls below pass English
 * explicitly, except the lower-casing in parseNationalNumber's country-name match.
 */
@SuppressLint("DefaultLocale")
public class PhoneNumberHelper {

    private final Locale englishLocale = Locale.ENGLISH;

    public String normalizeNumber(final String countryISO, final TelephonyManager telephonyManager, final String phoneNumber) {
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        final String ISO = telephonyManager.getSimCountryIso();
        // Numbers starting with "1" get a plus so they parse as international. Example:
        // "14155550100" becomes "+14155550100", giving country 1 and national 4155550100.
        final String notPlusNumber = phoneNumber.startsWith("1") ? "+" + phoneNumber : phoneNumber;
        // An empty SIM country falls back to the caller's ISO code.
        final String countryCode = "".equals(ISO) ? countryISO : ISO;
        try {
            final Phonenumber.PhoneNumber phone = phoneUtil.parse(notPlusNumber, countryCode.toUpperCase(englishLocale));
            final long nationalNumber = phone.getNationalNumber();
            if (nationalNumber == 0) return "";
            // Concatenated with no plus or separator: country 44 and national 2071234567 give
            // "442071234567".
            return String.valueOf(phone.getCountryCode()) + String.valueOf(nationalNumber);
        } catch (final NumberParseException e) {
            e.printStackTrace();
        }
        return "";
    }


    public String parseNationalNumber(final String countryName, final String phoneNumber) {
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String countryCode = "";

        // Compares English display names after lower-casing; the first match wins. With no match
        // the region stays empty, and libphonenumber then parses only numbers written with a
        // leading plus.
        for (final String iso : Locale.getISOCountries()) {
            final Locale L = new Locale("en", iso);
            if (countryName.toLowerCase().equals(L.getDisplayCountry(englishLocale).toLowerCase())) {
                countryCode = L.getCountry();
                break;
            }
        }

        try {
            final long phoneNumber1 = phoneUtil.parse(phoneNumber, countryCode).getNationalNumber();
            return phoneNumber1 == 0 ? "" : String.valueOf(phoneNumber1);
        } catch (final NumberParseException e) {
            e.printStackTrace();
        }
        // Reached only after a parse failure, which hands back the input unparsed.
        return phoneNumber;
    }


    public String countryCodeWithFallback(final String countryISO, final TelephonyManager telephonyManager, final String phoneNumber) {
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        final String ISO = telephonyManager.getSimCountryIso();
        final String countryCode = "".equals(ISO) ? countryISO : ISO;
        // A plus is prepended unless present, so the leading digits are read as the calling code:
        // "447911123456" yields "44".
        final String notPlusNumber = !phoneNumber.startsWith("+") ? "+" + phoneNumber : phoneNumber;
        try {
            final Phonenumber.PhoneNumber phone = phoneUtil.parse(notPlusNumber, countryCode.toUpperCase(englishLocale));
            return String.valueOf(phone.getCountryCode());
        } catch (final NumberParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String countryCodeOf(final TelephonyManager telephonyManager, final String phoneNumber) {
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        final String ISO = telephonyManager.getSimCountryIso();
        // Without a SIM country, numbers lacking a plus are parsed as US numbers.
        final String country = "".equals(ISO) ? "US" : ISO;
        try {
            final Phonenumber.PhoneNumber phoneNo = phoneUtil.parse(phoneNumber, country.toUpperCase(englishLocale));
            return String.valueOf(phoneNo.getCountryCode());
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
