/*
 * Collects the relative request paths of the app's server API as string constants, grouped by
 * feature: accounts and payment, hospital booking, shops and orders, coupons, used cars, life
 * information and more. The paths carry no leading slash, and PATH_PRE holds the "/api/" prefix
 * separately. Three nested interfaces group the personal-center, settings and second-hand-market
 * paths, and a few of their values repeat top-level ones. Interface fields are implicitly public
 * static final, so each string is a compile-time constant inlined into the classes that read it,
 * and changing one means rebuilding those classes.
 */
package com.syvafen.yshpb.logic.global;

public interface HttpAddressProperties {

	/**
	 * The only path here with capitalized segments; URL paths are case-sensitive on many servers,
	 * so the casing is part of the value.
	 */
	public static final String LOAD_URL = "Index/index";

	/*------------注册登录模块------------*/
	public static final String PATH_PRE = "/api/";

	/**
	 * Each path below is relative with no leading slash; PATH_PRE already ends in one, so joining
	 * PATH_PRE + REGISTER gives "/api/user/register" with a single separator.
	 */
	public static final String REGISTER = "user/register";// 注册
	public static final String LOGIN = "user/login";// 登录
	public static final String PHONE_COUNT_URL = "user/dial";// 拨打电话计数接口
	public static final String LOGIN_OTHER = "thirdlogin/thirdlogin";// 其他登录方式
	public static final String SEND_SMS = "msg/send";
	/**
	 * WAP_EPAY_URL and EPAY_URL differ only by the "wap" prefix on the first segment;
	 * HEALTH_PAY_OTHER_URL and WAP_HEALTH_PAY_OTHER_URL follow the same pattern.
	 */
	public static final String WAP_EPAY_URL = "wapepay/orderpay"; // 号码百事通支付基础地址
	public static final String EPAY_URL = "epay/orderpay"; // 支付
	/**
	 * Shares the "epay/" group with EPAY_URL but names a different action, so the two are not
	 * interchangeable.
	 */
	public static final String BEST_PAY_URL = "epay/epayorder"; // 翼支付订单
	public static final String PUBLIC_INFO_URL = "publish/publishInfo"; // 发布信息
	public static final String PUBLIC_NOTES_URL = "publish/publishNotes"; // 发布笔记

	/*------------地区搜索相关接口-------------*/
	public static final String HOSPITAL_AREA_URL = "area/query"; // 地区(区域/商圈/分类)查询

	/*------------医院相关接口---------------*/
	public static final String HOSPITAL_LIST_URL = "hospital/list"; // 医院列表

	/*------------科室相关接口---------------*/
	public static final String DEPARTMENT_LIST_URL = "department/list"; // 科室列表

	/*------医生相关接口----------*/
	public static final String DOCTOR_LIST_URL = "doctor/list"; //医生列表
	public static final String DOCTOR_INFO_URL = "doctor/detail"; //医生详情
	public static final String DOCTOR_TIME_URL = "doctor/scheme"; //医生出诊时间表
	public static final String HEALTH_RESOURCE_URL = "doctor/resource"; //医生号源

	/*------------挂号相关接口------------*/
	public static final String HEALTH_ORDER_CREATE_URL = "subscribe/order"; // 预约挂号
	public static final String HEALTH_ORDER_LIST_URL = "subscribe/orderquery"; // 预约查询
	public static final String HEALTH_CANCEL_ORDER_URL = "subscribe/cancerorder"; // 取消预约
	/**
	 * Cancelling a booking (HEALTH_CANCEL_ORDER_URL) goes to the subscribe group, while this
	 * cancellation goes to the hospital group.
	 */
	public static final String HEALTH_CANCEL_REGISTER_URL = "hospital/cancelreg"; // 取消挂号
	public static final String HEALTH_IS_BIND_PHONE_URL = "user/isbindphone"; // 是否绑定手机号
	/**
	 * Despite the constant name, the path segment is "isregister"; code should pick the constant
	 * by its value, not its name.
	 */
	public static final String HEALTH_IS_PAYMENT_URL = "hospital/isregister"; // 是否已支付
	public static final String HEALTH_PAY_CTCC_URL = "hospital/cnpay"; // 电信支付
	public static final String HEALTH_PAY_OTHER_URL = "hospital/hospitalpay"; // 其他支付
	public static final String WAP_HEALTH_PAY_OTHER_URL = "hospital/hospitalepay"; // 其他支付(wap)

