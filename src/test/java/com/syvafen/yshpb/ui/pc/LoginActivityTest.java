/*
 * Covers the login screen and the screens reached from it, against the test server: phone login
 * with a remembered password, the title bar's layout, a wrong password, QQ and Weibo login,
 * registration with an SMS code, and password reset. openLogin reaches the login screen through
 * the personal centre, type fills an EditText, and stored reads one field of a user found by phone
 * number in the server's store. Asynchronous steps are waited for with TestServer.await on the
 * screen finishing or on toast text. SMS codes are read back from the server with
 * AccountApi.smsCode.
 */
package com.syvafen.yshpb.ui.pc;

import static com.syvafen.yshpb.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.EditText;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.util.LoginUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.AccountApi;
import apiserver.ApiServer;
import apiserver.Store;

/** Jobs 1-4: phone login, QQ/Weibo login, register, forgotten password (all reached from the login screen). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The running API server, whose store stored reads.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    /** The personal centre's login button opens the login screen. */
    private static LoginActivity openLogin() {
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        pc.findViewById(R.id.login_button).performClick();
        Intent intent = shadowOf(pc).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private String stored(String phone, String key) {
        synchronized (server.store) {
            // Looks up the users row whose telphone matches and returns the field key as text,
            // holding the store's lock for the whole lookup.
            return Store.text(server.store.find("users", "telphone", phone), key);
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void phoneLoginRemembersPassword() {
        LoginActivity login = openLogin();
        type(login, R.id.login_telphone_edittext, "15012340011");
        type(login, R.id.login_password_edittext, "123456");
        // Tapping the checkbox layout turns on remember-password; a freshly built LoginActivity
        // must then show the saved password and a checked box.
        login.findViewById(R.id.chekbox_layout).performClick();
        login.findViewById(R.id.login_submit_button).performClick();
        TestServer.await(login::isFinishing);

        // A successful login is checked both with LoginUtil.isLogin and with the application's
        // loginUserItem.
        assertTrue(LoginUtil.isLogin(login));
        UserItem user = YshPBApplication.getInstance().loginUserItem;
        assertEquals("吴凡", user.getUsername());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("123456", ((EditText) again.findViewById(R.id.login_password_edittext)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.login_remember_checkbox)).isChecked());
    }

    /** Laid out at 480x800, the included title bar keeps its 48dp and the fields lie below it, on screen. */
    @Test
    public void titleBarLeavesTheFieldsOnScreen() {
        LoginActivity login = openLogin();
        View root = login.getWindow().getDecorView();
        // Measures and lays out the window at exactly 480x800, so heights and window positions
        // below are real pixel values.
        root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The title bar is taken to be the parent of its centre text.
        View bar = (View) login.findViewById(R.id.common_title_center_text).getParent();
        // 48dp converted to pixels: at density 1.0 that is 48, at 1.5 it is 72.
        assertEquals(Math.round(48 * login.getResources().getDisplayMetrics().density), bar.getHeight());
        View field = login.findViewById(R.id.login_password_edittext);
        int[] at = new int[2];
        field.getLocationInWindow(at);
        // The password field must have height, start no higher than the bar's height and end
        // within the 800-pixel window.
        assertTrue(field.getHeight() > 0 && at[1] >= bar.getHeight() && at[1] + field.getHeight() <= 800);
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = openLogin();
        type(login, R.id.login_telphone_edittext, "15012340011");
        type(login, R.id.login_password_edittext, "654321");
        login.findViewById(R.id.login_submit_button).performClick();
        // The server's message must arrive as a toast, and the screen must stay open with nobody
        // logged in.
        TestServer.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(LoginUtil.isLogin(login));
    }

    @Test
    public void qqAndWeiboLogin() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.qq_layout).performClick();
        TestServer.await(login::isFinishing);
        UserItem qqUser = YshPBApplication.getInstance().loginUserItem;
        assertTrue(LoginUtil.isLogin(login));
        // A QQ login must leave a logged-in user whose login type is "2".
        assertEquals("2", qqUser.getLoginType());

        LoginActivity weibo = openLogin();
        weibo.findViewById(R.id.sina_layout).performClick();
        TestServer.await(weibo::isFinishing);
        UserItem sinaUser = YshPBApplication.getInstance().loginUserItem;
        assertTrue(sinaUser.getUsername().startsWith("微博用户"));
        // A Weibo login from a second login screen must give a Weibo-named user whose uid differs
        // from the QQ user's.
        assertFalse(sinaUser.getUid().equals(qqUser.getUid()));
    }

    @Test
    public void registerWithSmsCode() {
        LoginActivity start = openLogin();
        start.findViewById(R.id.common_title_right).performClick();
        // The title bar's right button opens registration; TestServer.next builds the activity
        // that was started, typed as RegisterActivity.
        RegisterActivity reg = next(start, RegisterActivity.class);
        type(reg, R.id.register_telphone_edittext, "13012345670");
        reg.findViewById(R.id.register_code_button).performClick();
        // Waits until the server has issued a "verifycode" code for this number, then types that
        // code.
        TestServer.await(() -> AccountApi.smsCode(server, "13012345670", "verifycode") != null);
        type(reg, R.id.register_nikename_edittext, "新用户");
        type(reg, R.id.register_password_edittext, "abc123");
        type(reg, R.id.register_sure_password_edittext, "abc123");
        type(reg, R.id.register_code_edittext, AccountApi.smsCode(server, "13012345670", "verifycode"));
        CheckBox protocol = reg.findViewById(R.id.register_protocol_checkbox);
        // With the protocol unchecked, submit must be refused at once with the ysh_check_protocol
        // toast, with no wait; once checked, submit must finish and store the new password and
        // name.
        protocol.setChecked(false);
        reg.findViewById(R.id.register_submit_button).performClick();
        assertEquals(reg.getString(R.string.ysh_check_protocol), ShadowToast.getTextOfLatestToast());
        protocol.setChecked(true);
        reg.findViewById(R.id.register_submit_button).performClick();
        TestServer.await(reg::isFinishing);
        assertEquals("abc123", stored("13012345670", "password"));
        assertEquals("新用户", stored("13012345670", "username"));
    }

    @Test
    public void forgottenPasswordIsReset() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.forget_password_view).performClick();
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.telphone_edittext, "15012340012");
        forget.findViewById(R.id.code_button).performClick();
        // Reset codes are kept under "forgetpwd", apart from registration codes.
        TestServer.await(() -> AccountApi.smsCode(server, "15012340012", "forgetpwd") != null);
        type(forget, R.id.code_edittext, AccountApi.smsCode(server, "15012340012", "forgetpwd"));
        type(forget, R.id.password_edittext, "newpass1");
        type(forget, R.id.confirm_edittext, "newpass1");
        forget.findViewById(R.id.submit_button).performClick();
        TestServer.await(forget::isFinishing);
        // The reset must change the stored password for that number.
        assertEquals("newpass1", stored("15012340012", "password"));
    }
}
