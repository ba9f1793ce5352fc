/*
 * Holds a shop's business hours, an order-now flag and the server clock, all as strings that Gson
 * fills from the worktime, outwork and timenow keys. Each defaults to an empty string when its key
 * is absent, so none of them is null after parsing unless the JSON sends null.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WorkTimeItem implements Serializable {

    private static final long serialVersionUID = 2621080861816795182L;

    /**
     * {"12:10-14:10","17:00-20:10","10:40-11:40"}
     */
    @SerializedName("worktime")
    private String  worktime = "";
    /**
     * 是否可以现在下单，1-可以（营业时间内） 0-不可以（非营业时间）
     */
    @SerializedName("outwork")
    private String  isOutwork = "";
    /**
     * 服务器当前时间（格式：hh:mm）
     */
    @SerializedName("timenow")
    private String  timenow = "";
    public String getWorktime() {
        return worktime;
    }
    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }
    /**
     * Returns the flag as text, so compare it with the string values 1 or 0 rather than treating
     * it as a number. An empty result also occurs when the outwork key was missing.
     */
    public String getIsOutwork() {
        return isOutwork;
    }
    public void setIsOutwork(String isOutwork) {
        this.isOutwork = isOutwork;
    }
    public String getTimenow() {
        return timenow;
    }
    public void setTimenow(String timenow) {
        this.timenow = timenow;
    }

}