	/*------------就诊人相关接口------------*/
	public static final String PATIENTS_LIST_URL = "patient/query"; // 就诊人列表
	public static final String PATIENTS_REGISTER_URL = "patient/register";// 就诊人注册
	public static final String PATIENTS_LOGOUT_URL = "patient/logout";// 就诊人注销

	/*------------图片上传模块------------*/
	public static final String UPLOAD_ATTACH = "attachment/attachImg"; // 上传图片文件(另存草稿)
	public static final String BIND_ATTACH = "attachment/bindimg"; // 绑定图片文件(发布信息)

	/*------------ 分类相关---------*/
	public static final String CATEGORY_LIST_URL = "category/list"; // 分类列表
	public static final String HOT_KIND_URL = "hotmodel/list"; // 热门分类

	/*------------ 医院品牌服务项目 --------------*/
	public static final String BRAND_LIST_URL = "brand/brandlist";
	public static final String BRAND_TYPE_URL = "brand/brandtype";
	public static final String BRAND_SERVICE_LIST_URL = "brand/servicelist";

	/*------------ 商品相关----------------*/
	public static final String GOODS_LIST_URL = "goods/list";
	public static final String GOODS_KINDS_LIST_URL = "goods/category";
	public static final String GOODS_DETAIL_URL = "goods/detail";
	
	/*-----------商品标签相关----------*/
	public static final String GOODS_TAG_LIST_URL = "goodtag/tags";

	/*------------ 订单相关---------------*/
	public static final String ORDER_MEAL_TYPE_LIST_URL = "category/attrs";
	public static final String ORDER_CREATE_URL = "order/create";
	/**
	 * ORDER_ATTRIBUTE_LIST and ORDER_PRICE_LIMIT lack the _URL suffix that most neighbours carry;
	 * the name difference has no effect on the value.
	 */
	public static final String ORDER_ATTRIBUTE_LIST = "attribute/list";
	public static final String ORDER_PRICE_LIMIT = "order/pricecontrol";
	public static final String ORDER_COUPONS_URL = "order/bindcoupons";
	public static final String NEW_ORDER_LIST_URL = "order/neworders";

	/*------------ 商家相关---------------*/
	public static final String SHOP_KEYWORD_SEARCH_URL = "search/keyword";
	public static final String SHOP_SEARCH_URL = "search/business";
	public static final String SHOP_INFO_URL = "shop/shopInfo";
	public static final String SHOP_COMMENT_LIST_URL = "comment/commentlist";
	/**
	 * SHOP_DELETE_COLLECT_URL and DELETE_MYFAV below hold the same path, "collect/deletecollect",
	 * so either name reaches the same endpoint.
	 */
	public static final String SHOP_DELETE_COLLECT_URL = "collect/deletecollect";
	public static final String SHOP_ADD_COMMENT_URL = "comment/addcomment";
	public static final String SHOP_ADD_COLLECT_URL = "collect/addcollect";
	/**
	 * MYFAV and DELETE_MYFAV repeat PersonalCenter.MYFAV and PersonalCenter.DELETE_MYFAV with
	 * identical values; an edit to one copy has to be made to the other as well.
	 */
	public static final String MYFAV = "collect/collectlist";// 我的收藏
	public static final String DELETE_MYFAV = "collect/deletecollect";// 删除收藏
	public static final String NUM_ONLINE_SEARCH_ADD_URL = "onlinesearch/insertonsearch";
	public static final String NUM_ONLINE_SEARCH_URL = "onlinesearch/search";
	public static final String SHOP_NUMBER_SEARCH_URL = "onlinesearch/isallow";
	public static final String SHOP_NUMBER_SUBMINT_URL = "onlinesearch/allowsearch";
	public static final String SHOP_ORDER_FINISH_URL = "order/finishorder";
	public static final String SHOP_TICKETS_LIST_URL = "coupons/list";
	/**
	 * The name has a double underscore, and references must use that exact spelling.
	 */
	public static final String SHOP_TICKETS__GET_URL = "coupons/downloadcoupons";
	/**
	 * Searching and validating coupons use the "cpns/" group, while listing and downloading them
	 * use the "coupons/" group above.
	 */
	public static final String SHOP_TICKET_SEARCH_URL = "cpns/searchcpns";
	public static final String SHOP_TICKET_CHECK_URL = "cpns/validate";

