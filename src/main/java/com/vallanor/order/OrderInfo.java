/*
 * Builds a payment gateway request URL from fixed merchant parameters plus identifiers that are
 * new on each call. getRequestUrl stamps the current time and derives a transaction id and an
 * order sequence from it with random digits. It joins all 27 fields with "$", re-encodes the
 * string, and passes it with a key to UrlEncodeForPay. The result becomes the RequestValue query
 * parameter. Each call overwrites p1, p3 and p21, so one instance yields a new order every call.
 */
package com.vallanor.order;

import android.annotation.SuppressLint;

import com.vallanor.encrypt.UrlEncodeForPay;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class  OrderInfo implements Serializable {
	/**
	 * Fixed version id for Java serialization of the field values.
	 */
	private static final long serialVersionUID = 1671470864210998106L;
	
      
	 /**
	  * These package-private fields are request parameters. Their order in getRequestUrl, not
	  * their names, decides each one's position in the "$"-separated string.
	  */
	 String p1_TransactionID = "";
	 String p2_TransationType = "Pay";
	 String p3_TimeStamp = "";
	 String p4_SPID = "1024";
	 String p5_ServiceID = "102401";
	 String p6_ProductID = "10240101";
	 String p7_OrderType = "12";
	 String p8_ProductType = "";
	 String p9_AreaCode = "0518";
	 String p10_AccNbr = "";
	 String p11_LinkName = "";
	 String p12_LinkNbr = "";
	 String p13_BssOrgId = "";
	 String p14_StaffId = "";
	 String p15_CurrencyType = "01";
	 String p16_Fee = "1";
	 String p17_Description = "lygCDZX_Sale";
	 String p18_SPUserID = "51810000";
	 String p19_ReturnURL = "http://203.0.113.1:9121/DCNPayResponsion.ashx";
	 String p20_SUBMERCHANTID = "";
	 String p21_ORDERSEQ = "";
	 String p22_MERCHANTURL = "http://merchant.example/PayResponsion.aspx";
	 String p23_PayInterfaceType = "bestwappay";
	 String p24_PayOrganID = "0210000002";
	 //\u652f\u4ed8\u4eba\u4f7f\u7528\u7684\u652f\u4ed8\u5e73\u53f0ID
	 String p25_SubBankID = "ALIPAY";
	 //\u624b\u673a\u53f7\uff0c\u53ef\u4e3a\u7a7a
	 String p26_mp = "";
	 String p27_FUNDS_TYPE = "";

     
     @SuppressLint("SimpleDateFormat") 
     public String getRequestUrl() throws UnsupportedEncodingException {
          String buyID = "1234";

          SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
          Date date = new Date();
          // yyyyMMddHHmmss gives a 14-digit local-time stamp, which both ids below embed.
          p3_TimeStamp =  format.format(date);

          // For example, stamp T, random digits "0719" and buyID "1234" give T + "0719_B1234".
          p1_TransactionID = p3_TimeStamp + getFourRandom() + "_B" + buyID;

          // For example, "1024" + T + "305581" + "_B1234". The SPID prefix and the six digits set
          // it apart from p1.
          p21_ORDERSEQ = p4_SPID + p3_TimeStamp + getSixRandom() + "_B" + buyID;
          StringBuilder sb = new StringBuilder();
          sb.append(p1_TransactionID);
          sb.append("$");
          sb.append(p2_TransationType);
          sb.append("$");
          sb.append(p3_TimeStamp);
          sb.append("$");
          sb.append(p4_SPID);
          sb.append("$");
          sb.append(p5_ServiceID);
          sb.append("$");
          sb.append(p6_ProductID);
          sb.append("$");
          sb.append(p7_OrderType);
          sb.append("$");
          sb.append(p8_ProductType);
          sb.append("$");
          sb.append(p9_AreaCode);
          sb.append("$");
          sb.append(p10_AccNbr);
          sb.append("$");
          sb.append(p11_LinkName);
          sb.append("$");
          sb.append(p12_LinkNbr);
          sb.append("$");
          sb.append(p13_BssOrgId);
          sb.append("$");
          sb.append(p14_StaffId);
          sb.append("$");
          sb.append(p15_CurrencyType);
          sb.append("$");
          sb.append(p16_Fee);
          sb.append("$");
          sb.append(p17_Description);
          sb.append("$");
          sb.append(p18_SPUserID);
          sb.append("$");
          sb.append(p19_ReturnURL);
          sb.append("$");
          sb.append(p20_SUBMERCHANTID);
          sb.append("$");
          sb.append(p21_ORDERSEQ);
          sb.append("$");
          sb.append(p22_MERCHANTURL);
          sb.append("$");
          sb.append(p23_PayInterfaceType);
          sb.append("$");
          sb.append(p24_PayOrganID);
          sb.append("$");
          sb.append(p25_SubBankID);
          sb.append("$");
          sb.append(p26_mp);
          sb.append("$");
          sb.append(p27_FUNDS_TYPE);
          // Every field but the last is followed by one "$" and the last by five. Empty fields
          // therefore still keep their positions, and the string ends in "$$$$$".
          sb.append("$$$$$");
          String ordeString = sb.toString();

          UrlEncodeForPay enc = new UrlEncodeForPay();

          // Reinterprets the UTF-8 bytes as ISO-8859-1, one char per byte, so the encoder receives
          // the byte sequence of any non-ASCII text.
          String ordInfo = new String(ordeString.getBytes("utf-8"),"iso8859-1");

          String key = "PAY_KEY_PLACEHOLDER_0000";
          String encyPayURL = enc.enCodingForPay(ordInfo, key);
          // encyPayURL is appended as returned, with no further URL encoding here.
          String url = "http://203.0.113.2:7001/NetPay/ePayAction.do?RequestValue=" + encyPayURL;
          return url;
     }  

     private String getFourRandom() {
          StringBuffer code = new StringBuffer();
          for (int i = 0; i < 4; i++) {
               // Math.random() lies in [0, 1), so each digit is 0 to 9 and the result may have
               // leading zeros, for example "0042".
               int value = (int) (Math.random() * 10);
               code.append(value);
          }
          return code.toString();
     }
     
     /**
      * Works like getFourRandom but with six digits, giving values from "000000" to "999999".
      */
     private String getSixRandom() {
      StringBuffer code = new StringBuffer();
      for (int i = 0; i < 6; i++) {
           int value = (int) (Math.random() * 10);
           code.append(value);
      }
      return code.toString();
    }

}
