/*
 * Calls NetUtil directly to check what every request relies on. The token goes into POST
 * parameters while logged in. A response with code 403 or 2 ends the login and opens LoginActivity
 * while the body still reaches the callback. An empty or null URL goes to onError. Every call in a
 * test shares the answer slot and callback, so calls must run one after another; post clears the
 * slot, sends, and waits for it to fill.
 */
package com.elveria.silu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveria.MyApplication;
import com.elveria.silu.TestSupport;
import com.elveria.silu.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The rules every job's request rests on: token, re-login on 403 / 2 with the body delivered, empty URLs. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

    /**
     * A one-element array lets the anonymous callback store the result that the test then reads.
     */
    private final String[] answer = new String[1];
    private final NetUtil.StringCallBack callback = new NetUtil.StringCallBack() {
        @Override
        public void onSuccess(String msg) {
            // Success stores the raw body, while onError stores a marker that is not valid JSON,
            // so parsing it fails.
            answer[0] = msg;
        }

        @Override
        public void onError() {
            answer[0] = "onError";
        }
    };

    /**
     * The answer is reset before sending, so the wait cannot end on the previous call's result.
     */
    private JSONObject post(String path, Map<String, String> params) throws Exception {
        answer[0] = null;
        NetUtil.init().dowmloadByPost("https://app.example" + path, params, callback);
        TestSupport.waitUntil(path, () -> answer[0] != null);
        return new JSONObject(answer[0]);
    }

    @Test
    public void postsCarryTheTokenOnlyWhileLoggedIn() throws Exception {
        String token = TestSupport.newUser();
        Map<String, String> params = new HashMap<>();
        assertEquals(0, post("/api/user/info.html", params).getInt("code"));
        // NetUtil adds the token into the very map passed in, so it can be read back after the
        // call.
        assertEquals(token, params.get("token"));
        // opening the sign-in screen logs out locally: no token goes along any more
        org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup();
        params.clear();
        assertEquals(403, post("/api/user/info.html", params).getInt("code"));
        // Without a token key, the request gets 403.
        assertFalse(params.containsKey("token"));
    }

    /** 403 (a GET, which never carries the token) and 2 (a login ended elsewhere) both end the login and open the sign-in screen. */
    @Test
    public void codes403And2SignInAgainAndStillDeliverTheBody() throws Exception {
        TestSupport.newUser();
        answer[0] = null;
        // The GET carries no token, so it gets 403 even though a user is logged in.
        NetUtil.init().dowmloadByGet("http://app.example/api/user/info.html", new HashMap<>(), callback);
        TestSupport.waitUntil("the answer", () -> answer[0] != null);
        assertEquals(403, new JSONObject(answer[0]).getInt("code"));
        assertSentToSignIn();

        // the password reset elsewhere (another phone) ends this login
        String phone = TestSupport.post("/api/user/info.html", "token", TestSupport.newUser()).getJSONObject("data").getString("mobile");
        TestSupport.post("/api/sms/send.html", "mobile", phone);
        // The reset must succeed with code 0 before the old token is tried.
        assertEquals(0, TestSupport.post("/api/login/forget.html", "mobile", phone, "smscode", TestSupport.smsCode(phone),
                "password", "new123456", "confimpwd", "new123456").getInt("code"));
        // The stored token is now stale, so the answer has code 2 and its body still reaches the
        // callback.
        JSONObject body = post("/api/user/info.html", new HashMap<>());
        assertEquals(2, body.getInt("code"));
        assertEquals("登录已失效,请重新登录", body.getString("msg"));
        assertSentToSignIn();
        // After code 2, no token is stored any more, so a further post carries none.
        Map<String, String> params = new HashMap<>();
        post("/api/user/info.html", params);
        assertFalse(params.containsKey("token"));
    }

    private static void assertSentToSignIn() {
        assertEquals(0, MyApplication.statue);
        // The expected empty value differs from the default x, so only a token stored as empty
        // passes, not the fallback.
        assertEquals("", SpUtil.getString("token", "x"));
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyUrlCallsOnErrorWithoutARequest() throws Exception {
        TestSupport.newUser();
        Map<String, String> params = new HashMap<>();
        // There is no wait, so onError must already have run when the call returns, and the map
        // must come back without even the token added.
        NetUtil.init().dowmloadByPost("", params, callback);
        assertEquals("onError", answer[0]);
        assertTrue(params.isEmpty());
        answer[0] = null;
        // A null URL on GET must reach onError the same way.
        NetUtil.init().dowmloadByGet(null, params, callback);
        assertEquals("onError", answer[0]);
    }
}
