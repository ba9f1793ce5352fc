/*
 * Keeps two cookie strings in static fields shared by the whole process. The setters replace them,
 * the getters read them, and both start as empty strings.
 */
package com.syvafen.yshpb.logic.global;

public class SecodeCookie {
	public static String secodeCookie = "";


	public static String getSecodeCookie() {
		return secodeCookie;
	}

	public static void setSecodeCookie(String secodeCookie) {
		SecodeCookie.secodeCookie = secodeCookie;
	}
	
	public static String secureCookie = "";


	public static String getSecureCookie() {
		return secureCookie;
	}

	public static void setSecureCookie(String secureCookie) {
		SecodeCookie.secureCookie = secureCookie;
	}
}
