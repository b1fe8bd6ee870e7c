/*
 * Produces lowercase hex digests of strings, of maps and lists made order-independent by sorting,
 * and of whole files. Maps are serialized by appendMap and lists by concatenating sorted elements.
 * Both feed getMD5HashText or getSHAHashText, which share getHashText, while getMd5File digests a
 * memory-mapped file on its own.
 */
package com.telvirix.toolset.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 加密算法
 *
 */
public class SecurityUtil {
	/**
	 * MD5加密
	 * @param source 待加密的数据
	 * @return MD5字符串
	 */
	public static String getMD5Hash(Map<String, String> source){
		// A null or empty map returns null rather than the digest of an empty string.
		if (source == null || source.size() == 0) {
			return null;
		}
		String sourceString = appendMap(source);
		return getMD5HashText(sourceString);
	}
	
	/**
	 * MD5加密
	 * @param source 待加密的数据
	 * @return MD5字符串
	 */
	public static String getMD5Hash(List<String> source){
		if (source == null || source.size() == 0) {
			return null;
		}
		StringBuffer all = new StringBuffer();
		// Sorts the caller's list in place, so ["b","a"] and ["a","b"] both hash "ab" and the
		// caller then sees the sorted order.
		Collections.sort(source);
		for (String string : source) {
			all.append(string);
		}
		return getMD5HashText(all.toString());
	}
	/**
	 * SHA加密
	 * @param source 待加密的数据
	 * @return SHA字符串
	 */
	public static String getSHAHash(Map<String, String> source){
		if (source == null || source.size() == 0) {
			return null;
		}
		String sourceString = appendMap(source);
		return getSHAHashText(sourceString);
	}

	/**
	 * SHA加密
	 * @param source 待加密的数据
	 * @return SHA字符串
	 */
	public static String getSHAHash(List<String> source){
		if (source == null || source.size() == 0) {
			return null;
		}
		StringBuffer all = new StringBuffer();
		Collections.sort(source);
		for (String string : source) {
			all.append(string);
		}
		return getSHAHashText(all.toString());
	}
	
	/**
	 * MD5加密
	 * @param plainText 待加密的字符串
	 * @return MD5加密字符串
	 */
	public static String getMD5HashText(String plainText) {
		return getHashText(plainText,"MD5");
	}
	
	/**
	 * SHA加密
	 * @param plainText 待加密的字符串
	 * @return SHA加密加密字符串
	 */
	public static String getSHAHashText(String plainText) {
		// The JCA name "SHA" selects SHA-1, giving 40 hex characters against MD5's 32.
		return getHashText(plainText,"SHA");
	}
	
	private static  String getHashText(String plainText, String algorithm) {
		MessageDigest mdAlgorithm = null;
		try {
			mdAlgorithm = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try {
			mdAlgorithm.update(plainText.getBytes("UTF-8"));
		} catch (Exception e) {
		}
		byte[] digest = mdAlgorithm.digest();
		StringBuffer hashString = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// The mask stops sign extension, so byte -1 becomes "ff" instead of "ffffffff". The
			// padding below turns 0x0a's "a" into "0a", keeping two characters per byte.
			String hex = Integer.toHexString(0xFF & digest[i]);
			if (hex.length() < 2) {
				hex = "0" + hex;
			}
			hashString.append(hex);
		}
		return hashString.toString();
	}
	
	/**
	 * 利用java原生的摘要实现获取文件MD5值
	 * @param file 要获取摘要的文件
	 */
	public static String getMd5File(File file) {
		MessageDigest md5;
		String value = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// Maps the whole file read-only, from offset 0 to its length; any failure, such as a
			// missing file, returns null.
			MappedByteBuffer byteBuffer = in.getChannel().map(
					FileChannel.MapMode.READ_ONLY, 0, file.length());
			md5 = MessageDigest.getInstance("MD5");
			md5.update(byteBuffer);
			// BigInteger drops leading zeros, so the result is padded to 32 characters,
			// like getMD5HashText.
			BigInteger bi = new BigInteger(1, md5.digest());
			value = String.format("%032x", bi);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}
	
	/**
	 * Keys sort in natural String order, so {b=2, a=1} gives "a=1&b=2" once the trailing "&" is
	 * removed. A null value is appended as "null", and an empty map gives "".
	 */
	public static String appendMap(Map<String, String> map){
		List<String> keys = new ArrayList<String>(map.keySet());
		Collections.sort(keys);
		StringBuffer temp = new StringBuffer();
		for (String string : keys) {
			temp.append(string).append("=").append(map.get(string)).append("&");
		}
		if (temp.length() > 0) {
			temp.delete(temp.length()-1, temp.length());
		}
		return temp.toString();
	}
}
