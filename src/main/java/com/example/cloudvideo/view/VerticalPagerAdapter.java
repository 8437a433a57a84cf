package com.example.cloudvideo.view;

import android.support.v4.view.PagerAdapter;

/**
 * 竖直翻页的适配器
 */
public abstract class VerticalPagerAdapter extends PagerAdapter {
}
