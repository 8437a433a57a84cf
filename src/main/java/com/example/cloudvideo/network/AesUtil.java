/*
 * Encrypts a string with AES/ECB/PKCS5Padding under a fixed key and returns unwrapped Base64 text;
 * ServerRequest uses it to encrypt the request body.
 */
package com.example.cloudvideo.network;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密：AES，结果为Base64文本，服务器用同一密钥解密
 */
public class AesUtil {
	/**
	 * Its UTF-8 bytes are the AES key, so the byte length must be 16, 24 or 32.
	 */
	private static final String KEY = "cloudvideo2015ky";

	public static String encrypt(String content) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
		return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
