/*
 * Sends the sign-up and account-setup requests: verification code, password reset, registration,
 * identity check, card binding, the bank list and the latest app version. Each static method
 * builds a new HashMap with an oper name and its fields and passes it to
 * BaseInterfaceManager.post, together with a response handler wrapping the caller's callbacks.
 * Every method except loadBanks posts to /RegisterAction with BaseAxtResponseHandler; loadBanks
 * posts to /BankAction with CommonResponseHandler keyed by its oper. No state is held between
 * calls.
 */
package com.melmerio.anxintou.net;

import android.content.Context;

import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.melmerio.anxintou.net.handler.BaseAxtResponseHandler;
import com.melmerio.anxintou.net.handler.CommonResponseHandler;
import com.melmerio.anxintou.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册块接口 Description :
 * 
 */
public class InterfaceManagerRegister {

	/**
	 * 获取验证码
	 * @param ctx
	 * @param mobileid
	 * @param success
	 * @param error
	 */
	public static void getMessageCode(Context ctx, String mobileid, ISuccessResponseHandler<Object> success, IErrorResponseHandler<String> error) {
		String oper = "getMessageCode";
		String subUrl = "/RegisterAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		// The phone number goes under "mobileid" here, while resetLoginPwd sends it under
		// "mobile".
		params.put("mobileid", mobileid);
		BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * 重置登录密码
	 * @param ctx
	 * @param password
	 * @param mobile
	 * @param validcode
	 * @param success
	 * @param error
	 */
	public static void resetLoginPwd(Context ctx, final String password, final String mobile, final String validcode, ISuccessResponseHandler<Object> success, IErrorResponseHandler<String> error) {
		String oper = "resetLoginPwd";
		String subUrl = "/RegisterAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("password", password);
		params.put("mobile", mobile);
		// password, mobile and validcode go together in one request; nothing is checked locally
		// before posting.
		params.put("validcode", validcode);
		BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * 注册
	 * @param ctx
	 * @param email
	 * @param password
	 * @param mobileid
	 * @param validcode
	 * @param openid
	 * @param invitationCode
	 * @param success
	 * @param error
	 */
	public static void registerUser(Context ctx,final String email, final String password,final String mobileid,final String validcode,final String openid,final String invitationCode, ISuccessResponseHandler<Object> success, IErrorResponseHandler<String> error) {
		String oper = "registerUser";
		String subUrl = "/RegisterAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("email", email);
		params.put("password",password);
		params.put("mobileid",mobileid);
		params.put("validcode",validcode);
		// openid and invitationCode are put even when null; HashMap accepts null values, so both
		// keys are always present in the map.
		params.put("openid",openid);
		params.put("invitationCode", invitationCode);
		// The device fields match loginUser: os as the String "1", with MAC and IMEI read through
		// SystemUtil using ctx at call time.
		params.put("os", "1");
		params.put("mac", SystemUtil.getLocalMacAddress(ctx));
		params.put("imei", SystemUtil.getImei(ctx));
		params.put("ifa", "");
		BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}
	/**
	 * 实名认证
	 * @param ctx
	 * @param user_id
	 * @param realname
	 * @param idcard
	 * @param success
	 * @param error
	 */
	public static void authUserNameAsyn(Context ctx,final int user_id, final String realname, final String idcard, ISuccessResponseHandler<Object> success, IErrorResponseHandler<String> error) {
		String oper = "authUserNameAsyn";
		String subUrl = "/RegisterAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("user_id", user_id);
		params.put("realname",realname);
		params.put("idcard",idcard);
		// source is the String "1", as in both card-binding calls below.
		params.put("source", "1");
		BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * 绑卡
	 * @param ctx
	 * @param user_id
	 * @param cardno
	 * @param success
	 * @param error
	 */
	public static void userBindCad(Context ctx,final int user_id ,final String cardno,  ISuccessResponseHandler<Object> success, IErrorResponseHandler<String> error) {
		String oper = "userBindCad";
		String subUrl = "/RegisterAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("user_id", user_id);
		// Differs from userBindBankCard only in sending no bank field; both use the same sub-path
		// and handler.
		params.put("cardno", cardno);
		params.put("source", "1");
		BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * 绑定银行卡绑
	 * @param ctx
	 * @param user_id
	 * @param cardno
	 * @param bank
	 * @param success
	 * @param error
	 */
	public static void userBindBankCard(Context ctx,final int user_id ,final String cardno,final String bank,  ISuccessResponseHandler<Object> success, IErrorResponseHandler<String> error) {
		String oper = "userBindBankCard";
		String subUrl = "/RegisterAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("user_id", user_id);
		params.put("cardno", cardno);
		// bank is passed through as the caller's String.
		params.put("bank", bank);
		params.put("source", "1");
		BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * 加载银行卡列表
	 * @param ctx
	 * @param success
	 * @param error
	 */
	public static void loadBanks(Context ctx, ISuccessResponseHandler<Object> success, IErrorResponseHandler<String> error) {
		String oper = "loadBanks";
		String subUrl = "/BankAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		// The handler is keyed by oper alone, since this request carries no other fields.
		CommonResponseHandler handler = new CommonResponseHandler(ctx, oper, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * 获取最新版本App
	 * @param ctx
	 * @param success
	 * @param error
	 */
	public static void getLastAppVersion(Context ctx, ISuccessResponseHandler<Object> success, IErrorResponseHandler<String> error) {
		String oper = "getLastAppVersion";
		String subUrl = "/RegisterAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		// os is the Integer 2 here, not the String "1" that registerUser sends under the same key.
		params.put("os", 2);
		BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}
}
