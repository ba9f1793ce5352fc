/*
 * Keeps the signed-in user in two places at once: the application-wide loginUserItem field and the
 * private "userinfo_preference" SharedPreferences file. saveLoginInfo fills both after a
 * successful sign-in. getLoginInfo rebuilds a UserItem from the preferences alone and does not
 * touch the application field. isLogin and getCheckLoginParams read only the in-memory copy, so
 * they report nothing until that field holds a user. login and logout clear the token in both
 * stores and then open LoginActivity; logout also wipes the password and the avatar URLs and
 * closes the calling activity.
 */
package com.syvafen.yshpb.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.ImageItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.pc.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class LoginUtil {

    /**
     * description: 根据是否有token来判断用户是否登陆了
     * @param context
     * @return
     */
    public static boolean isLogin(Context context) {
        // Stays false when there is no user in memory or the token is empty. Only the in-memory
        // token counts here; a token saved in the preferences is not read.
        boolean result = false;

        UserItem userItem = YshPBApplication.getInstance().loginUserItem;
        if(userItem != null){
            String token = userItem.getToken();
            if(!StringUtil.isEmpty(token)){
                result = true;
            }
        }

        return result;
    }

    /**
     * loginUserItem must be non-null here, since setToken is called on it without a check. Only
     * the token is cleared. The uid, username and password stay in memory and on disk.
     */
    public static void login(Context context) {
        UserItem userItem = YshPBApplication.getInstance().loginUserItem;
        userItem.setToken("");
        YshPBApplication.getInstance().loginUserItem = userItem;
        // commit writes synchronously, so the empty token is already on disk before LoginActivity
        // starts.
        SharedPreferences userSettings = context.getSharedPreferences("userinfo_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSettings.edit();
        editor.putString("token","");
        editor.commit();

        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Clears the token, the password and the four image URL keys. The uid, username, imageid and
     * remember_pwd keys are left in the preferences.
     */
    public static void logout(Activity context) {

        SharedPreferences userSettings = context.getSharedPreferences("userinfo_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSettings.edit();
        editor.putString("token", "");
        editor.putString("password","");
        editor.putString("image_url", "");
        editor.putString("image_l_url", "");
        editor.putString("image_m_url", "");
        editor.putString("image_s_url", "");
        editor.commit();

        UserItem userItem = YshPBApplication.getInstance().loginUserItem;
        userItem.setToken("");
        userItem.setPassword("");
        // A fresh ImageItem with empty URLs replaces the user's previous image object instead of
        // editing it.
        ImageItem imageItem = new ImageItem();
        imageItem.setImageUrl("");
        imageItem.setLagreUrl("");
        imageItem.setMiddleUrl("");
        imageItem.setSmallUrl("");
        userItem.setImageItem(imageItem);

        YshPBApplication.getInstance().loginUserItem = userItem;

        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        // Finishing the caller removes the signed-in screen from the back stack, so Back from
        // LoginActivity does not return to it.
        context.finish();
    }

    /**
     * description: 登陆成功后，把用户信息保存到application中
     * @param context
     * @param userItem
     */
    public static void saveLoginInfo(Context context, UserItem userItem, boolean rememberPassword) {
        // A null userItem leaves both the preferences and the application field unchanged.
        if (userItem != null) {
            // The save time is stored under "token_upate_date". getLoginInfo reads the same key
            // with this spelling, so the two must change together.
            long tokenUpdateDate = System.currentTimeMillis();
            String uid = userItem.getUid();
            String username = userItem.getUsername();
            String fullname = userItem.getFullname();
            String groupid = userItem.getGroupid();
            String token = userItem.getToken();
            String verify = userItem.getVerify();
            String gender = userItem.getGender();
            String telphone = userItem.getTelphone();
            String loginType = userItem.getLoginType();
            String password = userItem.getPassword();
            String shopId = userItem.getShopId();
            String shopName = userItem.getShopName();


            SharedPreferences userSettings = context.getSharedPreferences("userinfo_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = userSettings.edit();
            editor.putString("uid", uid);
            editor.putString("username", username);
            editor.putString("fullname", fullname);
            editor.putString("telphone", telphone);
            editor.putString("groupid", groupid);
            editor.putString("token", token);
            editor.putString("verify", verify);
            editor.putString("login_type", loginType);
            editor.putString("gender", gender);
            editor.putString("shopid", shopId);
            editor.putString("shopname", shopName);
            editor.putLong("token_upate_date", tokenUpdateDate);

                // The image keys are written only when the user has an ImageItem. Otherwise the
                // values from an earlier save stay in the file.
                ImageItem imageItem = userItem.getImageItem();
                if (imageItem != null) {
                    editor.putString("imageid", imageItem.getImageid());
                    editor.putString("image_url", imageItem.getImageUrl());
                    editor.putString("image_l_url", imageItem.getLagreUrl());
                    editor.putString("image_m_url", imageItem.getMiddleUrl());
                    editor.putString("image_s_url", imageItem.getSmallUrl());
                }

            String rememberPwd;
            if (rememberPassword) {
                editor.putString("password", password);
                editor.putString("remember_pwd", "1");
                rememberPwd = "1";
            } else {
                editor.putString("password", "");
                editor.putString("remember_pwd", "0");
                rememberPwd = "0";
            }

            editor.commit();


            // A new UserItem is built from the fields read above, rather than storing the caller's
            // object, and the in-memory copy also gets rememberPwd and the save time.
            UserItem saveuserItem = new UserItem();
            saveuserItem.setUid(uid);
            saveuserItem.setUsername(username);
            saveuserItem.setFullname(fullname);
            saveuserItem.setGender(gender);
            saveuserItem.setTelphone(telphone);
            saveuserItem.setPassword(password);
            saveuserItem.setToken(token);
            saveuserItem.setGroupid(groupid);
            saveuserItem.setVerify(verify);
            saveuserItem.setRememberPwd(rememberPwd);
            saveuserItem.setLoginType(loginType);
            saveuserItem.setTokenUpdateDate(tokenUpdateDate);
            saveuserItem.setImageItem(imageItem);
            saveuserItem.setShopId(shopId);
            saveuserItem.setShopName(shopName);
            YshPBApplication.getInstance().loginUserItem = saveuserItem;
        }

    }

    /**
     * description: 从Preference中获取用户登陆信息
     * @param context
     * @return
     */
    public static UserItem getLoginInfo(Context context) {
        // Always returns a non-null item. When a key is missing, it falls back to a default: ""
        // for most strings, "0" for remember_pwd and login_type, "1" for gender, and 0 for the
        // token save time.
        UserItem saveUserItem = new UserItem();

        SharedPreferences userSettings = context.getSharedPreferences("userinfo_preference", Context.MODE_PRIVATE);
        String uid = userSettings.getString("uid", "");
        String username = userSettings.getString("username", "");
        String fullname = userSettings.getString("fullname", "");
        String telphone = userSettings.getString("telphone", "");
        String password = userSettings.getString("password", "");
        String token = userSettings.getString("token", "");
        String groupid = userSettings.getString("groupid", "");
        String verify = userSettings.getString("verify", "");
        String rememberPwd = userSettings.getString("remember_pwd", "0");
        String loginType = userSettings.getString("login_type", "0");
        String gender = userSettings.getString("gender", "1");
        String imageid = userSettings.getString("imageid", "");
        String imageUrl = userSettings.getString("image_url", "");
        String lagreUrl = userSettings.getString("image_l_url", "");
        String middleUrl = userSettings.getString("image_m_url", "");
        String smallUrl = userSettings.getString("image_s_url", "");
        String shopId = userSettings.getString("shopid","");
        String shopName = userSettings.getString("shopname","");
        long tokenUpdateTime = userSettings.getLong("token_upate_date", 0);

        // An ImageItem is always attached, even if no image keys were ever saved, so callers get
        // empty strings rather than a null image.
        ImageItem item = new ImageItem();
        item.setImageid(imageid);
        item.setMiddleUrl(middleUrl);
        item.setImageUrl(imageUrl);
        item.setLagreUrl(lagreUrl);
        item.setSmallUrl(smallUrl);
        saveUserItem.setImageItem(item);
        saveUserItem.setUid(uid);
        saveUserItem.setUsername(username);
        saveUserItem.setFullname(fullname);
        saveUserItem.setTelphone(telphone);
        saveUserItem.setPassword(password);
        saveUserItem.setToken(token);
        saveUserItem.setGroupid(groupid);
        saveUserItem.setVerify(verify);
        saveUserItem.setLoginType(loginType);
        saveUserItem.setRememberPwd(rememberPwd);
        saveUserItem.setGender(gender);
        saveUserItem.setShopId(shopId);
        saveUserItem.setShopName(shopName);
        saveUserItem.setTokenUpdateDate(tokenUpdateTime);

        return saveUserItem;
    }

    /**
     * Builds a new map on each call holding "uid" and "token" from the in-memory user. Both are ""
     * when no user is loaded.
     */
    public static Map<String, Object> getCheckLoginParams() {
        Map<String, Object> map = new HashMap<>();
        String uid = "";
        String token = "";

        UserItem userItem = YshPBApplication.getInstance().loginUserItem;
        if(userItem != null){
            uid = userItem.getUid();
            token = userItem.getToken();
        }

        map.put("uid", uid);
        map.put("token", token);
        return map;
    }

}
