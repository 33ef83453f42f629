/*
 * Drives the share sheet through its three targets and checks what each SDK receives and how each
 * answer closes the sheet. `sheet()` launches the sheet with the extras a page's share call
 * passes. A click then leaves its request in static fields: `IWXAPI.lastReq`, or
 * `Tencent.lastShareParams` and `Tencent.lastShareListener`. A WeChat answer arrives by launching
 * the callback activity that the manifest resolves, so `weChatAnswers` must follow a WeChat click.
 * A QQ answer is given by calling the kept listener directly. Every outcome finishes the sheet, so
 * each case opens a fresh one.
 */
package com.dream.www.module.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.dream.www.AppTestBase;
import com.dream.www.R;
import com.dream.www.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 44: a page shared to a WeChat chat, the WeChat timeline or QQ (both SDKs are stand-ins keeping the request); their answers close the sheet. */
public class DreamShareTest extends AppTestBase {

    /**
     * Both the WeChat webpage URL and QQ's targetUrl are compared with this constant, so the
     * extras and the expectations cannot drift apart.
     */
    private static final String LINK = "https://m.app.example/h5/guide";

    /** Opened as the page's share call opens it. */
    private DreamShareActivity sheet() throws Exception {
        // The image is served from the test server's files path; the WeChat case later requires
        // non-empty thumbnail bytes built from it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DreamShareActivity.class)
                .putExtra("title", "梦想").putExtra("desc", "一元梦想").putExtra("link", LINK)
                .putExtra("imgUrl", server.url() + "files/goods4.png");
        return launch(DreamShareActivity.class, intent);
    }

    /** WeChat answers a share by starting the app's callback activity, named as it is in the manifest. */
    private static WXEntryActivity weChatAnswers(int errCode) throws Exception {
        // The callback is addressed by package and class name, not by class reference, so the
        // resolve check below proves the manifest declares exactly that name.
        Intent answer = new Intent().setClassName("com.dream.www", "com.dream.www.wxapi.WXEntryActivity")
                .putExtra(IWXAPI.EXTRA_ERR_CODE, errCode);
        assertEquals(WXEntryActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(answer, 0).activityInfo.name);
        WXEntryActivity entry = launch(WXEntryActivity.class, answer);
        // The callback handles the answer and finishes at once, showing nothing of its own.
        assertTrue(entry.isFinishing());
        return entry;
    }

    @Test
    public void aPageIsSharedToAWeChatChatTheTimelineAndQq() throws Exception {
        DreamShareActivity sheet = sheet();
        click(sheet, R.id.llay_wx_friend);
        // `lastReq` holds only the most recent request, so each scene is read straight after its
        // own click.
        SendMessageToWX.Req chat = IWXAPI.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        // Joining title, description and URL with spaces puts all three in one assertion, and a
        // failure reports them together.
        assertEquals("梦想 一元梦想 " + LINK, chat.message.title + " " + chat.message.description + " "
                + chat.message.mediaObject.webpageUrl);
        assertTrue(chat.message.thumbData.length > 0);
        click(sheet, R.id.llay_wx_quan);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, IWXAPI.lastReq.scene);
        assertEquals(LINK, IWXAPI.lastReq.message.mediaObject.webpageUrl);
        // The answer names no sheet, yet the assertions below show that the one open sheet gets
        // the success toast and finishes.
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());

        // The first sheet has finished, so QQ is tried on a newly launched one.
        sheet = sheet();
        click(sheet, R.id.llay_qq);
        Bundle qq = Tencent.lastShareParams;
        assertEquals("梦想 一元梦想 " + LINK + " " + server.url() + "files/goods4.png", qq.getString("title") + " "
                + qq.getString("summary") + " " + qq.getString("targetUrl") + " " + qq.getString("imageUrl"));
        // QQ's outcome is simulated by calling the listener the sheet registered, here with an
        // empty JSON result.
        Tencent.lastShareListener.onComplete(new JSONObject());
        assertEquals("QQ分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void aCancelledQqOrWeChatShareOrTheCancelButtonClosesTheSheet() throws Exception {
        DreamShareActivity sheet = sheet();
        click(sheet, R.id.llay_qq);
        Tencent.lastShareListener.onCancel();
        assertEquals("QQ分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());
        // The QQ sheet has closed, so the WeChat cancel needs its own sheet.
        DreamShareActivity weChat = sheet();
        click(weChat, R.id.llay_wx_friend);
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("微信分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(weChat.isFinishing());
        DreamShareActivity other = sheet();
        // The cancel row closes the sheet without any SDK call.
        click(other, R.id.llay_cancle);
        assertTrue(other.isFinishing());
    }
}
