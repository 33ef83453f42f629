/*
 * Exercises posting, listing and viewing win shares against the test server. Setup goes straight
 * to the server: `post()` sends form-encoded requests, `win()` gives a user a confirmed win
 * record, and `share()` uploads a share in the same encrypted form the share screen sends. The
 * screens are then launched and read through `screen()`. Photo picking is driven by tapping the
 * grid's last cell, choosing in the picker dialog and feeding a result back with `receiveResult`.
 * PNG files written to the cache dir serve as the picked images. Finally the stored shares are
 * read back with `post()` to compare with what the screens showed.
 */
package com.dream.www.module.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.www.AppTestBase;
import com.dream.www.R;
import com.dream.www.download.ApiClient;
import com.dream.www.download.CryptoUtil;
import com.dream.www.module.product.DreamRecordActivity;
import com.foamtrace.photopicker.PhotoPreviewActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Jobs 39-42: posting a win share with photos, my shares, all shares and a share's detail. */
public class ShareTest extends AppTestBase {

    /** Posts a form straight to the stub, for a test's own setup and checks. */
    private JsonObject post(String path, String... keyValues) throws Exception {
        // `keyValues` is read two at a time as key then value; for example "uid","7","id","3"
        // becomes uid=7&id=3. An odd count throws on the last key.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Only values are URL-encoded; keys are appended as they are.
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // Writing a body with output enabled makes HttpURLConnection send a POST.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The whole response is read as UTF-8 and must be a JSON object, or `getAsJsonObject`
        // throws.
        return JsonParser.parseString(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** Gives the user a received win of the power bank (10 times): buys its whole period, reveals, ships, confirms. */
    private String win(StubServer.User user) throws Exception {
        // Ten times of this goods cost 100 coins, as the record row's "我已参与：100币" confirms, so the
        // buy below is always affordable.
        user.coin += 100;
        // The current period is looked up on every call, so a second `win()` buys the period that
        // opened after the first was revealed.
        String period = server.shop.currentPeriod("4");
        assertEquals(200, post("goods/buy", "uid", user.id, "id", period, "times", "10").get("status").getAsInt());
        server.shop.revealNow(period);
        // The first entry of the user's win records is taken as the win just revealed.
        String record = post("user/winRecord", "uid", user.id).getAsJsonObject("result").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("id").getAsString();
        // Shipping and then confirming puts the record in the received state that the share checks
        // rely on.
        server.shop.ship(record, "顺丰", "SF100");
        post("user/confirm", "uid", user.id, "id", record);
        return record;
    }

    /** Shares a win as the share screen sends it, with the given number of photos. */
    private void share(StubServer.User user, String record, String content, int photos) throws Exception {
        // The same parameter map the share screen builds; it is turned into JSON and encrypted
        // before upload.
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.id);
        params.put("id", record);
        params.put("content", content);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            // Each photo is a separate temp file, so uploads never share a path.
            paths.add(png(0xFF3366CC).getPath());
        }
        // `uploadShare` answers "success" only when the server accepted the share.
        assertEquals("success", ApiClient.uploadShare(CryptoUtil.encrypt(new Gson().toJson(params)), paths));
    }

