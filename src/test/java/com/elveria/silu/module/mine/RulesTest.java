/*
 * Checks IDCardUtil.IDCardValidate against 18-character ID numbers. Two numbers pass, and each
 * failing number breaks one rule: the check digit, the letter case, the length, the leading region
 * code, a real birth date, or the allowed birth years. A null input also fails.
 */
package com.elveria.silu.module.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveria.silu.util.IDCardUtil;

import org.junit.Test;

/** The ID number rule real-name verification (H3) rests on. */
public class RulesTest {

    @Test
    public void idNumberNeedsFormatProvinceRealPastBirthDateAndCheckDigit() throws Exception {
        // The two passing numbers differ only in their last two characters, so a trailing X and a
        // trailing digit are both accepted when they are the right check character.
        assertTrue(IDCardUtil.IDCardValidate("11010519491231002X"));
        assertTrue(IDCardUtil.IDCardValidate("110105194912310046"));
        // This has the same first 17 characters as the first passing number but ends in 1 instead
        // of X.
        assertFalse("check digit", IDCardUtil.IDCardValidate("110105194912310021"));
        // The validator itself is case-sensitive.
        assertFalse("lower-case x (the screen upper-cases first)", IDCardUtil.IDCardValidate("11010519491231002x"));
        assertFalse("17 digits", IDCardUtil.IDCardValidate("1101051949123100X"));
        assertFalse("province", IDCardUtil.IDCardValidate("10010519491231002X"));
        assertFalse("no 30 February", IDCardUtil.IDCardValidate("110105194902300021"));
        assertFalse("born in the future", IDCardUtil.IDCardValidate("110105209912310021"));
        assertFalse("born before 1900", IDCardUtil.IDCardValidate("110105189912310021"));
        assertFalse(IDCardUtil.IDCardValidate(null));
    }
}
