package com.syvafen.yshpb.logic.global;

import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.UserItem;

/**
 * 上传文件时使用的登录信息：取自当前登录用户
 */
public class ForumLoginInfo {

    /** 上传校验串：登录用户的token */
    public static String getUploadhash() {
        UserItem user = YshPBApplication.getInstance().loginUserItem;
        return user == null ? "" : user.getToken();
    }

    public static String getLoginUserId() {
        UserItem user = YshPBApplication.getInstance().loginUserItem;
        return user == null ? "" : user.getUid();
    }

    /** 登录Cookie */
    public static String getLoginCookie() {
        return SecodeCookie.getSecureCookie();
    }
}
