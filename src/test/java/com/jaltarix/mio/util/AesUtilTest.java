package com.jaltarix.mio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class AesUtilTest {
    @Test
    public void socketLineRoundTrips() throws Exception {
        // The sample holds Chinese text and an image tag, so the round trip covers multi-byte
        // characters and brackets.
        String json = "{\"cmd\":\"sendmsg\",\"data\":{\"to_uid\":7,\"content\":\"你好[img:0123456789abcdef0123456789abcdef]\"}}";
        String line = AesUtil.encrypt(json);
        // SocketService frames messages by line: the cipher text must be one line
        assertFalse(line.contains("\n") || line.contains("\r") || line.contains("sendmsg"));
        assertEquals(json, AesUtil.desEncrypt(line));
    }
}
