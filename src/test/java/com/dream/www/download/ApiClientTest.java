/*
 * Sends requests through LoginApi to the stub and checks which callback each reply reaches:
 * success, result with a failed status, error, or connection failure. A Recorder logs callbacks as
 * strings, and await idles until the first one arrives.
 */
package com.dream.www.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dream.www.AppTestBase;
import com.dream.www.base.DetailedCallback;
import com.dream.www.base.RequestCallback;
import com.dream.www.bean.FindPwdBean;
import com.dream.www.bean.LoginBean;
import com.dream.www.bean.MsgBean;
import com.dream.www.module.login.api.LoginApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The envelope's branches through the app's own Api classes, against the stub backend. */
public class ApiClientTest extends AppTestBase {

    /** Records which callback a reply reached, as "success", "result 1015", "error 1003 ..." or "failure". */
    static class Recorder<T> implements RequestCallback<T>, DetailedCallback<T> {
        /**
         * Events are kept in order, so "[success]" also proves no second callback fired.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds the body from onSuccess or onResult; error and failure leave it unchanged.
         */
        T value;

        @Override
        public void onSuccess(T obj) {
            value = obj;
            events.add("success");
        }

        @Override
        public void onResult(int resultCode, T obj, String message) {
            value = obj;
            events.add("result " + resultCode);
        }

        @Override
        public void onError(int statusCode, String responseString) {
            // An empty message leaves a trailing space, which gives "[error 200 ]".
            events.add("error " + statusCode + " " + responseString);
        }

        @Override
        public void onFailure(Exception error, String msg) {
            events.add("failure");
        }
    }

    private final LoginApi api = new LoginApi();

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // Arguments are read as key/value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private void await(final Recorder<?> recorder) throws Exception {
        // Waits up to 10 s for the first callback of any kind.
        assertTrue(idleUntil(() -> !recorder.events.isEmpty()));
    }

    @Test
    public void aSuccessReachesOnSuccessAndAFailedStatusOnError() throws Exception {
        String uid = server.addUser("13800000001", "abc123").id;
        Recorder<LoginBean> ok = new Recorder<>();
        api.login(RuntimeEnvironment.getApplication(), params("mobile", "13800000001", "password", "abc123"), ok);
        await(ok);
        assertEquals("[success]", ok.events.toString());
        // The login result carries the id the stub gave the new user.
        assertEquals(uid, ok.value.result.id);

        Recorder<LoginBean> wrong = new Recorder<>();
        api.login(RuntimeEnvironment.getApplication(), params("mobile", "13800000001", "password", "wrong1"), wrong);
        await(wrong);
        // Only the prefix is pinned, so the stub's message text after the status may change.
        assertTrue(wrong.events.get(0), wrong.events.get(0).startsWith("error 1003 "));
    }

    /** user/findpwd only checks the code and answers an empty result, which the Api hands on as error 200. */
    @Test
    public void anEmptyResultReachesTheCallerAsTheApiMapsIt() throws Exception {
        server.addUser("13800000002", "abc123");
        Recorder<MsgBean> sms = new Recorder<>();
        // A type "2" SMS is requested first so that a code exists for findpwd to check.
        api.sendSms(RuntimeEnvironment.getApplication(), params("mobile", "13800000002", "type", "2"), sms);
        await(sms);
        Recorder<FindPwdBean> check = new Recorder<>();
        api.findPassword(RuntimeEnvironment.getApplication(),
                params("mobile", "13800000002", "sms", server.lastSms("13800000002")), check);
        await(check);
        assertEquals("[error 200 ]", check.events.toString());
    }

    /** Past the day's SMS limit the reply carries a captcha with its failed status. */
    @Test
    public void aFailedStatusWithAResultReachesOnResult() throws Exception {
        // A limit of 0 puts the very first SMS request over the day's limit.
        server.smsDayLimit = 0;
        Recorder<MsgBean> sms = new Recorder<>();
        api.sendSms(RuntimeEnvironment.getApplication(),
                params("mobile", "13800000003", "password", "abc123", "type", "1"), sms);
        await(sms);
        // Status 1015 comes with a body, so it reaches onResult instead of onError.
        assertEquals("[result 1015]", sms.events.toString());
        assertTrue(sms.value.result.verify_img.startsWith("data:image/png;base64,"));
    }

    @Test
    public void aRefusedConnectionReachesOnFailure() throws Exception {
        // Stopping the stub before the request makes the connection fail outright.
        server.stop();
        Recorder<LoginBean> down = new Recorder<>();
        api.login(RuntimeEnvironment.getApplication(), params("mobile", "13800000004", "password", "abc123"), down);
        await(down);
        assertEquals("[failure]", down.events.toString());
        // A new server is assigned so the base class's @After has a running one to stop.
        server = stubserver.StubServer.start(0);
    }
}