	/*------------ 洗车---------------*/
	public static final String WASH_CAR_DETAIL_URL = "virtualgoods/washcar";
	/**
	 * The car-wash coupon paths live in the "coupons/" group, so only WASH_CAR_DETAIL_URL uses
	 * "virtualgoods/".
	 */
	public static final String WASH_CAR_GET_TICKETS_URL = "coupons/carcoupons";
	public static final String WASH_CAR_ROB_TICKETS_COUNT_DOWN_URL = "coupons/activecoupons";
	public static final String WASH_CAR_ROB_TICKETS_INFO_URL = "coupons/actcpsinfo";
	public static final String WASH_CAR_ROB_TICKETS_ROBBING_URL = "coupons/crazyrush";

	/*------------ 首页游戏中心号码百事通活动---------------*/
	public static final String ACTIVITY_URL = "activity/info";

	/*------------ 首页游戏中心摇一摇活动---------------*/
	public static final String SHAKE_URL = "activity/yao";
	/**
	 * Both shake paths share the "activity/" group with ACTIVITY_URL and differ only in the action
	 * segment.
	 */
	public static final String SHAKE_NUMBER_URL = "activity/result";
	
	/*------------ 商圈 ---------------*/
	
	public static final String AREA_LIST_URL = "region/list";// 区域列表
	/*------------ 推荐商家---------------*/
	public static final String RECOMMEND_HOME_SHOP_LIST_URL = "shop/top";
	public static final String RECOMMEND_SHOP_LIST_URL = "shop/recommendShop";
	public static final String HOT_SHOP_LIST_URL = "shop/hot";

	/*------------ 二手车---------------*/
	public static final String CAR_BRAND_URL = "usedcar/getCarBrandList";
	/**
	 * The used-car paths use camelCase segments, unlike most other paths here; keep the casing as
	 * written.
	 */
	public static final String CAR_SERIES_URL = "usedcar/getCarSeriesList";
	public static final String CAR_MODE_URL = "usedcar/getCarModelList";
	public static final String CAR_ASSESS_URL = "usedcar/getUsedCarPrice";
	/**
	 * Lives in the "car/" group rather than "usedcar/", unlike the four constants above it.
	 */
	public static final String ESURFING_CAR_URL = "car/info";

	/*------------ 二手市场---------------*/
	public static final String SECOND_NEW_PUBLISH_URL = "omarket/post"; //发布和修改帖子
	/**
	 * These two "omarket/" paths sit at top level while the other "omarket/" paths are in
	 * SecondHand, so both places need checking when that group changes.
	 */
	public static final String CLASS_TYPE_ATTR_URL = "omarket/typeattr"; //分类属性

	/*------------ 生活信息---------------*/
	public static final String LIFE_AREA_URL = "lygbst/area";
	public static final String LIFE_CATE_URL = "lygbst/cate";
	public static final String LIFE_LIST_URL = "lygbst/list";
	public static final String LIFE_INFO_URL = "lygbst/detail";
	public static final String LIFE_PUBLISH_URL = "lygbst/insert";

	/*------------ 公交线路---------------*/
	public static final String BUSLINE_LIST_URL = "bus/list";

	/*------------ 记录设备(百度返回的UserId)---------------*/
	public static final String UPLOAD_BAIDU_USERID_URL = "updata/device";

	/*------------ 广告---------------*/
	public static final String ADVERTISEMENT_LIST_URL = "adv/getadv";

	/*------------ 便民服务---------------*/

	public static final String CONVENIENCE_LIST_URL = "easylife/list";
	public static final String CONVENIENCE_TYPE_URL = "easylife/types";

	/*------------ 首页滚动新闻---------------*/
	public static final String FILM_URL = "film/list";// 首页滚动新闻
	/**
	 * Sits under the scrolling-news heading but uses the separate "help/" group.
	 */
	public static final String HELP_INFO_URL = "help/info";

	/*------------ 上班时间---------------*/
	public static final String WORK_TIME_URL = "order/worktime"; //上班时间

