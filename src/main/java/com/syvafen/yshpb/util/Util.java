/*
 * Static helpers for null-safe text, display strings for prices, distances and counts, and pixel
 * and status bar sizes. They also cover a network check that toasts on failure, phone and ID card
 * checks, file names and folders, and the recent-category history. Only saveHistoryData keeps
 * shared state: on each call it rebuilds the "|"-joined history in SharedPreferencesUtil, capped
 * at HISTORY_MAX entries.
 */
package com.syvafen.yshpb.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.KindItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具类
 */
public class Util {

    private static final String TAG = "===Util===";

    /** 最近浏览的分类最多保存条数 */
    private static final int HISTORY_MAX = 10;

    /** 电信号段 */
    private static final String TELECOM_REGEX = "^(133|149|153|173|177|180|181|189|191|199)\\d{8}$";

    /**
     * null转成空串
     */
    public static String checkNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * A price that parses as a number is shown as a double ("12" gives "12.0"); other text is shown
     * as given, and null as "".
     */
    public static String formatPrice(String price) {
        String value = checkNull(price);
        try {
            // parseDouble also trims spaces and accepts forms like "1e3", which is shown as
            // "1000.0".
            return String.valueOf(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static int dpToPixel(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5
        // + 0.5, which is 23 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 距离（米）转显示文字：不足1千米显示米，否则显示千米
     */
    public static String getDistanceStr(double distance) {
        if (distance < 1000) {
            // The cast truncates, so 999.9 shows as "999m".
            return (int) distance + "m";
        }
        // One decimal, rounded: 1540 gives "1.5km".
        return String.format(Locale.CHINA, "%.1fkm", distance / 1000);
    }

    /**
     * 次数转显示文字：一万以上显示x.x万
     */
    public static String getPhoneCountStr(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Float division keeps the fraction that integer division would drop: 12345 gives "1.2万".
        return String.format(Locale.CHINA, "%.1f万", count / 10000f);
    }

    /**
     * 取状态栏高度，保存到GlobalVariable.statusBarHeight
     */
    public static int getStatusBarHeight(Activity activity) {
        int height = 0;
        // Looks up the platform's dimension resource by name. If the resource is absent, 0 is both
        // returned and stored globally.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            height = activity.getResources().getDimensionPixelSize(resId);
        }
        GlobalVariable.statusBarHeight = height;
        return height;
    }

    /**
     * 检查网络是否可用，不可用时提示
     */
    public static boolean checkNetWorkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager counts as no network, so the method toasts and returns false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * 手机号或固定电话（区号可带-）
     */
    public static boolean isPhone(String phone) {
        if (phone == null) {
            return false;
        }
        // Accepts an 11-digit mobile number. It also accepts a 0-led area code of 2 or 3 more
        // digits, an optional hyphen and 7 or 8 digits ("010-12345678"), or a bare local number of
        // 7 or 8 digits.
        return isPhoneNumber(phone) || phone.matches("^0\\d{2,3}-?\\d{7,8}$") || phone.matches("^\\d{7,8}$");
    }

    /**
     * 11位手机号
     */
    public static boolean isPhoneNumber(String phone) {
        // A 1, then a digit from 3 to 9, then nine more digits: "13812345678" passes, while
        // "12345678901" fails on its second digit.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 是否中国电信手机号
     */
    public static boolean isTelecomNumber(String phone) {
        return phone != null && phone.matches(TELECOM_REGEX);
    }

    /**
     * 身份证号：15位数字，或18位（末位可为X）且校验位正确
     */
    public static boolean isIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Fifteen-digit numbers pass without any check-digit test.
        if (idCard.matches("^\\d{15}$")) {
            return true;
        }
        if (!idCard.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        // Each of the first 17 digits is multiplied by its weight. The sum modulo 11 picks the
        // expected code from checkCodes, and the 18th character must equal it, with a lowercase x
        // counted as X.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checkCodes = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == checkCodes[sum % 11];
    }

    /**
     * 两个 yyyy-MM-dd 日期比较：选择的日期早于当前日期时返回true（不可选）
     */
    public static boolean isLegalDate(String selectDate, String currentDate) {
        // Compares by string order, which follows date order only when both strings are
        // zero-padded yyyy-MM-dd. Equal dates give false.
        return selectDate.compareTo(currentDate) < 0;
    }

    public static boolean isHasSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 创建目录（含父目录）并返回
     */
    public static File makeDirs(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 按当前时间生成文件名；type 0 图片(.jpg) 1 语音(.amr) 2 视频(.mp4)
     */
    public static String getFileNameByTime(int type) {
        String[] suffixes = {".jpg", ".amr", ".mp4"};
        // A type outside 0 to 2 gives a name with no extension instead of an exception.
        String suffix = type >= 0 && type < suffixes.length ? suffixes[type] : "";
        // Names made by separate calls differ only when the calls fall in different milliseconds.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + suffix;
    }

    /**
     * 把字符串中的汉字转成 \\uXXXX 形式，其它字符不变
     */
    public static String chinaToUnicode(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Only chars in this range are escaped; Chinese punctuation and everything else are
            // copied as they are.
            if (c >= 0x4E00 && c <= 0x9FA5) {
                sb.append("\\u").append(Integer.toHexString(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 字符串长度：汉字等非ASCII字符算2，其它算1
     */
    public static int getStrLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Counts UTF-16 chars, so a character outside the BMP, stored as two chars, counts 4;
            // "ab中" counts 4.
            length += str.charAt(i) > 0x7F ? 2 : 1;
        }
        return length;
    }

    /**
     * 日志TAG（android的TAG最长23个字符）
     */
    public static String makeLogTag(Class<?> cls) {
        String tag = "yshpb_" + cls.getSimpleName();
        // The "yshpb_" prefix is 6 chars, so a simple name longer than 17 chars is cut.
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    /**
     * 把点击的分类存入最近浏览（sp_key_history_data，JSON对象以"|"连接）；
     * 同一分类只保留一条，最新的在最前。
     */
    public static void saveHistoryData(Context context, KindItem item) {
        if (item == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("id", item.getId());
            json.put("name", checkNull(item.getName()));
            json.put("identify", checkNull(item.getIdentify()));
            json.put("wapUrl", checkNull(item.getWapUrl()));
            json.put("iconUrl", checkNull(item.getIconUrl()));
            json.put("topIconUrl", checkNull(item.getTopIconUrl()));
            // The new entry goes first and older ones are appended after it, which keeps the
            // history newest-first.
            StringBuilder sb = new StringBuilder(json.toString());
            String old = SharedPreferencesUtil.getSharedPreferences(context, "sp_key_history_data", "");
            // count starts at 1 for the new entry, so at most HISTORY_MAX - 1 old entries survive;
            // with ten stored, the oldest is dropped.
            int count = 1;
            if (!TextUtils.isEmpty(old)) {
                // split takes a regex, so the pipe sits in a character class to be matched
                // literally.
                for (String entry : old.split("[|]")) {
                    if (count >= HISTORY_MAX) {
                        break;
                    }
                    try {
                        JSONObject oldJson = new JSONObject(entry);
                        // Dropping the stored entry with the same id moves a repeated click to the
                        // front instead of adding a second copy. optInt reads a missing id as 0.
                        if (oldJson.optInt("id") == item.getId()) {
                            continue;
                        }
                    } catch (JSONException e) {
                        // Entries that don't parse are dropped on this rewrite and don't count
                        // toward the cap.
                        continue;
                    }
                    sb.append("|").append(entry);
                    count++;
                }
            }
            SharedPreferencesUtil.saveSharedPreferences(context, "sp_key_history_data", sb.toString());
        } catch (JSONException e) {
            // A failure while building the new entry leaves the stored history unchanged.
            LogX.getInstance().e(TAG, e.toString());
        }
    }
}
