/*
 * Builds and sends the account-side requests to the server, one static method per operation. Each
 * method fills a new HashMap with an "oper" name plus that operation's fields. It then wraps the
 * caller's success and error callbacks in a response handler and passes the map and handler to
 * BaseInterfaceManager.post under a sub-path such as /LoginAction, /UserBusiAction, /BannerAction
 * or /DictAction. No state is kept between calls, since the map and handler are created fresh each
 * time. Most methods use BaseAxtResponseHandler; others use CommonResponseHandler keyed by oper,
 * CommonDetailResponseHandler keyed by oper plus a second string, or let an isCache flag pick
 * between these.
 */
package com.melmerio.anxintou.net;

import android.content.Context;

import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.melmerio.anxintou.net.handler.BaseAxtResponseHandler;
import com.melmerio.anxintou.net.handler.CommonDetailResponseHandler;
import com.melmerio.anxintou.net.handler.CommonResponseHandler;
import com.melmerio.anxintou.net.handler.main.FindMobileAxtResponseHandler;
import com.melmerio.anxintou.net.handler.main.LoginResponseHandler;
import com.melmerio.anxintou.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页块接口 Description :
 * 
 */
public class InterfaceManagerMain {

	/**
	 * 登录
	 * 
	 * @param ctx
	 * @param mobileid
	 * @param password
	 * @param success
	 * @param error
	 */
	public static void loginUser(final Context ctx, final String mobileid, final String password,
	        final ISuccessResponseHandler<Object> success, final IErrorResponseHandler<String> error) {
		// Posts to /LoginAction with the credentials plus several device fields, and wraps the
		// callbacks in LoginResponseHandler rather than the base handler most methods here use.
		String oper = "userLogin";
		String subUrl = "/LoginAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("mobileid", mobileid);
		params.put("password", password);
		// os goes in as the String "1", while getLastAppVersion in InterfaceManagerRegister puts
		// the Integer 2 under the same key; the map holds whichever object type is put, so the two
		// requests carry different types.
		params.put("os", "1");
		// MAC and IMEI are looked up through SystemUtil with the given ctx on every call; this
		// class keeps no copy of them.
		params.put("mac", SystemUtil.getLocalMacAddress(ctx));
		params.put("imei", SystemUtil.getImei(ctx));
		params.put("ifa", "");
		LoginResponseHandler handler = new LoginResponseHandler(ctx, success, error);
		// error is handed to post as well as to the handler, so both hold the same caller
		// callback; the same pairing is repeated in every method below.
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * 退出登录
	 * 
	 * @param ctx
	 * @param user_id
	 * @param success
	 * @param error
	 */
	public static void logout(final Context ctx, final int user_id, final ISuccessResponseHandler<Object> success,
	        final IErrorResponseHandler<String> error) {
		// Uses the same /LoginAction sub-path as loginUser; the two requests differ only in their
		// oper value and fields.
		String oper = "logout";
		String subUrl = "/LoginAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		// user_id is an int, so it is boxed to an Integer in the map, unlike userCommitFeedback,
		// which takes and sends a String id.
		params.put("user_id", user_id);
		BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}


	/**
	 * 个人中心-资金记录接口
	 * @param ctx
	 * @param user_id
	 * @param success
	 * @param error
	 */
	public static void investorAccountSearch(final Context ctx, final int user_id, final ISuccessResponseHandler<Object> success,
                                             final IErrorResponseHandler<String> error) {
		// Always uses CommonResponseHandler keyed by the oper string, with no isCache switch like
		// the paged list methods further down.
		String oper="investorAccountSearch";
		String subUrl="/UserBusiAction";
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("oper",oper);
		params.put("user_id",user_id);
		CommonResponseHandler handler=new CommonResponseHandler(ctx,oper,success,error);
		BaseInterfaceManager.post(ctx,subUrl,params,handler,error);
	}

	/**
	 * 个人中心-personal
	 * @param ctx
	 * @param user_id
	 * @param success
	 * @param error
	 */
	public static void getUserInf(final Context ctx, final int user_id, final ISuccessResponseHandler<Object> success,
	        final IErrorResponseHandler<String> error) {
		// The request is only oper plus user_id under /UserBusiAction, the same shape as
		// getUserBindCardState, getInviteFriendsInfo and addShareRecord.
		String oper = "getUserInf";
		String subUrl = "/UserBusiAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("user_id", user_id);
		BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * 获取用户是否已经绑银行卡
	 * @param ctx
	 * @param user_id
	 * @param success
	 * @param error
	 */
	public static void getUserBindCardState(final Context ctx, final int user_id, final ISuccessResponseHandler<Object> success,
                                            final IErrorResponseHandler<String> error) {
		// The oper sent is "getUserBindCard", which is not the method name; only the string is
		// sent, so renaming the method changes nothing on the wire.
		String oper="getUserBindCard";
		String subUrl = "/UserBusiAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("user_id", user_id);
		BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}
	/**
	 * 获取红包可用金额
	 * @param ctx
	 * @param user_id
	 * @param loanId
	 * @param amount
	 * @param success
	 * @param error
	 */
	public static void getRedPaperAvailableAmountForLoan(final Context ctx, final int user_id, final String loanId, final String amount, final ISuccessResponseHandler<Object> success,
                                                         final IErrorResponseHandler<String> error) {
		String oper="getRedPaperAvailableAmountForLoan";
		String subUrl = "/UserBusiAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		// The key here is lower-case "loanid", while loadAvailableCoupon puts "loanId"; HashMap
		// keys are case-sensitive, so each request carries exactly the spelling written.
		params.put("loanid", loanId);
		// amount is passed through as the caller's String, with no parsing or range check before
		// sending.
		params.put("amount", amount);
		params.put("user_id", user_id);
		BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * 获取金币可用金额
	 * @param ctx
	 * @param user_id
	 * @param amount
	 * @param success
	 * @param error
	 */
	public static void getGoldCoinsAvailableAmountForLoan(final Context ctx, final int user_id, final String amount, final ISuccessResponseHandler<Object> success,
	                                                      final IErrorResponseHandler<String> error) {
		// Same request as getRedPaperAvailableAmountForLoan minus the loan id: oper, amount and
		// user_id.
		String oper="getGoldCoinsAvailableAmountForLoan";
		String subUrl = "/UserBusiAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("amount", amount);
		params.put("user_id", user_id);
		BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * 获取可用加息券
	 * @param ctx
	 * @param user_id
	 * @param amount
	 * @param loanId
	 * @param success
	 * @param error
	 */
	public static void loadAvailableCoupon(final Context ctx, final int user_id, final String amount, final String loanId, final ISuccessResponseHandler<Object> success,
	                                       final IErrorResponseHandler<String> error) {
		String oper="loadAvailableCoupon";
		String subUrl = "/UserBusiAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("amount", amount);
		params.put("user_id", user_id);
		// Camel-case "loanId", unlike the "loanid" key in the red-paper query.
		params.put("loanId", loanId);
		BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}


	/**
	 * 债权转让获取价格
	 * @param ctx
	 * @param tradePrincipal
	 * @param applyid
	 * @param success
	 * @param error
	 */
	public static void getCreditRightValue(final Context ctx, final String tradePrincipal, final String applyid, final ISuccessResponseHandler<Object> success,
	                                       final IErrorResponseHandler<String> error) {
		// No user_id is sent; the request carries only tradePrincipal and applyid besides oper.
		String oper="getCreditRightValue";
		String subUrl = "/UserBusiAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("tradePrincipal", tradePrincipal);
		params.put("applyid", applyid);
		BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * 根据手机号码获取用户
	 * @param ctx
	 * @param mobile
	 * @param success
	 * @param error
	 */
	public static void findUserByMobile(final Context ctx, final String mobile, final ISuccessResponseHandler<Object> success,
	                                    final IErrorResponseHandler<String> error) {
		String oper="findUserByMobile";
		String subUrl = "/UserBusiAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("mobile", mobile);
		// The only method here that wraps its callbacks in FindMobileAxtResponseHandler; the
		// request itself is just oper and mobile.
		FindMobileAxtResponseHandler handler = new FindMobileAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * 获取邀请好友详情
	 * @param ctx
	 * @param user_id
	 * @param success
	 * @param error
	 */
	public static void getInviteFriendsInfo(final Context ctx, final int user_id, final ISuccessResponseHandler<Object> success,
	                                        final IErrorResponseHandler<String> error) {
		String oper="getInviteFriendsInfo";
		String subUrl = "/UserBusiAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("user_id", user_id);
		BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * 充值
	 * @param ctx
	 * @param tranAmt
	 * @param user_id
	 * @param success
	 * @param error
	 */
	public static void userRecharge(final Context ctx, final String tranAmt, final int user_id, final ISuccessResponseHandler<Object> success,
	                                       final IErrorResponseHandler<String> error) {
		String oper="userRecharge";
		String subUrl = "/UserBusiAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("tranAmt", tranAmt);
		params.put("user_id", user_id);
		// source is the String "1", as in userEnchashment and the identity and card calls in
		// InterfaceManagerRegister.
		params.put("source", "1");
		BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * 提交提现申请
	 * @param ctx
	 * @param amount
	 * @param validcode
	 * @param user_id
	 * @param success
	 * @param error
	 */
	public static void userEnchashment(final Context ctx, final String amount, final String validcode,final int user_id, final ISuccessResponseHandler<Object> success,
	                                       final IErrorResponseHandler<String> error) {
		String oper="userEnchashment";
		String subUrl = "/UserBusiAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("amount", amount);
		params.put("user_id", user_id);
		// validcode travels in the same request as amount and user_id, so the caller must have
		// both before calling.
		params.put("validcode", validcode);
		params.put("source", "1");
		BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * 获取资金明细
	 * @param time  类型，用作缓存键
	 * @param num 倒序条数
	 * @param user_id
	 * @param page
	 * @param pageSize
	 * @param isCache
	 * @param success
	 * @param error
	 */
	public static void getInvestorMoneyRecord(final Context ctx,final int time,final int num,final int user_id, final int page, final int pageSize,final boolean isCache, final ISuccessResponseHandler<Object> success,
	                                   final IErrorResponseHandler<String> error) {
		// Only user_id, page and pageSize go into the map; time is not sent and is used only as
		// the handler's key text when isCache is true.
		String oper="getInvestorMoneyRecord";
		String subUrl = "/UserBusiAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("user_id", user_id);
		params.put("page", page);
		params.put("pageSize", pageSize);
		BaseAxtResponseHandler handler;
		// With isCache, CommonDetailResponseHandler gets oper plus the decimal text of time, so
		// time 3 gives the key "3"; without it the plain BaseAxtResponseHandler is used and no key
		// is built.
		if(isCache){
			handler=new CommonDetailResponseHandler(ctx,oper,Integer.toString(time),success,error);
		}else{
			handler=new BaseAxtResponseHandler(ctx,success,error);
		}
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * 获取资金明细
	 * @param time  类型
	 * @param num 倒序条数
	 * @param user_id
	 * @param page
	 * @param pageSize
	 * @param isCache
	 * @param success
	 * @param error
	 */
	@Deprecated
	public static void userMoneyRecordSearch(final Context ctx,final int time,final int num,final int user_id, final int page, final int pageSize,final boolean isCache, final ISuccessResponseHandler<Object> success,
	                                          final IErrorResponseHandler<String> error) {
		// Same oper and sub-path as getInvestorMoneyRecord, but this variant also puts time and
		// num into the request.
		String oper="getInvestorMoneyRecord";
		String subUrl = "/UserBusiAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("time", time);
		params.put("user_id", user_id);
		params.put("num", num);
		params.put("page", page);
		params.put("pageSize", pageSize);
		BaseAxtResponseHandler handler;
		// Handler choice matches getInvestorMoneyRecord, so both methods form the same oper and
		// time key pair for the same time value.
		if(isCache){
			handler=new CommonDetailResponseHandler(ctx,oper,Integer.toString(time),success,error);
		}else{
			handler=new BaseAxtResponseHandler(ctx,success,error);
		}
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * 			账户中心-待收本息
	 * @param ctx
	 * @param isRepaid
	 * @param user_id
	 * @param success
	 * @param error
	 */
	public static void getUserCashCollectionPhase(Context ctx,final int isRepaid,final int user_id,final int page, final int pageSize,final boolean isCache, final ISuccessResponseHandler<Object> success, final IErrorResponseHandler<String> error){
		// isRepaid is used twice: it is sent as a request field, and with isCache it becomes the
		// handler's second key, so isRepaid 0 and 1 give keys "0" and "1".
		String oper="getUserCashCollectionPhase";
		String subUrl = "/UserBusiAction";
		Map<String,Object>params=new HashMap<String, Object>();
		params.put("oper",oper);
		params.put("isRepaid",isRepaid);
		params.put("user_id",user_id);
		params.put("page",page);
		params.put("pageSize",pageSize);
		BaseAxtResponseHandler handler;
		if(isCache){
			handler=new CommonDetailResponseHandler(ctx,oper,Integer.toString(isRepaid),success,error);
		}else{
			handler=new BaseAxtResponseHandler(ctx,success,error);
		}
		BaseInterfaceManager.post(ctx,subUrl,params,handler,error);
	}

	/**
	 * 获取我的金币
	 * @param ctx
	 * @param user_id
	 * @param page
	 * @param pageSize
	 * @param isCache
	 * @param success
	 * @param error
	 */
	public static void getMyGoldCoinsInf(Context ctx,final int user_id,final int page, final int pageSize,final boolean isCache, final ISuccessResponseHandler<Object> success, final IErrorResponseHandler<String> error){
		// Paged like the other list calls, but the cached handler here takes no second key.
		String oper="getMyGoldCoinsInf";
		String subUrl = "/UserBusiAction";
		Map<String,Object>params=new HashMap<String, Object>();
		params.put("oper",oper);
		params.put("user_id",user_id);
		params.put("page",page);
		params.put("pageSize",pageSize);
		BaseAxtResponseHandler handler;
		// The cached handler is keyed by oper alone, so every page and pageSize combination gets
		// the same key "getMyGoldCoinsInf".
		if(isCache){
			handler=new CommonResponseHandler(ctx,oper,success,error);
		}else{
			handler=new BaseAxtResponseHandler(ctx,success,error);
		}
		BaseInterfaceManager.post(ctx,subUrl,params,handler,error);
	}

	/**
	 * 加载我的红包
	 * @param ctx
	 * @param user_id
	 * @param page
	 * @param pageSize
	 * @param state
	 * @param isCache
	 * @param success
	 * @param error
	 */
	public static void loadMyCoupons(Context ctx,final int user_id,final int page, final int pageSize,final Integer state,final boolean isCache, final ISuccessResponseHandler<Object> success, final IErrorResponseHandler<String> error){
		String oper="loadMyCoupons";
		String subUrl = "/UserBusiAction";
		Map<String,Object>params=new HashMap<String, Object>();
		params.put("oper",oper);
		params.put("user_id",user_id);
		params.put("page",page);
		params.put("pageSize",pageSize);
		// A null state leaves the key out of the map entirely instead of sending a null value; a
		// non-null Integer is put as is.
		if(state!=null)params.put("state",state);
		BaseAxtResponseHandler handler;
		if(isCache){
			// As in getMyGoldCoinsInf, the key is oper only, so neither page nor state
			// distinguishes cached handlers.
			handler=new CommonResponseHandler(ctx,oper,success,error);
		}else{
			handler=new BaseAxtResponseHandler(ctx,success,error);
		}
		BaseInterfaceManager.post(ctx,subUrl,params,handler,error);
	}

	/**
	 * 加载首页banner
	 * @param ctx
	 * @param success
	 * @param error
	 */
	public static void loadBanner(Context ctx, ISuccessResponseHandler<Object> success, IErrorResponseHandler<String> error) {
		String oper = "loadBanner";
		String subUrl = "/BannerAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		// type is the Integer 1, fixed for every banner request.
		params.put("type", 1);
		CommonResponseHandler handler = new CommonResponseHandler(ctx, oper, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
	 * Public so the oper string can be referenced outside this class; loadBlockDesc sends it as
	 * oper and also passes it to its handler.
	 */
	public static final String OPER_LOAD_BLOCK_DESC="loadBlockDesc";
	/**
	 * 加载块描述
	 * @param ctx
	 * @param key
	 * @param success
	 * @param error
	 */
	public static void loadBlockDesc(Context ctx,final String key, ISuccessResponseHandler<Object> success, IErrorResponseHandler<String> error) {
		String oper = OPER_LOAD_BLOCK_DESC;
		String subUrl = "/DictAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", oper);
		params.put("key",key);
		// key is both a request field and the handler's second key, so each distinct key value
		// pairs with oper "loadBlockDesc" in its own handler.
		CommonDetailResponseHandler handler = new CommonDetailResponseHandler(ctx, oper,key, success, error);
		BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
	}

	/**
     * 用户提交反馈
     * @param ctx
     * @param success
     * @param error
     */
    public static void userCommitFeedback(Context ctx, final String user_id, final String phone, final String email, final String content,final ISuccessResponseHandler<Object> success, final IErrorResponseHandler<String> error) {
        // user_id is a String here, not an int as elsewhere; phone, email and content are sent as
        // given, with no local checks.
        String oper = "userCommitFeedback";
        String subUrl = "/UserBusiAction";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oper", oper);
        params.put("user_id", user_id);
        params.put("phone", phone);
        params.put("email", email);
        params.put("content", content);
		// platform is the Integer 2, added on every feedback request regardless of the arguments.
		params.put("platform", 2);
        BaseAxtResponseHandler handler = new BaseAxtResponseHandler(ctx, success, error);
        BaseInterfaceManager.post(ctx, subUrl, params, handler, error);
    }

	/**
	 * 分享
	 * @param ctx
	 * @param user_id
	 * @param success
	 * @param error
	 */
	public static void addShareRecord(Context ctx,final int user_id,final ISuccessResponseHandler<Object> success,final IErrorResponseHandler<String> error){
		// Request is oper plus user_id, handled by BaseAxtResponseHandler.
		String oper="addShareRecord";
		String subUrl="/UserBusiAction";
		Map<String,Object>params=new HashMap<String, Object>();
		params.put("oper",oper);
		params.put("user_id",user_id);
		BaseAxtResponseHandler handler=new BaseAxtResponseHandler(ctx,success,error);
		BaseInterfaceManager.post(ctx,subUrl,params,handler,error);
	}
}
