/*
 * Collects compile-time constants for server access: the server address taken from the build
 * config, the project path, the request module paths, and full page urls. Each page url is built
 * by joining the server address, the project path "/p2pWechat" and a page path. All of them are
 * fixed when the class initializes, so changing SERVER_URL_VALUE in the build config changes every
 * page url together. Module paths are bare fragments and carry no server prefix, so callers must
 * join them to the server address and project path themselves.
 */
package com.melmerio.anxintou.core;

import com.melmerio.anxintou.BuildConfig;

/**
 * 核心常量
 * 
 */
public class CoreConfig {
	/**服务器地址*/
	public static final String SERVER_URL = BuildConfig.SERVER_URL_VALUE;
	
	/**接口请求地址中的项目名称*/
	public static final String APPINFO_BASE_URL = "/p2pWechat";
	
	/**登录请求模块*/
	public static final String MODULE_URL_LOGINACTION = "/LoginAction";
	/**注册请求模块*/
	public static final String MODULE_URL_REGISTERACTION = "/RegisterAction";
	/**字典请求模块*/
	public static final String MODULE_URL_DICTACTION = "/DictAction";
	/**广告栏请求模块*/
	public static final String MODULE_URL_BANNERACTION = "/BannerAction";
	/**银行相关请求模块*/
	public static final String MODULE_URL_BANKACTION = "/BankAction";
	/**用户相关请求模块*/
	public static final String MODULE_URL_USERBUSIACTION = "/UserBusiAction";
	
	/**借款相关请求模块*/
	public static final String MODULE_URL_LOANACTION = "/LoanAction";
	
	/**
	 * 关于我们url
	 */
	public static final String ABOUT_US_URL = CoreConfig.SERVER_URL + CoreConfig.APPINFO_BASE_URL + "/app/about.html";
	
	/**
	 * Contact page url, built like the about page, for example SERVER_URL + "/p2pWechat" +
	 * "/app/aboutContact.html".
	 */
	public static final String ABOUT_CONTACT_URL = CoreConfig.SERVER_URL + CoreConfig.APPINFO_BASE_URL + "/app/aboutContact.html";
	/**
	 * 用户协议url
	 */
	public static final String USER_PROTOCOL = CoreConfig.SERVER_URL + CoreConfig.APPINFO_BASE_URL + "/app/aboutUserProtocol.html";
	/**
	 * 合同模板url
	 */
	public static final String CONTRACT_MODEL_URL = CoreConfig.SERVER_URL + CoreConfig.APPINFO_BASE_URL + "/app/aboutContractModel.html";
	
	/**
	 * 债权合同模板URL
	 */
	public static final String CONTRACT_CR_MODEL_URL = CoreConfig.SERVER_URL + CoreConfig.APPINFO_BASE_URL + "/app/aboutContractModelTransfer.html";
	
	/**
	 * 安心币规则url
	 */
	public static final String COIN_RULE_URL = CoreConfig.SERVER_URL + CoreConfig.APPINFO_BASE_URL + "/app/aboutCoinRule.html";
	/**
	 * 修改支付密码
	 */
	public static final String USER_PAY_PASSWORD =CoreConfig.SERVER_URL + CoreConfig.APPINFO_BASE_URL + "/app/interface/userPayPasswordModify.html";
	/**
	 * 分享url
	 */
	public static final String SHARE_URL = CoreConfig.SERVER_URL + CoreConfig.APPINFO_BASE_URL + "/app/myInviteToShare.html";
	/**
	 * Unlike SHARE_URL, which points at the invite page, this points at the main page.
	 */
	public static final String SHARE_CONENT = CoreConfig.SERVER_URL + CoreConfig.APPINFO_BASE_URL + "/app/main.html"; //分享的内容。
	
	/**
	 * 红包使用规则url
	 */
	public static final String PACKET_RULE_URL = CoreConfig.SERVER_URL + CoreConfig.APPINFO_BASE_URL + "/app/aboutPacketRule.html";
	
	/**
	 * 安心币使用规则url
	 */
	public static final String COIN_USE_RULE_URL = CoreConfig.SERVER_URL + CoreConfig.APPINFO_BASE_URL + "/app/interface/userCoinRegulation.html";

	/**
	 * 红包使用规则url
	 */
	public static final String PACKET_USE_RULE_URL = CoreConfig.SERVER_URL + CoreConfig.APPINFO_BASE_URL + "/app/interface/userPacketRegulation.html";
	
	/**
	 * 摇一搖url
	 */
	public static final String SHAKE_COIN_URL = CoreConfig.SERVER_URL + CoreConfig.APPINFO_BASE_URL + "/app/yao-index-app.html";
	/**
	 * Shared form of the shake page: the same path as SHAKE_COIN_URL but without the "-app"
	 * suffix.
	 */
	public static final String SHAKE_COIN_SHARE_URL = CoreConfig.SERVER_URL + CoreConfig.APPINFO_BASE_URL + "/app/yao-index.html";
	/**
	 * Image path under the same "/app" prefix as the shake share page, kept in the "images/yao"
	 * folder.
	 */
	public static final String SHAKE_COIN_SHARE_IMG_URL = CoreConfig.SERVER_URL + CoreConfig.APPINFO_BASE_URL + "/app/images/yao/yao-share.jpg";
}
