/*
 * Holds a code and a descriptive message, both kept as strings.
 */
package com.example.cloudvideo.bean;

public class JsonMainBean {
	private String code;
	private String msg;			//描述信息
}
