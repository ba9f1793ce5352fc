package com.vallanor.encrypt;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 支付请求参数加密：3DES（24字节密钥）加密后Base64，再做URL编码。
 * 传入的字符串每个字符是一个字节（调用方以iso8859-1重新解码了UTF-8字节）。
 */
public class UrlEncodeForPay {

    /**
     * @param data 待加密内容
     * @param key 24字节密钥
     * @return 可直接放在URL中的密文；加密失败返回空串
     */
    public String enCodingForPay(String data, String key) throws UnsupportedEncodingException {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESedeKeySpec(key.getBytes("iso8859-1"))));
            byte[] encrypted = cipher.doFinal(data.getBytes("iso8859-1"));
            return URLEncoder.encode(Base64.encodeToString(encrypted, Base64.NO_WRAP), "UTF-8");
        } catch (GeneralSecurityException e) {
            return "";
        }
    }
}
