/*
 * Holds one shop's data as parsed from JSON by Gson. Each @SerializedName key maps a server field
 * such as fullname, meter or bid onto a field, and fields without an annotation are matched by
 * their own names. There is no computation here: every getter returns the stored field and every
 * setter replaces it. Because the class implements Serializable, the whole object can be written
 * with Java serialization, including its list of attribute items.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson creates instances through the implicit no-argument constructor, so field initializers run
 * first. A key missing from the JSON therefore leaves an initialized String field empty, while
 * fields with no initializer, such as name or phone, stay null and numeric fields stay 0.
 */
public class ShopItem implements Serializable{

    /**
     * Changing this value makes previously serialized ShopItem data unreadable and raises
     * InvalidClassException, so keep it fixed when adding or removing fields.
     */
    private static final long serialVersionUID = 5333601170269726540L;
    /**
     * 收藏的店铺的id
     */
    @SerializedName("collect_id")
    private String  collectId = "";
    /**
     * 商家卡号
     */
    private String cardnum;
    /**
     * 分类id
     */
    @SerializedName("catid")
    private String catid = "";
    /**
     * 分类名称
     */
    @SerializedName("cat_name")
    private String catname = "";
    /**
     * 名称
     */
    @SerializedName("fullname")
    private String name;
    /**
     * 商家简述
     */
    @SerializedName("description")
    private String description;
    /**
     * 地址
     */
    @SerializedName("address")
    private String address;
    /**
     * 相对路径
     */
    @SerializedName("relativer")
    private String relativer = "";
    /**
     * 创建时间
     */
    @SerializedName("created_time")
    private String createdtime = "";
    /**
     * 详细介绍
     */
    @SerializedName("content")
    private String content = "";
    /**
     * 额外描述内容
     */
    @SerializedName("pricedetail")
    private String pricedetail;
    /**
     * 距离（米）
     */
    @SerializedName("meter")
    private double distance;
    /**
     * 电话号码
     */
    @SerializedName("phonenum")
    private int phoneCounts;
    /**
     * 修改日期
     */
    @SerializedName("modified_time")
    private String date;
    /**
     * 总的评价分数
     */
    @SerializedName("avgscore")
    private float avgScore;
    /**
     * 是否在商家区域下单
     * 0：不在-表示提示：您不在商家区域内，不能下单
     * 1：在-表示可以下单
     */
    @SerializedName("isdingcan")
    private int isdingcan;
    /**
     * 店铺审核情况
     * 0：未审核
     * 1：审核中
     * 2：审核通过
     * 5：审核未通过
     */
    @SerializedName("auth")
    private int auth;
    /**
     * 店铺等级
     * 0-5 五个等级
     */
    @SerializedName("level")
    private int level;
    /**
     * Bid商家id
     */
    @SerializedName("bid")
    private int shopId;

    /**
     * 是否收藏 1：已收藏 0：未收藏
     */
    @SerializedName("iscollected")
    private int isCollected;
    /**
     * Read from the coupons key as an int, and 0 when the key is absent.
     */
    @SerializedName("coupons")
    private int isHasCoupons;
    /**
     * verify and note default to an empty string when their keys are missing.
     */
    @SerializedName("verify")
    private String verify = "";
    @SerializedName("note")
    private String note = "";
    /**
     * 商家宣传图
     */
    @SerializedName("url")
    private String imageUrl;

    /**
     * The images key must hold a JSON array of strings, and this stays null when the key is
     * absent, so check it before indexing.
     */
    @SerializedName("images")
    private String[] imageUrlArrays;
    /**
     * 商家上传头像图片
     */
    @SerializedName("headimg")
    private String headImageUrl;
    /**
     * 起送价格
     */
    @SerializedName("needprice")
    private int needprice;
    /**
     * 商家电话
     */
    @SerializedName("phone")
    private String phone;
    /**
     * 精度
     */
    @SerializedName("longitude")
    private String longitude;
    /**
     * 纬度
     */
    @SerializedName("latitude")
    private String latitude;
    /**
     * 登陆账号
     */
    @SerializedName("bname")
    private String bname;
    /**
     * 浏览量
     */
    @SerializedName("viewnum")
    private int vistorCounts;
    /**
     * 评论总数
     */
    @SerializedName("commentcount")
    private int commentcount;
    /**
     * 好评百分数
     */
    @SerializedName("rating")
    private String goodCommentPercent;
    /**
     * 好评个数
     */
    @SerializedName("goodcomment")
    private int goodComment;
    /**
     * 中评个数
     */
    @SerializedName("middlecomment")
    private int middleComment;
    /**
     * 差评个数
     */
    @SerializedName("badcomment")
    private int badcomment;
    /**
     * The loginurl key is stored under the name bisUrl, and it defaults to an empty string when
     * the key is missing.
     */
    @SerializedName("loginurl")
    private String bisUrl = "";

    @SerializedName("sendway")
    private String sendway = "";//商家配送说明

    /**
     * The exten key is parsed as a JSON array of ShopAttrItem objects. The initializer gives an
     * empty list when the key is missing, but Java serialization of this item also writes each
     * element, so writeObject fails if an element is not serializable.
     */
    @SerializedName("exten")
    private ArrayList<ShopAttrItem> attrItems = new ArrayList<ShopAttrItem>();
    /**
     * Kept as text exactly as sent, so parse it before any arithmetic.
     */
    @SerializedName("ordertotal")
    private String orderTotal;
    
    /**
     * Without an annotation, Gson reads this from a JSON key spelled exactly disabled.
     */
    private String disabled;
    
