package com.example.cloudvideo.module.square.adapter;

/**
 * 视频图片适配器（SquareAdapter中只声明了该类型的字段）
 */
public class VideoImageAdapter {
}
