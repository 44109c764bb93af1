/*
 * Wraps each loan-related server operation as a static call that posts a parameter map to
 * "/LoanAction" or "/UserBusiAction", with the operation named by the "oper" entry. Each method
 * builds a fresh HashMap, picks a response handler and passes both to BaseInterfaceManager.post,
 * which prefixes the base URL. The handler is a plain BaseAxtResponseHandler, a
 * CommonResponseHandler keyed by operation name, or a CommonDetailResponseHandler keyed by
 * operation name plus an item key. Where an isCache flag exists, it chooses between a keyed
 * handler and the plain one. The same error handler goes both into the response handler and into
 * the post call.
 */
package com.melmerio.anxintou.net;

import android.content.Context;

import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.melmerio.anxintou.net.handler.BaseAxtResponseHandler;
import com.melmerio.anxintou.net.handler.CommonDetailResponseHandler;
import com.melmerio.anxintou.net.handler.CommonResponseHandler;
import com.melmerio.anxintou.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class InterfaceManagerLoan {
	
	//01 产品列表
	public static void getLoanList(Context context, int page, int pageSize, boolean isCache, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		String url = "/LoanAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", "GetLoanList");
		params.put("page", page);
		params.put("pageSize", pageSize);
		BaseAxtResponseHandler responseHandler;
		// With isCache the handler receives only "GetLoanList" as its key, so the page and
		// pageSize values do not form part of it and every page shares that key.
		if (isCache) {
			responseHandler = new CommonResponseHandler(context, "GetLoanList", successHandler, errorHandler);
		} else {
			responseHandler = new BaseAxtResponseHandler(context, successHandler, errorHandler);
		}
		BaseInterfaceManager.post(context, url, params, responseHandler, errorHandler);
	}

	//02 机构列表
	public static void getCreditRightsList(Context context, int page, int pageSize, boolean isCache, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		String url = "/LoanAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", "GetCreditRightsList");
		params.put("page", page);
		params.put("pageSize", pageSize);
		BaseAxtResponseHandler responseHandler;
		// Same split as the loan list: the keyed handler gets "GetCreditRightsList" with no page
		// number in the key.
		if (isCache) {
			responseHandler = new CommonResponseHandler(context, "GetCreditRightsList", successHandler, errorHandler);
		} else {
			responseHandler = new BaseAxtResponseHandler(context, successHandler, errorHandler);
		}
		BaseInterfaceManager.post(context, url, params, responseHandler, errorHandler);
	}

	//03 产品详情
	public static void getLoanDetail(Context context, String loanid,int user_id, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		String url = "/LoanAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", "GetLoanDetail");
		params.put("loanid", loanid);
		params.put("user_id",user_id);
		// The detail handler is keyed by the operation name plus loanid, so each loan gets its own
		// key; user_id is sent to the server but is not part of the key.
		CommonDetailResponseHandler responseHandler  = new CommonDetailResponseHandler(context, "GetLoanDetail", loanid, successHandler, errorHandler);
		BaseInterfaceManager.post(context, url, params, responseHandler, errorHandler);
	}

	//04 产品材料
	public static void getCreditMaterialList(Context context, String loanid, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		String url = "/LoanAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", "GetCreditMaterialList");
		params.put("loanid", loanid);
		// No isCache choice here: material lists always use the plain handler.
		BaseAxtResponseHandler responseHandler = new BaseAxtResponseHandler(context, successHandler, errorHandler);
		BaseInterfaceManager.post(context, url, params, responseHandler, errorHandler);
	}

	//05 产品回款计划
	public static void getLoanRepaymentPlan(Context context, String loanid, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		String url = "/LoanAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", "GetLoanRepaymentPlan");
		// This operation sends the identifier under "loanId", while most other calls in this class
		// use "loanid"; the key spelling must match what the server reads for each oper.
		params.put("loanId", loanid);
		BaseAxtResponseHandler responseHandler = new BaseAxtResponseHandler(context, successHandler, errorHandler);
		BaseInterfaceManager.post(context, url, params, responseHandler, errorHandler);

	}

	//06 投资列表
	public static void getLoanInvestorRecord(Context context, String loanid, int page, int pageSize, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		String url = "/LoanAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", "GetLoanInvestorRecord");
		params.put("loanid", loanid);
		params.put("page", page);
		params.put("pageSize", pageSize);
		// Paging is passed through unchanged; no bounds are checked on page or pageSize.
		BaseAxtResponseHandler responseHandler = new BaseAxtResponseHandler(context, successHandler, errorHandler);
		BaseInterfaceManager.post(context, url, params, responseHandler, errorHandler);
	}

	//07 产品附件
	public static void getLoanAttached(Context context, String loanid, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		String url = "/LoanAction";
		Map<String, Object> params = new HashMap<String, Object>();
		// The oper value here starts with a lowercase letter, unlike most operations in this
		// class; it is sent exactly as written.
		params.put("oper", "getLoanAttached");
		params.put("loanid", loanid);
		BaseAxtResponseHandler responseHandler = new BaseAxtResponseHandler(context, successHandler, errorHandler);
		BaseInterfaceManager.post(context, url, params, responseHandler, errorHandler);
	}

	//08 产品投资收益情况
	public static void getInvestorBenefitPlan(Context context, String loanid, String amount, Integer couponId, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		// Unlike the other calls, this one posts to "/UserBusiAction".
		String url = "/UserBusiAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", "getInvestorBenefitPlan");
		params.put("loanid", loanid);
		params.put("amount", amount);
		// A null couponId leaves the "couponId" entry out of the map entirely rather than sending
		// a null value.
		if(couponId !=null)
		{
		params.put("couponId", couponId);
		}
		BaseAxtResponseHandler responseHandler = new BaseAxtResponseHandler(context, successHandler, errorHandler);
		BaseInterfaceManager.post(context, url, params, responseHandler, errorHandler);
	}

	//09 产品投资
	public static void loanInvest(Context context, String loanid, String amount, int user_id, String goldCoinAmount, Integer couponId, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		String url = "/LoanAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", "loanInvest");
		params.put("loanid", loanid);
		// amount and goldCoinAmount are passed as strings exactly as given, with no parsing or
		// range check before sending.
		params.put("amount", amount);
		params.put("user_id", user_id);
		params.put("goldCoinAmount", goldCoinAmount);
		// Same optional coupon rule as the benefit-plan call: the entry appears only when couponId
		// is non-null.
		if(couponId !=null) {
			params.put("couponId", couponId);
		}
		params.put("os", "1");
		// The MAC address and IMEI are read through SystemUtil at each call, so their values
		// reflect the device state at the moment of investing.
		params.put("mac",SystemUtil.getLocalMacAddress(context));
		params.put("imei", SystemUtil.getImei(context));
		params.put("ifa", "");
		// "os" and "source" are sent as the fixed string "1" on every investment.
		params.put("source", "1");
		BaseAxtResponseHandler responseHandler = new BaseAxtResponseHandler(context, successHandler, errorHandler);
		BaseInterfaceManager.post(context, url, params, responseHandler, errorHandler);
	}
	
	
	//10 机构活动情况
	public static void getCreditRightInf(Context context, String loanid, String id, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		String url = "/LoanAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", "GetCreditRightInf");
		// As with the repayment plan, the loan identifier is sent under "loanId" here.
		params.put("loanId", loanid);
		params.put("id", id);
		// The cache key uses id rather than loanid, so two calls with the same id but different
		// loanId values share one key.
		CommonDetailResponseHandler responseHandler  = new CommonDetailResponseHandler(context, "GetCreditRightInf", id, successHandler, errorHandler);
		BaseInterfaceManager.post(context, url, params, responseHandler, errorHandler);
	}
	
	//11机构投资
	public static void crInvest(Context context, String applyid,String loanid,int user_id,String tradePrincipal, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		String url = "/LoanAction";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oper", "CRInvest");
		params.put("applyid", applyid);
		params.put("loanId", loanid);
		params.put("user_id", user_id);
		params.put("tradePrincipal", tradePrincipal);
		// crInvest sends the same fixed "source" value as loanInvest but none of the device
		// fields.
		params.put("source", "1");
		BaseAxtResponseHandler responseHandler = new BaseAxtResponseHandler(context, successHandler, errorHandler);
		BaseInterfaceManager.post(context, url, params, responseHandler, errorHandler);
	}
	
	//12投资产品记录
	public static void  getInvesorsLoanRecord(Context context, int user_id,  String minStatus,  String maxStatus,  int page,  int pageSize,boolean isCache, ISuccessResponseHandler<Object> successHandler,
		IErrorResponseHandler<String> errorHandler)
	{
		String url="/LoanAction";
	    Map<String, Object>  params=new HashMap<String, Object>();
	    params.put("oper", "GetInvesorsLoanRecord");
        params.put("user_id", user_id);
        params.put("minStatus", minStatus);
        params.put("maxStatus", maxStatus);
        params.put("page", page);
        params.put("pageSize", pageSize);
        
        BaseAxtResponseHandler responseHandler;
		// The key joins the two status bounds with a dash: minStatus "1" and maxStatus "3" give
		// "1-3". A null bound is concatenated as the text "null", so a null minStatus with "3"
		// gives "null-3". The page and user_id are not in the key.
		if (isCache) {
			responseHandler = new CommonDetailResponseHandler(context, "GetInvesorsLoanRecord", minStatus+"-"+maxStatus, successHandler, errorHandler);
		}
		else
		{
			responseHandler=new BaseAxtResponseHandler(context, successHandler, errorHandler);
		}
	      
		BaseInterfaceManager.post(context, url, params, responseHandler, errorHandler);
		
	}
}
