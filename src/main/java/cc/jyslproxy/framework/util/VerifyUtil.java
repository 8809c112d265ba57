/*
 * Checks the format of a phone number with one regular expression; null input returns false
 * instead of throwing.
 */
package cc.jyslproxy.framework.util;

import java.util.regex.Pattern;

public class VerifyUtil {

    /**
     * Exactly 11 digits starting with 1, the rule of isMobileNumCorrect.
     */
    public static boolean isPhone(String text) {
        return text != null && Pattern.matches("^[1][\\d]{10}$", text);
    }
}
