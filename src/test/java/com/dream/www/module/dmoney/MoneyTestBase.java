/*
 * Sets up shared state for the money and bank card tests by posting forms straight to the stub
 * backend: it binds a card, creates deposits and marks them paid. The screens under test then find
 * that state already on the server. boundCard and paidDeposit both read server.money.lastOrderId
 * right after a post, so each post must be followed by that lookup before another order is made
 * for the same user. awaitScreen and idleFast advance Robolectric's main looper so that queued
 * HTTP callbacks get delivered.
 */
package com.dream.www.module.dmoney;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dream.www.AppTestBase;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.StubServer;

/** What the money and bank-card tests share: a bound card and paid deposits on the stub backend. */
public abstract class MoneyTestBase extends AppTestBase {

    /** Binds the card through the backend's binding endpoints, as the app's binding screens do. */
    protected void boundCard(StubServer.User user, String cardNo, String mobile) throws Exception {
        // The SMS step leaves an order on the server. Confirm needs that order's id and the code
        // the server recorded for the card mobile, so these two posts must run in this order.
        post("bindcard/sendsms", "uid", user.id, "cardno", cardNo, "mobile", mobile, "username", "张三",
                "idcard", "110101199001011234");
        post("bindcard/confirm", "uid", user.id, "id", server.money.lastOrderId(user.id), "sms", server.lastSms(mobile));
    }

    /** A deposit order of the amount (yuan), paid at the given time (s). */
    protected String paidDeposit(StubServer.User user, String yuan, long paidAtSeconds) throws Exception {
        post("deposit/appCharge", "uid", user.id, "pay_type", "5", "amount", yuan);
        // The order id is read back at once and then marked paid at paidAtSeconds. Callers pick
        // that time to date a deposit inside or before the current month.
        String id = server.money.lastOrderId(user.id);
        server.money.markPaid(id, paidAtSeconds);
        return id;
    }

    /**
     * keyValues alternates names and values. Only the values are URL-encoded, so post("x", "a", "1
     * 2") sends the body a=1+2. An odd count makes keyValues[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    protected void post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the body written below.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Opening the input stream is what waits for the reply. A status of 400 or more makes
        // getInputStream throw, so a failing endpoint fails the calling test.
        connection.getInputStream().close();
    }

    /** Waits for the backend's replies until the activity shows the text. */
    protected static void awaitScreen(Activity activity, String text) throws Exception {
        // The whole screen text is the failure message, so a timeout reports what was shown
        // instead.
        assertTrue(screen(activity), idleUntil(() -> screen(activity).contains(text)));
    }

    /** Runs the main looper's clock quickly through the given millis, letting HTTP replies in between. */
    protected static void idleFast(long millis) throws InterruptedException {
        // Steps are 500 ms rounded up: 1200 runs three steps (t = 0, 500, 1000). Each 60 ms real
        // sleep gives the stub server thread time to answer before the next step delivers its
        // reply.
        for (long t = 0; t < millis; t += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(60);
        }
    }
}
