/*
 * Checks that CacheUtil reads login state from the ACache keys written on a successful login.
 * Before any puts it reports logged out with no password prefix. After the puts it reports logged
 * in, returns the user id, and returns the first ten characters of the stored SHA1 hex.
 */
package com.jaltarix.mio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {
    @Test
    public void loginStateReadsWhatLoginActivityWrites() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(CacheUtil.isLogin(context));
        assertNull(CacheUtil.getPassword10(context));

        // the puts of LoginActivity.login() on a successful reply
        ACache cache = ACache.get(context);
        cache.put("wpuser_id", "12");
        cache.put("isLogin", "true");
        cache.put("accout", "13812345678");
        // The password is stored as a hash, so getPassword10 takes its prefix from the hash, not
        // from the plain text.
        cache.put("password", SHA.getSHA1("123456"));

        assertTrue(CacheUtil.isLogin(context));
        assertEquals("12", CacheUtil.getUserId(context));
        // pass10: first ten hex digits of SHA1("123456")
        assertEquals("7c4a8d09ca", CacheUtil.getPassword10(context));
    }
}
