/*
 * Puts the activity's layout inside a SlidingMenu: setContentView supplies the sliding content and
 * setBehindContentView the menu. Each call rebuilds the menu's children through attach. Nothing is
 * attached until a content layout exists, and the SlidingMenu becomes the window content only
 * once. The back key closes an open menu before normal handling.
 */
package com.example.cloudvideo.view.slidingmenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.example.cloudvideo.view.slidingmenu.SlidingMenu;

/**
 * 带侧滑菜单的FragmentActivity：setContentView的内容在上，setBehindContentView的菜单在下
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;
	private View behindView, contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, so both content setters must be called after super.onCreate.
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated without a parent, so the root element's layout_ attributes are not applied.
		contentView = getLayoutInflater().inflate(layoutResID, null);
		attach();
	}

	public void setBehindContentView(int layoutResID) {
		behindView = getLayoutInflater().inflate(layoutResID, null);
		attach();
	}

	private void attach() {
		if (contentView != null) {
			slidingMenu.setViews(behindView, contentView);
			if (slidingMenu.getParent() == null) {
				super.setContentView(slidingMenu);
			}
		}
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
