/*
 * Decides whether a server version string is newer than the local one by comparing their
 * dot-separated parts as integers, from left to right.
 */
package com.syvafen.yshpb.util;

import java.util.regex.Pattern;

/**
 * 版本更新工具
 */
public class UpdateUtil {

	/**
	 * Null, non-matching, equal or older versions all give false; true comes only when the first
	 * part that differs is larger on the server side.
	 */
	public static boolean isUpdate(String locVersion,String serVersion){

				if(locVersion!=null && serVersion!=null){
					locVersion = locVersion.trim();
					serVersion = serVersion.trim();
					
					// Requires a leading digit and, beyond one character, a trailing digit, so
					// "v1.2" and "1.2." both fail.
					String regex = "^\\d([.\\d]*\\d$)*";
					boolean oldMatche = Pattern.compile(regex).matcher(locVersion).matches();
					boolean newMatche = Pattern.compile(regex).matcher(serVersion).matches();
					
					
					if(oldMatche && newMatche){
						String[] oldVersionNameArray = locVersion.split("\\.");
						String[] newVersionNameArray = serVersion.split("\\.");
						int oldVersionNameLength = oldVersionNameArray.length;
						int newVersionNameLength = newVersionNameArray.length;
						
						// 位数不同时用 ".0" 补齐较短的版本号
						if(newVersionNameLength > oldVersionNameLength){
							int dif = newVersionNameLength - oldVersionNameLength;
							for(int i=0;i<dif;i++){
								locVersion = locVersion + ".0";
							}
						}
						
						if(newVersionNameLength < oldVersionNameLength){
							int dif = oldVersionNameLength -newVersionNameLength;
							for(int i=0;i<dif;i++){
								serVersion = serVersion +".0";
							}
						}
						// Both arrays now have the same length; e.g. "1.2" against "1.2.1" is
						// padded to "1.2.0", and the last parts 0 and 1 make the result true.
						String[] oldArr = locVersion.split("\\.");
						String[] newArr = serVersion.split("\\.");
						
						int length = oldArr.length;
						
						for(int i=0;i<length;i++){
							// The comparison is numeric, so "1.10" counts as newer than "1.9"
							// because 10 > 9.
							int oldPieceInteger = Integer.valueOf(oldArr[i]);
							int newPieceInteger = Integer.valueOf(newArr[i]);
							if(newPieceInteger != oldPieceInteger){
								return newPieceInteger > oldPieceInteger ? true : false;
							}
						}
						return false;
					}else{
						return false;
					}
				}else{
					return false;
				}
	}
}
