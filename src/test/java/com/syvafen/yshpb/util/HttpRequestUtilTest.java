/*
 * Checks HttpRequestUtil's GET and POST paths against the local test server. Replies come back to
 * a main-looper Handler as Messages: what is 1000 when an answer arrived and 500 when nothing was
 * listening. A GET answer arrives parsed into the response class, while the POST call with its
 * last argument true delivers the raw JSON text as obj. The second test points the app's request
 * address at a closed port and restores it in finally.
 */
package com.syvafen.yshpb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.response.AreaListResp;
import com.syvafen.yshpb.logic.model.response.OrderAttrListResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestUtilTest {

    /**
     * Collects every message the handler receives, in arrival order.
     */
    private final List<Message> received = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies the message, because Android recycles the original once
            // handleMessage returns.
            received.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void repliesReachTheHandlerParsedOrAsJsonText() {
        HttpRequestUtil.sendHttpGetRequest(RuntimeEnvironment.getApplication(), "region/list", AreaListResp.class, handler);
        TestServer.await(() -> received.size() == 1);
        assertEquals(1000, received.get(0).what);
        assertEquals("海州区", ((AreaListResp) received.get(0).obj).getAreaItems().get(0).getName());

        Map<String, Object> body = new HashMap<>();
        body.put("cat_id", 201);
        HttpRequestUtil.sendHttpPostRequest(RuntimeEnvironment.getApplication(), "attribute/list", body, OrderAttrListResp.class, handler, true);
        TestServer.await(() -> received.size() == 2);
        assertEquals(1000, received.get(1).what);
        assertTrue(((String) received.get(1).obj).contains("\"name\":\"人数\""));
    }

    @Test
    public void nothingListeningGives500() {
        YshPBApplication app = YshPBApplication.getInstance();
        String address = app.getRequestUrl();
        // requestUrl is swapped through reflection for a loopback port with nothing listening, so
        // the request cannot connect; finally puts the real address back so other tests reach the
        // server again.
        ReflectionHelpers.setField(app, "requestUrl", "127.0.0.1:1");
        try {
            HttpRequestUtil.sendHttpGetRequest(app, "region/list", AreaListResp.class, handler);
            TestServer.await(() -> received.size() == 1);
            assertEquals(500, received.get(0).what);
        } finally {
            ReflectionHelpers.setField(app, "requestUrl", address);
        }
    }
}
