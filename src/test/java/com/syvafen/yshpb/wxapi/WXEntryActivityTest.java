/*
 * Tests the share popup and the Weibo editor under Robolectric, reading the requests the WeChat
 * and Yixin factories record in sentRequests. Each test opens the popup the way sharing pages do,
 * with a description and a web URL, and taps one target. setUp empties the recorded requests and
 * marks WeChat as installed, so tests do not see each other's state. The Weibo path spans two
 * activities: the popup finishes and starts the editor, and that intent is then built into
 * ShareActivity.
 */
package com.syvafen.yshpb.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * The same description and URL go into every share, so each assertion can compare against
     * these constants.
     */
    private static final String DESP = "海州区新开的李记家常菜";
    private static final String URL = "http://127.0.0.1:18631/html5/ad/1";

    @Before
    public void setUp() {
        TestServer.start();
        WXAPIFactory.sentRequests.clear();
        YXAPIFactory.sentRequests.clear();
        // appInstalled is reset to true here because the second test sets it to false.
        WXAPIFactory.appInstalled = true;
    }

    @Test
    public void pageIsSharedToWeChatYixinAndWeibo() {
        String app = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        share(R.id.ysh_share_wx);
        share(R.id.ysh_share_firendcircle);
        assertEquals(2, WXAPIFactory.sentRequests.size());
        SendMessageToWX.Req chat = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        SendMessageToWX.Req timeline = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(1);
        // The chat share must use the session scene and the app name as its title, while the
        // timeline share uses the description as its title.
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals(app, chat.message.title);
        assertEquals(DESP, chat.message.description);
        assertEquals(URL, chat.message.mediaObject.webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
        assertEquals(DESP, timeline.message.title);

        share(R.id.ysh_share_yx);
        share(R.id.ysh_share_yx_firendcircle);
        SendMessageToYX.Req yx = YXAPIFactory.sentRequests.get(0);
        // Yixin scenes are plain ints: 0 for the chat tap and 1 for the circle tap, in the order
        // they were tapped.
        assertEquals(0, yx.scene);
        assertEquals(1, YXAPIFactory.sentRequests.get(1).scene);
        assertEquals(URL, yx.message.messageData.webPageUrl);
        assertEquals(DESP, yx.message.description);

        // Weibo: sign-in through SSO, then the editor posts the text
        WXEntryActivity popup = share(R.id.ysh_share_sina);
        TestServer.await(popup::isFinishing);
        Intent editor = shadowOf(popup).getNextStartedActivity();
        ShareActivity weibo = Robolectric.buildActivity(ShareActivity.class, editor).setup().get();
        String text = ((EditText) weibo.findViewById(R.id.share_edit_text)).getText().toString();
        // The editor text must be the description, then the literal 下载地址：, then the URL, joined
        // with no spaces.
        assertEquals(DESP + "下载地址：" + URL, text);
        weibo.findViewById(R.id.common_title_right).performClick();
        TestServer.await(weibo::isFinishing);
        // The last posted status must equal the editor text exactly.
        assertEquals(text, StatusesAPI.posted.get(StatusesAPI.posted.size() - 1));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingWeChatAndOverlongWeiboTextAreRefusedAndWeChatsAnswerIsShown() {
        WXAPIFactory.appInstalled = false;
        share(R.id.ysh_share_wx);
        assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(WXAPIFactory.sentRequests.isEmpty());

        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        ShareActivity weibo = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ((EditText) weibo.findViewById(R.id.share_edit_text)).setText(new String(new char[141]).replace('\0', '字'));
        weibo.findViewById(R.id.common_title_right).performClick();
        assertEquals("分享内容不能超过140字", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the share popup as the pages that share do, and taps one target. */
    private static WXEntryActivity share(int target) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("desp", DESP).putExtra("webUrl", URL);
        WXEntryActivity popup = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        popup.findViewById(target).performClick();
        return popup;
    }
}
