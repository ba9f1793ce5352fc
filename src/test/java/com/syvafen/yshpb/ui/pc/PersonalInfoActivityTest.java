/*
 * Drives the profile screens under Robolectric against a local API server. Each test seeds a
 * login, opens the profile from the personal centre, acts through the UI and waits for a screen to
 * finish or a view to change before it reads the server's store. login writes a user through
 * LoginUtil, openProfile taps the user row and follows it to PersonalInfoActivity, and stored
 * reads one user field while holding the store's lock. Nickname, gender, logout, avatar upload,
 * phone binding and password change are each checked on the server's copy and on the app's own
 * state.
 */
package com.syvafen.yshpb.ui.pc;

import static com.syvafen.yshpb.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.setting.ModifyPasswordActivity;
import com.syvafen.yshpb.util.LoginUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.AccountApi;
import apiserver.ApiServer;
import apiserver.Store;

/** Jobs 5-7: profile (nickname, gender, avatar, logout), binding a phone, changing the password. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    /**
     * Assigned anew before each test; stored and the SMS-code lookup read from its store.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    /** Logs in a seeded user (token e-token-uid) through the app's own LoginUtil. */
    private static void login(String uid, String name, String phone, String loginType) {
        // The token follows the e-token-<uid> pattern, so user 10 gets e-token-10. Gender starts
        // as "1", which the gender step later changes to "0".
        UserItem u = new UserItem();
        u.setUid(uid);
        u.setToken("e-token-" + uid);
        u.setUsername(name);
        u.setGender("1");
        u.setVerify("");
        u.setTelphone(phone);
        u.setLoginType(loginType);
        LoginUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), u, false);
    }

    private static PersonalInfoActivity openProfile() {
        // setup() runs the personal centre through create, start and resume, so its views exist
        // before the click.
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        pc.findViewById(R.id.user_layout).performClick();
        // The click only asks for the profile screen to start; next hands that screen back as an
        // activity the test can keep tapping in.
        return next(pc, PersonalInfoActivity.class);
    }

    private String stored(String uid, String key) {
        // The read holds the store's monitor, the same one every other block here locks, so it
        // never overlaps them.
        synchronized (server.store) {
            return Store.text(server.store.find("users", "uid", uid), key);
        }
    }

    @Test
    public void nicknameGenderAndLogout() {
        // User 10 has an empty phone and login type "2". The name screen must first show the
        // seeded nickname before it is replaced.
        login("10", "微博用户c3d4", "", "2");
        PersonalInfoActivity info = openProfile();
        info.findViewById(R.id.username_layout).performClick();
        ModifyUserNameActivity name = next(info, ModifyUserNameActivity.class);
        assertEquals("微博用户c3d4", ((EditText) name.findViewById(R.id.username_edittext)).getText().toString());
        ((EditText) name.findViewById(R.id.username_edittext)).setText("小周");
        name.findViewById(R.id.submit_button).performClick();
        // Submitting is asynchronous, so the store is read only after the name screen has
        // finished.
        TestServer.await(name::isFinishing);
        assertEquals("小周", stored("10", "username"));

        info.findViewById(R.id.gender_layout).performClick();
        // The gender choice is a popup window, not a new screen, so the woman button is looked up
        // in the latest popup's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.woman_button).performClick();
        TextView gender = info.findViewById(R.id.gender_textview);
        // The label must read the app's own woman string, and the server stores that choice as
        // "0".
        TestServer.await(() -> info.getString(R.string.ysh_woman).equals(gender.getText().toString()));
        assertEquals("0", stored("10", "gender"));

        info.findViewById(R.id.logout_button).performClick();
        // Logout asks for confirmation in a dialog. Only the confirm button clears the login and
        // starts the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        assertFalse(LoginUtil.isLogin(info));
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void avatarUpload() throws Exception {
        login("10", "微博用户c3d4", "", "2");
        PersonalInfoActivity info = openProfile();
        info.findViewById(R.id.user_header_layout).performClick();
        assertEquals(1000, shadowOf(TestServer.pickPhoto(info)).getResultCode());
        // The upload counts as done once the small-image URL saved in userinfo_preference points
        // under /upload/. The server's image field must point there too.
        TestServer.await(() -> info.getSharedPreferences("userinfo_preference", 0).getString("image_s_url", "").contains("/upload/"));
        assertTrue(stored("10", "image").contains("/upload/"));
    }

    @Test
    public void bindPhone() {
        login("10", "微博用户c3d4", "", "2");
        PersonalInfoActivity info = openProfile();
        info.findViewById(R.id.telphone_layout).performClick();
        BindTelphoneActivity bind = next(info, BindTelphoneActivity.class);
        ((EditText) bind.findViewById(R.id.telphone_edittext)).setText("13012340010");
        bind.findViewById(R.id.code_button).performClick();
        // The code is read back from the server for the bindphone purpose. Waiting until it is
        // non-null means the code request has reached the server before the code is typed.
        TestServer.await(() -> AccountApi.smsCode(server, "13012340010", "bindphone") != null);
        ((EditText) bind.findViewById(R.id.code_edittext)).setText(AccountApi.smsCode(server, "13012340010", "bindphone"));
        bind.findViewById(R.id.submit_button).performClick();
        TestServer.await(bind::isFinishing);
        assertEquals("13012340010", stored("10", "telphone"));
        // The new phone must reach both the server and the login user held in memory by the
        // application.
        assertEquals("13012340010", YshPBApplication.getInstance().loginUserItem.getTelphone());
    }

    @Test
    public void changePassword() {
        // User 13 logs in with type "1" and a phone, and the old password typed below is 123456.
        login("13", "冯磊", "15012340013", "1");
        PersonalInfoActivity info = openProfile();
        info.findViewById(R.id.pwd_layout).performClick();
        ModifyPasswordActivity pwd = next(info, ModifyPasswordActivity.class);
        ((EditText) pwd.findViewById(R.id.old_password_edittext)).setText("123456");
        ((EditText) pwd.findViewById(R.id.new_password_edittext)).setText("654321");
        ((EditText) pwd.findViewById(R.id.confirm_password_edittext)).setText("654321");
        pwd.findViewById(R.id.submit_button).performClick();
        TestServer.await(pwd::isFinishing);
        assertEquals("654321", stored("13", "password"));
        // Changing the password ends the login and starts the login screen, just as the logout
        // button does.
        assertFalse(LoginUtil.isLogin(pwd));
        assertEquals(LoginActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
    }
}
