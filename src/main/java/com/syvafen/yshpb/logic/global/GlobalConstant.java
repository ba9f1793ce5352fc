/*
 * Static lookup tables that tie list positions to drawable resource ids, display names and request
 * values. Tables meant to be read together are parallel: a caller picks one index and reads that
 * same index from each paired array, so reordering one array and not its partner mismatches icon,
 * label or value. SUB_KINDS_1_RES_ID, SUB_KINDS_2_RES_ID, SUB_KINDS_3_RES_ID and
 * SUB_KINDS_7_RES_ID are the same array object as SUB_KINDS_ITEM_RES_ID, so writing an element
 * through any one of them changes it for all five names. Every sort and filter string table puts
 * its default or no-limit choice at index 0.
 */
package com.syvafen.yshpb.logic.global;

import com.syvafen.yshpb.R;

/**
 * 全局常量：分类图标、名称及筛选条件
 */
public class GlobalConstant {

    /**
     * 首页一级分类名称，下标顺序：jzfw, ydfw, wxfw, ppfw, lyfw, esjy, jypx, bmfw, 其它服务
     */
    public static final String[] KINDS_NAME = {"家政服务", "预订服务", "维修服务", "品牌服务", "旅游服务",
            "二手交易", "教育培训", "便民服务", "其它服务"};

    /**
     * 首页一级分类图标，下标顺序同KINDS_NAME
     */
    public static final int[] KINDS_RES_ID = {R.drawable.ysh_kinds_jzfw, R.drawable.ysh_kinds_ydfw,
            R.drawable.ysh_kinds_wxfw, R.drawable.ysh_kinds_ppfw, R.drawable.ysh_kinds_lyfw,
            R.drawable.ysh_kinds_esjy, R.drawable.ysh_kinds_jypx, R.drawable.ysh_kinds_bmfw};

    /**
     * 分类页头部图标，下标顺序同KINDS_NAME
     */
    public static final int[] SUB_KINDS_RES_ID = {R.drawable.ysh_sub_kinds_jzfw, R.drawable.ysh_sub_kinds_ydfw,
            R.drawable.ysh_sub_kinds_wxfw, R.drawable.ysh_sub_kinds_ppfw, R.drawable.ysh_sub_kinds_lyfw,
            R.drawable.ysh_sub_kinds_esjy, R.drawable.ysh_sub_kinds_jypx, R.drawable.ysh_sub_kinds_bmfw};

    /** 按位置取用的二级分类图标 */
    private static final int[] SUB_KINDS_ITEM_RES_ID = {R.drawable.ysh_sub_kinds_item_1,
            R.drawable.ysh_sub_kinds_item_2, R.drawable.ysh_sub_kinds_item_3, R.drawable.ysh_sub_kinds_item_4,
            R.drawable.ysh_sub_kinds_item_5, R.drawable.ysh_sub_kinds_item_6, R.drawable.ysh_sub_kinds_item_7,
            R.drawable.ysh_sub_kinds_item_8, R.drawable.ysh_sub_kinds_item_9, R.drawable.ysh_sub_kinds_item_10,
            R.drawable.ysh_sub_kinds_item_11, R.drawable.ysh_sub_kinds_item_12, R.drawable.ysh_sub_kinds_item_13,
            R.drawable.ysh_sub_kinds_item_14, R.drawable.ysh_sub_kinds_item_15, R.drawable.ysh_sub_kinds_item_16};

    /** 家政服务(jzfw)二级分类图标，按位置 */
    public static final int[] SUB_KINDS_1_RES_ID = SUB_KINDS_ITEM_RES_ID;

    /** 预订服务(ydfw)二级分类图标，按位置 */
    public static final int[] SUB_KINDS_2_RES_ID = SUB_KINDS_ITEM_RES_ID;

    /** 维修服务(wxfw)二级分类图标，按位置 */
    public static final int[] SUB_KINDS_3_RES_ID = SUB_KINDS_ITEM_RES_ID;

    /** 品牌服务二级分类图标：jiadianshouhou, baoxianshouhou, 4sshouhou */
    public static final int[] SUB_KINDS_4_RES_ID = {R.drawable.ysh_brand_jiadian, R.drawable.ysh_brand_baoxian,
            R.drawable.ysh_brand_4s};

