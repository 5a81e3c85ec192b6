package core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OtpValidatorTest {

	/** OTPActivity sends the trimmed code only when it is exactly six digits. */
	@Test
	public void onlySixDigitsPass() {
		OtpValidator validator = new OtpValidator(null);
		assertTrue(validator.isValid("482913"));
		assertFalse(validator.isValid("48291"));
		assertFalse(validator.isValid("4829130"));
		assertFalse(validator.isValid("48291a"));
		assertFalse(validator.isValid("48 913"));
		assertFalse(validator.isValid(""));
	}
}
