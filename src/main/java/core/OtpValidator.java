package core;

import android.content.Context;

/**
 * Checks a typed or received verification code before it is sent: exactly six digits.
 */
public class OtpValidator {

    static final int CODE_LENGTH = 6;

    public OtpValidator(Context context) {
    }

    public boolean isValid(String otp) {
        if (otp == null || otp.length() != CODE_LENGTH) {
            return false;
        }
        for (int i = 0; i < otp.length(); i++) {
            if (!Character.isDigit(otp.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