    /**
     * Writes a 40×30 bitmap filled with one colour as a lossless PNG. `createTempFile` gives each
     * call a unique name in the cache dir.
     */
    private static File png(int argb) throws Exception {
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(argb);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A depth-first search that returns the first TextView whose whole text equals `text`, or
     * null. A null result makes `tap` throw.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(View view) {
        view.performClick();
        // Click handlers may post work to the main looper; idling it lets that work run before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the grid's add cell, then the picker's choice; returns the photo request it starts. */
    private static Intent pickWith(ShareWinActivity form, String choice) {
        GridView grid = form.findViewById(R.id.gv_photo);
        // The add cell is always the grid's last item, so its position is the count minus one.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The picker's choices appear in the most recent dialog, found there by their label.
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice));
        // The started request is returned so that the caller can later deliver a result to it.
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    /** The gallery answers with these photos. */
    private static void pickFromGallery(ShareWinActivity form, int photos) throws Exception {
        Intent request = pickWith(form, "从相册选择");
        // The first URI creates the ClipData; further ones are added in the loop. With `photos` 1
        // the loop adds nothing.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(png(0xFFCC3333)));
        for (int i = 1; i < photos; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(png(0xFF33CC33))));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // A RESULT_OK answer carrying ClipData is how the gallery returns several choices at once.
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, picked);
    }

    /**
     * Opens the form directly with a record id and goods name, bypassing the records screen.
     */
    private static ShareWinActivity shareForm(String record) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareWinActivity.class);
        return launch(ShareWinActivity.class, intent.putExtra("id", record).putExtra("name", "移动电源"));
    }

    @Test
    public void aWinIsSharedFromTheWinRecordsWithTheTypedTextAndPhotos() throws Exception {
        StubServer.User user = loggedIn("13800000021");
        win(user);
        String record = win(user);
        DreamRecordActivity records = launch(DreamRecordActivity.class);
        // The records load asynchronously; `idleUntil` waits until a row offers sharing.
        assertTrue(idleUntil(() -> screen(records).contains("我要晒单")));
        ListView list = records.findViewById(R.id.listView);
        // The stored share is later checked to belong to `record`, the second win, which ties
        // adapter row 1 to that win.
        tap(withText(list.getAdapter().getView(1, null, list), "我要晒单"));
        IntentForResult started = shadowOf(records).getNextStartedActivityForResult();
        // The records screen must start the form for a result with this request code; the same
        // started intent later carries the form's result back.
        assertEquals(273, started.requestCode);
        ShareWinActivity form = launch(ShareWinActivity.class, started.intent);

        click(form, R.id.llay_ok);
        // An empty text is refused with a toast before anything is uploaded.
        assertEquals("请填写分享中奖感言", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.ed_content)).setText("收到了，很开心");
        pickFromGallery(form, 2);
        // After two gallery photos the camera adds a third. The camera writes into the
        // EXTRA_OUTPUT file, so a PNG is copied to that path before answering with an empty
        // intent.
        Intent camera = pickWith(form, "拍照");
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(png(0xFF3333CC).toPath(), new File(shot.getPath()).toPath());
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());

        // A tap on a picked photo previews it; removing it there leaves the grid one photo fewer.
        GridView grid = form.findViewById(R.id.gv_photo);
        // Position 0 is the first picked photo, not the add cell.
        grid.performItemClick(null, 0, 0);
        IntentForResult preview = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PhotoPreviewActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(preview.intent, 0).activityInfo.name);
        PhotoPreviewActivity photos = launch(PhotoPreviewActivity.class, new Intent(preview.intent));
        // The preview title is position over total: the first of three photos.
        assertEquals("1/3", photos.getTitle().toString());
        tap(withText(photos.getWindow().getDecorView(), "删除"));
        tap(withText(photos.getWindow().getDecorView(), "完成"));
        // The preview's result code and intent are handed back to the form as the real result
        // delivery would.
        shadowOf(form).receiveResult(preview.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        // Three cells: the two photos kept plus the add cell.
        assertEquals(3, grid.getAdapter().getCount());
        click(form, R.id.llay_ok);
        // The upload runs asynchronously; the form finishes only after it succeeds.
        assertTrue(idleUntil(form::isFinishing));
        assertEquals("晒单成功", ShadowToast.getTextOfLatestToast());

        // The stub decrypted the params: the share is the typed text on the tapped record, with the two kept photos.
        JsonObject stored = post("user/shareall").getAsJsonObject("result").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("收到了，很开心", stored.get("content").getAsString());
        assertEquals(2, stored.getAsJsonArray("pic").size());
        assertEquals(record, post("user/shareDetail", "id", stored.get("id").getAsString())
                .getAsJsonObject("result").get("goods_order_id").getAsString());
        // Returning the form's result to the records screen makes it refresh. The shared row then
        // offers "查看晒单", while the other win keeps "我要晒单".
        shadowOf(records).receiveResult(started.intent, shadowOf(form).getResultCode(), null);
        assertTrue(screen(records), screen(records).contains("查看晒单|移动电源|参与期号: 1|我已参与：100币|查看详情|交易完成|查看物流|我要晒单"));
    }

    @Test
    public void myShareListsOnlyTheUsersOwnShares() throws Exception {
        StubServer.User other = server.addUser("13800000023", "abc123");
        // Another user's share is set up first, so the list below must filter by owner and not
        // merely be non-empty.
        share(other, win(other), "别人的晒单", 1);
        StubServer.User user = loggedIn("13800000022");
        MyShareWinActivity empty = launch(MyShareWinActivity.class);
        // A user with no shares sees the empty message.
        assertTrue(idleUntil(() -> screen(empty).contains("您还没有晒单")));

        share(user, win(user), "第一次中奖", 1);
        share(user, win(user), "第二次中奖", 2);
        MyShareWinActivity mine = launch(MyShareWinActivity.class);
        assertTrue(idleUntil(() -> screen(mine).contains("没有更多了")));
        String screen = screen(mine);
        // The newest share comes first; each row shows goods name, a date-time and the text.
        assertTrue(screen, screen.matches(".*移动电源\\|[-0-9: ]+\\|第二次中奖\\|移动电源\\|[-0-9: ]+\\|第一次中奖\\|没有更多了.*"));
        assertFalse(screen, screen.contains("别人的晒单") || screen.contains("您还没有晒单"));
    }

    @Test
    public void allSharesListEveryonesNewestFirstAndOpenTheTappedOne() throws Exception {
        StubServer.User user = server.addUser("13800000024", "abc123");
        StubServer.User other = server.addUser("13800000025", "abc123");
        share(user, win(user), "第一次中奖", 1);
        share(other, win(other), "别人的晒单", 1);
        GloryShareActivity all = launch(GloryShareActivity.class);
        assertTrue(idleUntil(() -> screen(all).contains("没有更多了")));
        String screen = screen(all);
        // Two users win periods 1 and 2 of the same goods in turn, and the later share is listed
        // first.
        assertTrue(screen, screen.matches(".*期号: 2\\|别人的晒单\\|.*期号: 1\\|第一次中奖\\|没有更多了.*"));

        ((ListView) all.findViewById(R.id.listView)).performItemClick(null, 2, 0);
        String newest = post("user/shareall").getAsJsonObject("result").getAsJsonArray("list").get(1)
                .getAsJsonObject().get("id").getAsString();
        assertEquals(newest, nextStarted(all).getStringExtra("id"));
    }

    @Test
    public void aShareDetailShowsItsPeriodLuckyCodeTextAndPhotos() throws Exception {
        StubServer.User user = server.addUser("13800000026", "abc123");
        share(user, win(user), "第一次中奖", 2);
        JsonObject stored = post("user/shareall").getAsJsonObject("result").getAsJsonArray("list").get(0).getAsJsonObject();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDetailActivity.class);
        ShareDetailActivity detail = launch(ShareDetailActivity.class, intent.putExtra("id", stored.get("id").getAsString()));
        assertTrue(idleUntil(() -> screen(detail).contains("第一次中奖")));
        // The period's lucky code is fetched from the server so that the detail's code can be
        // compared exactly.
        String lucky = post("goods/getWiner", "id", stored.get("goods_period_id").getAsString())
                .getAsJsonObject("result").get("lucky_code").getAsString();
        assertTrue(screen(detail), screen(detail).matches(
                ".*获得商品: 移动电源\\|参与期号: 1\\|本期参与: 100币\\|幸运号码: " + lucky + "\\|揭晓时间: .*\\|第一次中奖\\|.*"));
        // The photo view here is a ListView despite its id; it holds one row per uploaded photo.
        assertEquals(2, ((ListView) detail.findViewById(R.id.gv_photo)).getAdapter().getCount());
    }

    /** Ten shares fill a page; "查看更多" asks for those after the last one shown, and an empty page ends the list. */
    @Test
    public void allSharesPageOnAfterTheLastShownShare() throws Exception {
        StubServer.User user = server.addUser("13800000027", "abc123");
        // Eleven shares with no photos, each on its own newly won period: one more than a page.
        for (int i = 1; i <= 11; i++) {
            share(user, win(user), "晒单" + i, 0);
        }
        GloryShareActivity all = launch(GloryShareActivity.class);
        ListView list = all.findViewById(R.id.listView);
        // The first page ends at "晒单2" followed by the load-more row; "晒单1" is not yet shown.
        assertTrue(idleUntil(() -> screen(all).contains("晒单2|查看更多")));
        assertFalse(screen(all), screen(all).contains("晒单1|"));
        // The last adapter row is the load-more row; tapping it requests the shares after the last
        // one shown.
        tap(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
        assertTrue(idleUntil(() -> screen(all).contains("晒单2|") && screen(all).contains("晒单1|没有更多了")));
        // The adapter holds the 11 shares plus two further rows.
        assertEquals(11, list.getAdapter().getCount() - 2);
    }

    @Test
    public void theShareFormCutsTextAtAHundredAndTakesNinePhotosAtMost() throws Exception {
        ShareWinActivity form = shareForm("1");
        char[] text = new char[120];
        Arrays.fill(text, '好');
        ((EditText) form.findViewById(R.id.ed_content)).setText(new String(text));
        // Input is cut to 100 characters, and the counter then shows none left.
        assertEquals(100, ((EditText) form.findViewById(R.id.ed_content)).getText().length());
        assertEquals("0", ((TextView) form.findViewById(R.id.tv_word_count)).getText().toString());

        // Twelve photos are offered in two picks; the grid keeps nine photos plus the add cell.
        pickFromGallery(form, 6);
        pickFromGallery(form, 6);
        GridView grid = form.findViewById(R.id.gv_photo);
        assertEquals(10, grid.getAdapter().getCount());
        View addCell = grid.getAdapter().getView(9, null, grid);
        // With nine photos the add cell stays in the grid but its image is hidden.
        assertEquals(View.GONE, addCell.findViewById(R.id.imageView).getVisibility());
    }

    /** A win already shared (say from another phone): the server refuses, the form stays with its text. */
    @Test
    public void aShareTheServerRefusesKeepsTheFormOpen() throws Exception {
        StubServer.User user = loggedIn("13800000028");
        String record = win(user);
        ShareWinActivity form = shareForm(record);
        // The win is shared directly first, so the form's later submit hits a record the server
        // already holds a share for.
        share(user, record, "先晒了", 0);
        ((EditText) form.findViewById(R.id.ed_content)).setText("再晒一次");
        click(form, R.id.llay_ok);
        assertTrue(idleUntil(() -> "晒单失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(form.isFinishing());
        // The server keeps the first share's text; the refused one is never stored.
        assertEquals("先晒了", post("user/shareall").getAsJsonObject("result").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("content").getAsString());
    }
}
