/*
 * Gathers app-wide constants in one class: app id and key strings, network type codes, a timeout,
 * a charset, error codes, stored-value keys, a page size, screen tag pairs and cache directory
 * paths. Most are compile-time constants, but the cache paths are computed once, when the class is
 * initialised, by calling Utils.getFilePath().
 */
package com.example.cloudvideo.contants;

import com.example.cloudvideo.util.Utils;

/**
 * 常量表
 */
public class Contants {
	private static final String SecretId = "YOUR_SECRET_ID";
	private static final String SecretKey = "YOUR_SECRET_KEY";
	public final static String APP_ID="YOUR_APP_ID";
	public final static String WX_APP_ID="YOUR_WX_APP_ID";
	public final static String QQ_APP_ID="YOUR_QQ_APP_ID";
	public final static String WX_APP_SECRET="YOUR_WX_APP_SECRET";
	public final static String QQ_APP_KEY="YOUR_QQ_APP_KEY";
	/**
	 * The three network states are distinct ints (0, 1 and 2), so callers can compare them with
	 * ==.
	 */
	public final static  int NETWORK_NONE = 0;
	public final static  int NETWORK_WIFI = 1;
	public final static  int NETWORK_GPRS = 2;
	/**
	 * Evaluates to 30000.
	 */
	public static final int TIME_OUT = 30*1000;
	public static final String CHARSET = "UTF-8";
	
	/**
	 * Both error codes are negative and differ from each other, so one int can report either case.
	 */
	public static final int EX_TIMED_OUT = -1;
	public static final int EX_OTHER = -2;
	
	public static final String LOGIN_USER = "LOGIN_USER";
	public static final String LOGIN_TYPE = "LOGIN_TYPE";
	public static final String LOCATION_ADDRESS = "address";
	public static final String LOCATION_PROVINCE = "province";
	public static final String LOCATION_CITY = "city";
	public static final String LOCATION_DISTRICT = "District";
	public static final String LOCATION_LATITUDE = "Latitude";
	public static final String LOCATION_LONGITUDE = "Longitude";
	public static final String PROVINCE_PINYIN = "province_pinyin";
	public static final String CITY_PINYIN= "city_pinyin";
	public static final String DEVICE_ID= "device_id";
	public static final String DEVICE_ID_IS_UPLOAD= "device_id_is_upload";
	public static final String ANZHUANG_ONE = "ANZHUANG_ONE";
	/**是否有新消息  yes-是  no-否**/
	public static final String YES_NEWS = "yes_news";
	public static final String NO_NEWS = "no_news";
	/**
	 * Ten items per page.
	 */
	public static final int PAGE_NUMBER=10;
	/**
	 * Tag values come in consecutive pairs (17/18, 33/34, 49/50, 65/66), with one pair per screen
	 * holding its first and second variant.
	 */
	public static final int SQUARE_1=17;    //广场1
	public static final int SQUARE_2=18;    //广场2
	public final static int THEATRE_1=49;    //影院1
	public final static int THEATRE_2=50;    //影院2
	public final static int MY_1=65;    //我的1（未登录）
	public final static int MY_2=66;    //我的2（已登录）
	public final static int AREANA_1=33;    //竞技场1
	public final static int AREANA_2=34;    //竞技场2

	/**
	 * Built from Utils.getFilePath() at class initialisation, so every cache path below shares
	 * this prefix; with a base of "/sdcard" it becomes "/sdcard/com.example.cloudvideo/".
	 */
	public static final String cachePath=Utils.getFilePath()+"/com.example.cloudvideo/";
	/**
	 * Each subfolder path ends in a slash, for example cachePath + "pic/", so a file name can be
	 * appended directly.
	 */
	public static final String PicCachePath=cachePath+"pic/";
	public static final String ApkCachePath=cachePath+"apk/";
	public static final String VideoCachePath=cachePath+"video/";
}