    /**
     * ishot and top use their field names as JSON keys and default to 0 when absent.
     */
    private int ishot;
    private int top;

    public String getCardnum() {
        return cardnum;
    }
    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    /**
     * distance is a primitive double, so a missing meter key yields 0.0, which looks the same as a
     * shop at zero distance.
     */
    public double getDistance() {
        return distance;
    }
    public void setDistance(double distance) {
        this.distance = distance;
    }
    public int getPhoneCounts() {
        return phoneCounts;
    }
    public void setPhoneCounts(int phoneCounts) {
        this.phoneCounts = phoneCounts;
    }
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    /**
     * The score is a float and reads 0.0 when avgscore is missing, the same as a real score of
     * zero.
     */
    public float getAvgScore() {
        return avgScore;
    }
    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
    }
    public int getAuth() {
        return auth;
    }
    public void setAuth(int auth) {
        this.auth = auth;
    }
    public int getLevel() {
        return level;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public int getShopId() {
        return shopId;
    }
    public void setShopId(int shopId) {
        this.shopId = shopId;
    }
    /**
     * Returns the raw int flag, not a boolean, so test it against 1 as the field comment defines.
     */
    public int getIsCollected() {
        return isCollected;
    }
    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }
    public int getIsHasCoupons() {
        return isHasCoupons;
    }
    public void setIsHasCoupons(int isHasCoupons) {
        this.isHasCoupons = isHasCoupons;
    }
    public int getCommentcount() {
        return commentcount;
    }
    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }
    public int getVistorCounts() {
        return vistorCounts;
    }
    public void setVistorCounts(int vistorCounts) {
        this.vistorCounts = vistorCounts;
    }
    /**
     * Returned as the string the server sent, so parse it before comparing or computing with it.
     */
    public String getGoodCommentPercent() {
        return goodCommentPercent;
    }
    public void setGoodCommentPercent(String goodCommentPercent) {
        this.goodCommentPercent = goodCommentPercent;
    }
    public int getGoodComment() {
        return goodComment;
    }
    public void setGoodComment(int goodComment) {
        this.goodComment = goodComment;
    }
    public int getMiddleComment() {
        return middleComment;
    }
    public void setMiddleComment(int middleComment) {
        this.middleComment = middleComment;
    }
    public int getBadcomment() {
        return badcomment;
    }
    public void setBadcomment(int badcomment) {
        this.badcomment = badcomment;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    /**
     * Returns the stored array itself, not a copy, so writing into it changes this item, and the
     * result may be null.
     */
    public String[] getImageUrlArrays() {
        return imageUrlArrays;
    }
    public void setImageUrlArrays(String[] imageUrlArrays) {
        this.imageUrlArrays = imageUrlArrays;
    }
    public int getNeedprice() {
        return needprice;
    }
    public void setNeedprice(int needprice) {
        this.needprice = needprice;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    /**
     * Longitude and latitude are kept as strings and are null when their keys are absent, so parse
     * them and check for null before use.
     */
    public String getLongitude() {
        return longitude;
    }
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    public String getLatitude() {
        return latitude;
    }
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
    public String getBname() {
        return bname;
    }
    public void setBname(String bname) {
        this.bname = bname;
    }
    public String getCollectId() {
        return collectId;
    }
    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }
    public String getCatid() {
        return catid;
    }
    public void setCatid(String catid) {
        this.catid = catid;
    }
    public String getCatname() {
        return catname;
    }
    public void setCatname(String catname) {
        this.catname = catname;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getCreatedtime() {
        return createdtime;
    }
    public void setCreatedtime(String createdtime) {
        this.createdtime = createdtime;
    }
    public String getRelativer() {
        return relativer;
    }
    public void setRelativer(String relativer) {
        this.relativer = relativer;
    }
    public String getHeadImageUrl() {
        return headImageUrl;
    }
    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getPricedetail() {
        return pricedetail;
    }
    public void setPricedetail(String pricedetail) {
        this.pricedetail = pricedetail;
    }
    public String getVerify() {
        return verify;
    }
    public void setVerify(String verify) {
        this.verify = verify;
    }
    public String getNote() {
        return note;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public String getBisUrl() {
        return bisUrl;
    }
    public void setBisUrl(String bisUrl) {
        this.bisUrl = bisUrl;
    }
    public String getSendway() {
        return sendway;
    }
    public void setSendway(String sendway) {
        this.sendway = sendway;
    }
    /**
     * Returns the live list, so adding or removing elements changes this item's attributes
     * directly.
     */
    public ArrayList<ShopAttrItem> getAttrItems() {
        return attrItems;
    }
    /**
     * Replaces the list reference itself, and passing null undoes the empty-list default that
     * callers of getAttrItems may rely on.
     */
    public void setAttrItems(ArrayList<ShopAttrItem> attrItems) {
        this.attrItems = attrItems;
    }
    public String getOrderTotal() {
        return orderTotal;
    }
    public void setOrderTotal(String orderTotal) {
        this.orderTotal = orderTotal;
    }
	/**
	 * Returns the raw isdingcan flag. A missing key also gives 0, which reads as not allowed to
	 * order.
	 */
	public int getIsdingcan() {
		return isdingcan;
	}
	public void setIsdingcan(int isdingcan) {
		this.isdingcan = isdingcan;
	}
	public String getDisabled() {
		return disabled;
	}
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	public int getIshot() {
		return ishot;
	}
	public void setIshot(int ishot) {
		this.ishot = ishot;
	}
	public int getTop() {
		return top;
	}
	public void setTop(int top) {
		this.top = top;
	}
}
