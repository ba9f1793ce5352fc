/*
 * Holds a control value and a price for each of four product kinds, each read by Gson from a JSON
 * key made of a kind identifier plus control or price. Callers can read a kind's fields through
 * its own getter, or pass the identifier to getControl and getPrice to choose the pair at run
 * time. A field whose key is absent from the JSON stays null.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

public class PriceControlItem {

	@SerializedName("dingxianhuacontrol")
	private String flowerControl;

	public String getFlowerControl() {
		return flowerControl;
	}

	public void setFlowerControl(String flowerControl) {
		this.flowerControl = flowerControl;
	}

	@SerializedName("dingxianhuaprice")
	private String flowerPrice;

	public String getFlowerPrice() {
		return flowerPrice;
	}

	public void setFlowerPrice(String flowerPrice) {
		this.flowerPrice = flowerPrice;
	}

	@SerializedName("dingdangaocontrol")
	private String cakeControl;

	public String getCakeControl() {
		return cakeControl;
	}

	public void setCakeControl(String cakeControl) {
		this.cakeControl = cakeControl;
	}

	@SerializedName("dingdangaoprice")
	private String cakePrice;

	public String getCakePrice() {
		return cakePrice;
	}

	public void setCakePrice(String cakePrice) {
		this.cakePrice = cakePrice;
	}

	@SerializedName("dingjiucontrol")
	private String liquorControl;

	public String getLiquorControl() {
		return liquorControl;
	}

	public void setLiquorControl(String liquorControl) {
		this.liquorControl = liquorControl;
	}

	@SerializedName("dingjiuprice")
	private String liquorPrice;

	public String getLiquorPrice() {
		return liquorPrice;
	}

	public void setLiquorPrice(String liquorPrice) {
		this.liquorPrice = liquorPrice;
	}

	@SerializedName("tutechancontrol")
	private String productControl;

	public String getProductControl() {
		return productControl;
	}

	public void setProductControl(String productControl) {
		this.productControl = productControl;
	}

	@SerializedName("tutechanprice")
	private String productPrice;

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	/**
	 * Compares the identifier against each of the four kind prefixes in turn and returns the
	 * matching control field. Any other identifier, null included, gives an empty string, since
	 * the literal equals check is false for null; for example, getControl("tutechan") returns the
	 * value parsed from tutechancontrol.
	 */
	public String getControl(String identify) {
		return "dingxianhua".equals(identify) ? flowerControl
				: "dingdangao".equals(identify) ? cakeControl
						: "dingjiu".equals(identify) ? liquorControl
								: "tutechan".equals(identify) ? productControl
										: "";
	}

	/**
	 * Uses the same selection as getControl but returns the price field instead, so
	 * getPrice("dingjiu") yields the value read from dingjiuprice, and an unknown identifier
	 * yields an empty string.
	 */
	public String getPrice(String identify) {
		return "dingxianhua".equals(identify) ? flowerPrice
				: "dingdangao".equals(identify) ? cakePrice
						: "dingjiu".equals(identify) ? liquorPrice
								: "tutechan".equals(identify) ? productPrice
										: "";
	}

	/**
	 * Lists all eight fields by their Java names, which is handy for logging; null fields print as
	 * "null".
	 */
	@Override
	public String toString() {
		return "PriceControlItem [flowerControl=" + flowerControl
				+ ", flowerPrice=" + flowerPrice + ", cakeControl="
				+ cakeControl + ", cakePrice=" + cakePrice
				+ ", liquorControl=" + liquorControl + ", liquorPrice="
				+ liquorPrice + ", productControl=" + productControl
				+ ", productPrice=" + productPrice + "]";
	}

}