    /** 旅游服务本地游图标：nongjiale, huwaijulebu, zhenrencs, caizhai, yewailuying, tianyicheyouhui */
    public static final int[] SUB_KINDS_5_LOCAL_RES_ID = {R.drawable.ysh_travel_njl, R.drawable.ysh_travel_hwjlb,
            R.drawable.ysh_travel_zrcs, R.drawable.ysh_travel_cz, R.drawable.ysh_travel_ywly,
            R.drawable.ysh_travel_tycyh};

    /** 旅游服务其它图标：tutechan, jingdianmenpiao, gongjiaoluxian, lvxingshe */
    public static final int[] SUB_KINDS_5_OTHER_RES_ID = {R.drawable.ysh_travel_ttc, R.drawable.ysh_travel_jdmp,
            R.drawable.ysh_travel_gjlx, R.drawable.ysh_travel_lxs};

    /** 教育培训(jypx)二级分类图标，按位置 */
    public static final int[] SUB_KINDS_7_RES_ID = SUB_KINDS_ITEM_RES_ID;

    /** 二手交易图标：ershoufang, ershouche, ershouwupin, lianghaochaoshi */
    public static final int[] SECOND_RES_ID = {R.drawable.ysh_second_house, R.drawable.ysh_second_car,
            R.drawable.ysh_second_goods, R.drawable.ysh_second_number};

    /**
     * 便民服务图标：jiankangguwen, feijipiao, huochepiao, weizhangchaxun, kuaidichaxun, yinhangATM,
     * shuidianyingyeting, film, lifeinfo, onlinesearch, numbermarket, qichepiaoyuding, falvguwen, gongjijinchaxun
     */
    public static final int[] KINDS_CONVENIENCE_ID = {R.drawable.ysh_convenience_health,
            R.drawable.ysh_convenience_fj, R.drawable.ysh_convenience_train, R.drawable.ysh_convenience_wz,
            R.drawable.ysh_convenience_kd, R.drawable.ysh_convenience_atm, R.drawable.ysh_convenience_sdm,
            R.drawable.ysh_convenience_film, R.drawable.ysh_convenience_life,
            R.drawable.ysh_convenience_online_search, R.drawable.ysh_convenience_numbermarket,
            R.drawable.ysh_convenience_bus, R.drawable.ysh_convenience_law, R.drawable.ysh_convenience_gjj};

    /** 商家排序（search/business 的 sortby），0为默认 */
    public static final String[] NEAR_SHOP_DEFAULT_ARRAY_ID = {"0", "1", "2", "3"};

    /**
     * Labels shown for the sort choices, parallel to NEAR_SHOP_DEFAULT_ARRAY_ID by index: picking
     * index 2 shows "评价最高" and sends sortby "2", while index 0 keeps the default order and sends
     * "0". Both arrays must keep the same length and order for label and value to match.
     */
    public static final String[] NEAR_SHOP_DEFAULT_ARRAY_NAME = {"默认排序", "距离最近", "评价最高", "人气最高"};

    /** 附近商家距离范围（search/business 的 scope，米），0为全部 */
    public static final String[] NEAR_SHOP_DISTANCE_ARRAY_ID = {"0", "500", "1000", "2000", "5000"};

    /**
     * Labels for the distance filter, parallel to NEAR_SHOP_DISTANCE_ARRAY_ID: index 3 shows
     * "2000米" and sends scope "2000", while index 0 shows "全部" and sends "0" for no distance
     * limit. The label is for display only; the request takes the value from the ID array at the
     * same index.
     */
    public static final String[] NEAR_SHOP_DISTANCE_ARRAY_NAME = {"全部", "500米", "1000米", "2000米", "5000米"};

    /** 二手价格筛选（元），下标0为不限（请求发0），其余按显示文字发送 */
    public static final String[] SECOND_PRICE_ARRAY_STR = {"不限", "0-1000", "1000-5000", "5000-10000",
            "10000-50000", "50000以上"};

    /** 二手房户型筛选，下标0为不限 */
    public static final String[] SECOND_ROOM_ARRAY_STR = {"不限", "一室", "二室", "三室", "四室", "五室以上"};

    /** 二手房面积筛选（平方米），下标0为不限 */
    public static final String[] SECOND_MIANJI_ARRAY_STR = {"不限", "0-50", "50-70", "70-90", "90-120",
            "120-150", "150以上"};
}
