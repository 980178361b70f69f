/*
 * Tests StringUtil's phone and password checks with values on each side of every limit.
 */
package com.jaltarix.mio.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {
    @Test
    public void phoneMustBeChineseMobileNumber() {
        assertTrue(StringUtil.checkPhoneNum("13812345678"));
        assertTrue(StringUtil.checkPhoneNum("19912345678"));
        // A second digit of 2 is rejected, while 3 and 9 pass.
        assertFalse(StringUtil.checkPhoneNum("12812345678"));
        // Ten and twelve digits both fail, so exactly eleven digits are needed.
        assertFalse(StringUtil.checkPhoneNum("1381234567"));
        assertFalse(StringUtil.checkPhoneNum("138123456789"));
        assertFalse(StringUtil.checkPhoneNum("1381234567a"));
        assertFalse(StringUtil.checkPhoneNum(""));
    }

    @Test
    public void passwordIsSixToSixteenLettersOrDigits() {
        assertTrue(StringUtil.checkPassword("abc123"));
        assertTrue(StringUtil.checkPassword("Abcdef1234567890"));
        // Five and seventeen characters fail, and a space or CJK characters fail even when the
        // length is within range.
        assertFalse(StringUtil.checkPassword("abc12"));
        assertFalse(StringUtil.checkPassword("Abcdef12345678901"));
        assertFalse(StringUtil.checkPassword("abc 123"));
        assertFalse(StringUtil.checkPassword("密码123456"));
    }
}
