/*
 * Holds the app's server endpoints as string constants, all built by concatenation from one base
 * URL. Share pages are placed directly under the base, and request endpoints under the base plus
 * "service/".
 */
package com.example.cloudvideo.network;

/**
 * Each constant refers only to constants declared above it. SERVER_URL comes from a runtime
 * property, so none of these fields are compile-time constants: they are resolved when the class
 * first loads, not inlined into callers.
 */
public class NetWorkConfig {
	/** 服务器地址 */
	public static final String SERVER_URL = System.getProperty("cloudvideo.server", "https://api.video-service.example/twitter/");
	/** 接口地址 */
	public static final String API_URL = SERVER_URL + "service/";
	/**
	 * Share links skip "service/": base + "share/pub/".
	 */
	public static final String SHARE_URL = SERVER_URL + "share/pub/";
	/**
	 * The suffix starts with "/" and the default base ends with one, so with the default the
	 * result contains "//" before "share/pub/competitionShare/".
	 */
	public static final String SHARE_LEITAI_URL = SERVER_URL + "/share/pub/competitionShare/";
	/**
	 * Sits directly under the base, not under "share/": base + "pub/winnerShare/".
	 */
	public static final String XUAN_YAO_URL = SERVER_URL + "pub/winnerShare/";
	/** 获取广场界面信息请求地址 */
	public static final String GET_SQUARE_INFO = API_URL+"pub/videoColumn/list";
	/** 获取视频标签 */
	public static final String GET_VIDEO_TAG = API_URL +"pub/videoLable/list";
	/** 登录接口地址 */
	public static final String LOGIN_SERVER = API_URL+"pub/vip/login";
	/** 第三方登录 */
	public static final String OTHER_LOGIN_SERVER = API_URL + "pub/vip/login";
	/** 发送短信验证码接口地址 */
	public static final String GET_SMS_CODE = API_URL + "pub/smsPhoneService/sendSms";
	/** 校验短信验证码接口地址 */
	public static final String CHECK_SMS_CODE = API_URL + "pub/smsPhoneService/checkSms";
	/** 注册用户接口地址 */
	public static final String REGISTER_TO_SERVER = API_URL + "pub/vip/register";
	/** 广场下更多列表 */
	public static final String GET_SQUARE_MORE_INFO = API_URL+"pub/video/column/list";
	/** 第三方绑定手机号码*/
	public static final String BIND_WX_SEAVER = API_URL+"user/vip/bind";
	/** 获取视频详情 */
	public static final String GET_VIDEO_DETAIL = API_URL+"pub/video/detail";
	/** 增播放量 */
	public static final String ADD_VIDEO_PLAY_NUMBER = API_URL+"pub/video/hits";
	/** 匿名用户签到 */
	public static final String UPLOAD_DRIVEID = API_URL+"pub/anonUser/checkIn";
	/** 获取用户信息 */
	public static final String GET_USER_INFO = API_URL+"pub/vip/detail";
	/** 上传用户修改信息 */
	public static final String UPDATE_USER_INFO = API_URL+"user/vip/updateUser";
	/** 获取其他人的动态 */
	public static final String GET_OTHER_DONGTAI = API_URL+"pub/vip/video/other/list";
	/** 获取我的动态 */
	public static final String GET_MY_DONGTAI = API_URL+"pub/vip/video/self/list";
	/** 踩视频 */
	public static final String PEI_VIDEO_SERVER = API_URL+"user/video/hates";
	/** 取消踩视频 */
	public static final String CANCLE_PEI_VIDE_SERVER = API_URL+"user/video/cancle/hates";
	/** 获取我的关注 */
	public static final String GET_FOCUS_LIST = API_URL+"pub/focus/list";
	/** 添加关注 */
	public static final String ADD_GUANZHU_SERVER = API_URL+"user/focus/addFocus";
	/** 取消关注 */
	public static final String QUXIAO_GUANZHU_SERVER = API_URL+"user/focus/cancelFocus";
	/** 获取我的粉丝 */
	public static final String GET_FANS_LIST = API_URL+"pub/fans/list";
	/** 获取我的收藏 */
	public static final String GET_MY_SHOUCANG = API_URL+"user/collectService/list";
	/** 收藏视频 */
	public static final String SHOUCANG_VIDEO_SERVER = API_URL+"user/collectService/toCollect";
	/** 取消收藏视频 */
	public static final String QUXIAO_SHOUCANG_SERVER = API_URL+"user/collectService/cancelCollect";
	/** 反馈意见提交 */
	public static final String YIJIAN_FANKUI_SERVER = API_URL+"pub/advice/saveAdvice";
	/** 举报视频提交 */
	public static final String JUBAO_VIDEO_TO_SERVER = API_URL+"user/report/toReport";
	/** 取消点赞 */
	public static final String  UNZAN_VIDEO_TO_SERVER = API_URL+"user/praiseService/cancelPraise";
	/** 点赞 */
	public static final String ZAN_VIDEO_TO_SERVER = API_URL+"user/praiseService/toPraise";
	/** 修改密码 */
	public static final String UPDATE_PASSWORD_SERVER = API_URL+"user/vip/updatePassword";
	/** 找回密码 */
	public static final String FIND_PASSWORD_SERVER = API_URL+"pub/vip/updatepassword";
	/** 获取擂台的视频列表 */
	public static final String GET_ARENA_LIST = API_URL+"pub/comption/list";
	/** 分享成功返回操作 */
	public static final String SHEARE_SUCCESS_SERVER = API_URL+"user/shareService/toShare";
	/** 获取评论列表 */
	public static final String GET_PINGLUN_SERVER = API_URL+"pub/comment/list";
	/** 提交评价 */
	public static final String TIJIAO_PINGLUN_SERVER = API_URL+"user/comment/add";
	/** 删除评论 */
	public static final String DELETE_PINGLUN_SERVER = API_URL+"user/comment/delComment";
	/** 软件更新下载 */
	public static final String UPDATE_SOFTWARE_URL = API_URL + "pub/version";
	/** 领取红包 */
	public static final String LINGQU_HONGBAO_SEAVER = API_URL + "user/redpacket/draw";
	/** 获取小剧场 */
	public static final String GET_XIAO_JUCHANG = API_URL + "pub/guestFilm/list";
	/** 获取赛场信息 */
	public static final String GET_ZHUANGKUANG_INFO = API_URL + "pub/comption/user/list";
	/** 获取红包领取状态 */
	public static final String GET_HONGBAO_STATUS = API_URL + "user/redpacket/status";
	/** 获取消息列表 */
	public static final String GET_NEWS_LIST = API_URL + "user/privateLetter/list";
	/** 删除消息 */
	public static final String DELETE_NEWS_SERVER = API_URL +"user/privateLetter/clear";
	/** 获取我的消息 */
	public static final String GET_MY_TAGS = API_URL + "user/vip/message/list";
	/** 删除个人视频 */
	public static final String DELETE_MY_VIDEO = API_URL + "user/video/delete";
	/** 搜索结果 */
	public static final String SEARCH_RESULT_SEAVER = API_URL +"pub/search";
	/** 搜索视频 */
	public static final String SEARCH_VIDEO_SERVER = API_URL +"pub/search/video";
	/** 搜索用户 */
	public static final String SEARCH_USER_SERVER = API_URL + "pub/search/user";
	/** 上传视频接口 */
	public static final String UPLOAD_VIDEO_SERVER = API_URL + "user/video/add";	
	
}