	/*------------ 查看违章---------------*/
	public static final String BREAK_RULES_URL = "wftj/submit"; //查询违章

	/*------------ 上传设备号---------------*/
	public static final String EQUIPMENTLOG_ADD_URL = "equipmentlog/add"; //上传设备

	/*------------ 个人中心模块------------*/
	interface PersonalCenter {

		// ==========================url=====================================//
		public static final String REGISTER = "user/register";// 注册
		/**
		 * Inside PersonalCenter, REGISTER, LOGIN and LOGIN_OTHER hide the top-level constants of
		 * the same value. Code outside must qualify them, and a class that implements both
		 * interfaces gets an ambiguity compile error if it uses one of these simple names.
		 */
		public static final String LOGIN = "user/login";// 登录
		public static final String LOGIN_OTHER = "thirdlogin/thirdlogin";// 其他登录方式

		/**
		 * Binding a phone and checking the binding (HEALTH_IS_BIND_PHONE_URL) both use the "user/"
		 * group.
		 */
		public static final String BIND_PHONE = "user/bindPhone";// 绑定手机号
		public static final String MODIFY_PWD = "user/editpassword"; // 修改密码
		public static final String MODIFY_USERINFO = "user/edit";// 修改用户信息
		public static final String FORGETPWD = "user/forgetpwd";// 找回密码
		public static final String MYFAV = "collect/collectlist";// 我的收藏
		public static final String DELETE_MYFAV = "collect/deletecollect";// 删除收藏
		/**
		 * Shares the "order/" group with the top-level order constants such as ORDER_CREATE_URL.
		 */
		public static final String MYORDER = "order/myorders";// 我的订单
		public static final String ORDER_DETAIL = "order/detail";// 订单详情
		public static final String MYPUBLISH = "needs/publishes";// 我的需求
		public static final String MYTHREADS = "post/myposts";// 我的帖子
		public static final String MYCOUPON = "coupons/mycoupons";// 我的优惠券
		public static final String MYSHOP = "business/myshop";// 我的商家
		public static final String BECOME_BUSINESS = "business/publish";// 成为商家
		public static final String MODIFY_MYSHOP = "business/editShop";// 修改商家信息

	}

	/*------------ 客户端版本更新模块------------*/
	interface Setting {

		// ==========================url=====================================//
		public static final String UPDATE = "clientupdate/clientupdate";// 版本更新
		public static final String FEEDBACK = "question/submit";// 意见反馈
		public static final String NEW_MESSAGE = "push/push";//新消息
		public static final String ABOUT_US = "contact/about";// 关于我们

	}

	/*------------ 二手市场模块------------*/
	interface SecondHand {

		// ==========================url=====================================//
		public static final String SECONDHAND_LIST = "post/postlist";// 二手市场帖子列表
		/**
		 * The "post/" paths here and the "omarket/" paths below are two separate sets, each with
		 * its own list, detail and reply entries.
		 */
		public static final String PUBLISH_SECONDHAND_INFO = "post/posts";// 发布新帖子
		public static final String POST_DETAIL = "post/postDetail";// 帖子详情
		public static final String REPLY = "post/replypost"; // 发表评论
		/**
		 * Holds the same path as REPLY, so both names reach one endpoint.
		 */
		public static final String REPLY_LIST = "post/replypost"; //帖子评论列表
		public static final String FOLLOW_REPLY = "post/followpost"; // 关注回帖

		/**
		 * The "omarket/" group here matches the top-level SECOND_NEW_PUBLISH_URL and
		 * CLASS_TYPE_ATTR_URL.
		 */
		public static final String SECOND_CATEGORY_LIST_URL = "omarket/category";//分类列表
		public static final String SECOND_LIST_URL = "omarket/postlist"; //帖子列表
		public static final String SECOND_DETAIL_URL = "omarket/postDetail"; //帖子详情
		public static final String SECOND_REPLY_URL = "omarket/replypost";//回复列表和关注
		public static final String SECOND_COMMENT_LIST_URL = "omarket/followpost";//回复和关注列表

	}

	/**
	 * Declared after the nested interfaces but still a top-level field of HttpAddressProperties,
	 * so it is read without an inner-interface qualifier.
	 */
	public static final String RECOMMEND_DOWNLOAD_URL = "msg/senddownloadurl";
}
