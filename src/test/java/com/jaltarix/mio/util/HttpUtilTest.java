/*
 * Posts a phone login through HttpUtil.postRequest and records whichever callback fires: onSuccess
 * stores the entity in reply and onError stores the message in error. login then polls until one
 * of them is set. A right password gives a successful entity whose data is the user id. A wrong
 * one gives an entity whose result is false, with a message. A server address with nothing
 * listening reaches onError and leaves reply null.
 */
package com.jaltarix.mio.util;

import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.base.HttpEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.common.Callback;

import java.net.ServerSocket;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// HttpUtil against the server stand-in, as LoginActivity logs in
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private HttpEntity reply;
    private String error;

    private void login(String password) throws InterruptedException {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", "13800138000");
        map.put("password", password);
        // The third test changes only the mio.server property to reach onError, so the request's
        // target follows that property and not only this host.
        HttpUtil.postRequest("http://app-service.example/Common.wp/Lg/phoneLogin", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                reply = entity;
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                error = message;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        // Fails the test if neither callback fires within the poll.
        assertTrue(ServerRule.waitFor(() -> reply != null || error != null));
    }

    @Test
    public void rightPasswordGivesTheUserId() throws Exception {
        login("123456");
        assertTrue(reply.isResult());
        assertEquals("1", reply.getData().toString());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheMessage() throws Exception {
        login("654321");
        assertFalse(reply.isResult());
        assertEquals("密码错误", reply.getMessage().toString());
    }

    @Test
    public void unreachableServerReachesOnError() throws Exception {
        // Binding to port 0 gets a free port. Closing the socket straight away leaves nothing
        // listening there, so the login's connection fails.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("mio.server", "http://127.0.0.1:" + free.getLocalPort());
        }
        login("123456");
        assertNull(reply);
        assertNotNull(error);
    }
}
