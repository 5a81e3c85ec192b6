package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberHelperTest {

	private final PhoneNumberHelper helper = new PhoneNumberHelper();
	private TelephonyManager telephony;

	@Before
	public void setUp() {
		telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void normalizeNumberGivesCountryCodeAndNationalNumber() {
		shadowOf(telephony).setSimCountryIso("us");
		assertEquals("14155550123", helper.normalizeNumber("gb", telephony, "4155550123"));
		assertEquals("14155550123", helper.normalizeNumber("gb", telephony, "14155550123"));
		assertEquals("", helper.normalizeNumber("gb", telephony, "call me"));
		assertEquals("", helper.normalizeNumber("gb", telephony, "00"));
		shadowOf(telephony).setSimCountryIso("");
		assertEquals("447700900123", helper.normalizeNumber("gb", telephony, "07700900123"));
	}

	@Test
	public void countryCodeOfReadsTheSimCountryOrFallsBackToUs() {
		shadowOf(telephony).setSimCountryIso("gb");
		assertEquals("44", helper.countryCodeOf(telephony, "123"));
		assertEquals("49", helper.countryCodeOf(telephony, "+4930123456"));
		assertEquals("", helper.countryCodeOf(telephony, "x"));
		shadowOf(telephony).setSimCountryIso("");
		assertEquals("1", helper.countryCodeOf(telephony, "123"));
	}

	@Test
	public void countryCodeWithFallbackReadsTheNumbersLeadingDigits() {
		shadowOf(telephony).setSimCountryIso("");
		assertEquals("44", helper.countryCodeWithFallback("us", telephony, "447700900123"));
		assertEquals("1", helper.countryCodeWithFallback("gb", telephony, "+14155550123"));
		assertEquals("", helper.countryCodeWithFallback("gb", telephony, "999123"));
	}

	@Test
	public void parseNationalNumberTakesTheRegionFromTheCountryName() {
		assertEquals("7700900123", helper.parseNationalNumber("United Kingdom", "07700900123"));
		assertEquals("7700900123", helper.parseNationalNumber("united kingdom", "+447700900123"));
		assertEquals("07700900123", helper.parseNationalNumber("Atlantis", "07700900123"));
		assertEquals("call me", helper.parseNationalNumber("United Kingdom", "call me"));
		// The names come from the English country list, whatever the device's language.
		Locale deviceLocale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("7700900123", helper.parseNationalNumber("United Kingdom", "07700900123"));
		} finally {
			Locale.setDefault(deviceLocale);
		}
	}
}
