/*
 * Subclass of WoShiLeiZhuFragment that returns "0" from isMyCompetition and posts each result on
 * the default EventBus rather than showing it.
 */
package com.example.cloudvideo.module.arena.activity;

import com.example.cloudvideo.bean.ZhanKuangJsonBean;

import de.greenrobot.event.EventBus;

/**
 * 战况：擂台的全部参赛视频，按排名；总数显示在标签上
 */
public class ZhanKuangFragment extends WoShiLeiZhuFragment {

	@Override
	protected String isMyCompetition() {
		return "0";
	}

	@Override
	protected void showZhanKuangResult(ZhanKuangJsonBean.ZhangKuangResult result) {
		EventBus.getDefault().post(result);
	}
}
