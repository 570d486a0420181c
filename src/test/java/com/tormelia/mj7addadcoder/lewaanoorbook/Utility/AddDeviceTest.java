/*
 * Checks that AddDevice sends its token to the stub server. waitFor polls until the server records
 * a token, and the singleton-list comparison then requires exactly one token, with that value.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Utility;

import static org.junit.Assert.assertEquals;

import com.tormelia.mj7addadcoder.lewaanoorbook.WithBooksServer;

import org.junit.Test;

import java.util.Collections;

public class AddDeviceTest extends WithBooksServer {
    @Test
    public void registersTheDeviceToken() throws Exception {
        new AddDevice().execute("device-token-1");
        waitFor(() -> !server.tokens.isEmpty());
        assertEquals(Collections.singletonList("device-token-1"), server.tokens);
    }
}
