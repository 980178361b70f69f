/*
 * Checks that starting MainActivity, with no user signed in, saves the company phone and ticket
 * address from the server through CacheUtil.
 */
package com.jaltarix.mio.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.util.CacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityCompanyInfoTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void theStartKeepsTheCompanysPhoneAndTicketAddress() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the address to be saved, then checks both values.
        assertTrue(ServerRule.waitFor(() -> CacheUtil.getCompanyAdress(main) != null));
        assertEquals("400-820-6688", CacheUtil.getCompanyPhone(main));
        assertEquals("上海市静安区南京西路1266号恒隆广场28楼", CacheUtil.getCompanyAdress(main));
    }
}
