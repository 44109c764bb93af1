/*
 * Backend stand-in (the real lending server can't be had): every operation of the client's
 * contract (shared/server-api.md), answered from the Store's state and the request.
 */
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Maps each action/oper pair to one handler and refuses any unknown pair. Calls are synchronized
 * on the instance, so the handlers of one instance run one at a time against the shared Store.
 * Each handler returns the result object or throws Refused. The user, loan, transfer and amount
 * helpers refuse an unknown id, or an amount that is not positive or has more than two decimals,
 * so the handlers work only on records that were found. Recharge, withdrawal, investing and buying
 * a transfer run all their checks before they change cash, add a flow record and update the loan
 * or transfer. A loan goes to status 400 once nothing is left to raise, and a transfer goes to 200
 * once it is sold out. SMS codes are printed to standard output and are used up by the first check
 * that matches them. List answers go through page, which raises page and pageSize to at least 1
 * and reports the number of pages.
 */
final class Operations {

    static final String HOST = "https://mp.lending-app.example";

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    Operations(Store store) {
        this.store = store;
    }

    /** Runs one operation; the answer becomes the envelope's result. */
    synchronized Object run(String action, String oper, Map<String, String> p) throws Refused {
        switch (action + "/" + oper) {
            case "LoginAction/userLogin": return userLogin(p);
            case "LoginAction/logout": return new JSONObject();
            case "UserBusiAction/investorAccountSearch": return accountSearch(user(p));
            case "UserBusiAction/getUserInf": return userInf(user(p));
            case "UserBusiAction/getUserBindCard": return bindCard(user(p));
            case "UserBusiAction/getRedPaperAvailableAmountForLoan": user(p); return json("redPaperAvailableAmount", 0);
            case "UserBusiAction/getGoldCoinsAvailableAmountForLoan": return coinsForLoan(p);
            case "UserBusiAction/loadAvailableCoupon": return availableCoupons(p);
            case "UserBusiAction/getCreditRightValue": return json("totalAmount", price(transfer(p.get("applyid")), amount(p.get("tradePrincipal"))).toPlainString());
            case "UserBusiAction/findUserByMobile": return findUser(p.get("mobile"));
            case "UserBusiAction/getInviteFriendsInfo": return inviteInfo(user(p));
            case "UserBusiAction/userRecharge": return recharge(p);
            case "UserBusiAction/userEnchashment": return withdraw(p);
            case "UserBusiAction/getInvestorMoneyRecord": return flows(p);
            case "UserBusiAction/getUserCashCollectionPhase": return returnPlan(p);
            case "UserBusiAction/getMyGoldCoinsInf": return coins(p);
            case "UserBusiAction/loadMyCoupons": return json("data", page(new ArrayList<>(coupons(user(p))), p, "voList"));
            case "UserBusiAction/userCommitFeedback": return feedback(p);
            case "UserBusiAction/addShareRecord": return share(p);
            case "UserBusiAction/getInvestorBenefitPlan": return benefitPlan(p);
            case "BannerAction/loadBanner": return banners();
            case "DictAction/loadBlockDesc": return block(p.get("key"));
            case "RegisterAction/getMessageCode": return sendCode(p.get("mobileid"));
            case "RegisterAction/resetLoginPwd": return resetPassword(p);
            case "RegisterAction/registerUser": return register(p);
            case "RegisterAction/authUserNameAsyn": return realName(p);
            case "RegisterAction/userBindCad": return bindBankCard(user(p), p.get("cardno"), null);
            case "RegisterAction/userBindBankCard": return bindBankCard(user(p), p.get("cardno"), p.get("bank"));
            case "RegisterAction/getLastAppVersion": return versionInfo();
            case "BankAction/loadBanks": return store.seed.getJSONArray("banks");
            case "LoanAction/GetLoanList": return page(loanItems(), p, "detail");
            case "LoanAction/GetCreditRightsList": return page(transferItems(), p, "detail");
            case "LoanAction/GetLoanDetail": return loanDetail(loan(p.get("loanid")), p);
            case "LoanAction/GetCreditMaterialList": return materials(loan(p.get("loanid")));
            case "LoanAction/GetLoanRepaymentPlan": return loanPlan(loan(p.get("loanId")));
            case "LoanAction/GetLoanInvestorRecord": return page(loanInvestors(loan(p.get("loanid"))), p, "detail");
            case "LoanAction/getLoanAttached": return loanAttached(loan(p.get("loanid")));
            case "LoanAction/loanInvest": return loanInvest(p);
            case "LoanAction/GetCreditRightInf": return transferDetail(transfer(p.get("id")));
            case "LoanAction/CRInvest": return buyTransfer(p);
            case "LoanAction/GetInvesorsLoanRecord": return investRecords(p);
            default: throw new Refused("不支持的操作：" + oper);
        }
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    // ---- request values ----

    private JSONObject user(Map<String, String> p) throws Refused {
        JSONObject user = null;
        try {
            user = store.user(Integer.parseInt(p.get("user_id")));
        } catch (NumberFormatException e) {
            // falls through to the refusal
        }
        if (user == null) {
            throw new Refused("用户不存在，请重新登录");
        }
        return user;
    }

    private JSONObject loan(String loanid) throws Refused {
        JSONObject loan = loanid == null ? null : store.loan(loanid);
        if (loan == null) {
            throw new Refused("项目不存在");
        }
        return loan;
    }

    private JSONObject transfer(String id) throws Refused {
        JSONObject t = id == null ? null : store.transfer(id);
        if (t == null) {
            throw new Refused("债权不存在");
        }
        return t;
    }

    /** A positive amount in yuan, at most two decimals. */
    private static BigDecimal amount(String text) throws Refused {
        try {
            BigDecimal value = new BigDecimal(text.trim());
            if (value.signum() > 0 && value.stripTrailingZeros().scale() <= 2) {
                return value.setScale(2, RoundingMode.UNNECESSARY);
            }
        } catch (RuntimeException e) {
            // falls through to the refusal
        }
        throw new Refused("金额格式错误");
    }

    private void checkCode(String mobile, String code) throws Refused {
        String sent = mobile == null ? null : store.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            throw new Refused("短信验证码错误");
        }
        store.smsCodes.remove(mobile);
    }

    private static JSONObject page(List<? extends Object> all, Map<String, String> p, String listKey) {
        int page = Math.max(1, parseInt(p.get("page"), 1));
        int size = Math.max(1, parseInt(p.get("pageSize"), 10));
        int from = Math.min(all.size(), (page - 1) * size);
        JSONArray rows = new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))));
        return json(listKey, rows, "currentPage", page, "pageCount", (all.size() + size - 1) / size);
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---- users ----

    private JSONObject userJson(JSONObject u) {
        return json("user_id", u.getIntValue("user_id"), "user_role", u.getIntValue("user_role"), "user_realname", u.getString("user_realname"),
                "user_nickname", u.getString("user_nickname"), "mobileid", u.getString("mobileid"), "password", u.getString("password"),
                "disableDate", u.getString("disableDate"), "status", u.getIntValue("status"), "isBindCard", u.containsKey("card"));
    }

    private Object userLogin(Map<String, String> p) throws Refused {
        JSONObject u = store.userByMobile(String.valueOf(p.get("mobileid")));
        if (u == null) {
            throw new Refused("该手机号未注册");
        }
        if (!u.getString("password").equals(p.get("password"))) {
            throw new Refused("手机号或密码错误");
        }
        return userJson(u);
    }

    /** Answers "0000" for a registered mobile and refuses with "0030" for a free one. */
    private Object findUser(String mobile) throws Refused {
        if (mobile == null || store.userByMobile(mobile) == null) {
            throw new Refused("0030", "手机号未注册");
        }
        return json("mobile", mobile);
    }

    private Object userInf(JSONObject u) {
        JSONObject out = userJson(u);
        out.put("cash", Store.cash(u));
        return out;
    }

    private Object bindCard(JSONObject u) {
        JSONObject card = u.getJSONObject("card");
        if (card == null) {
            return new JSONObject();
        }
        String no = card.getString("cardNo");
        return json("isBinded", true, "accountBankName", bankName(card.getString("bank")), "cardNo",
                no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4), "userRealName", u.getString("user_realname"));
    }

    private String bankName(String code) {
        for (Object o : store.seed.getJSONArray("banks")) {
            if (((JSONObject) o).getString("code").equals(code)) {
                return ((JSONObject) o).getString("bankName");
            }
        }
        return null;
    }

    /**
     * The account summary from the user's holdings: money in loans still bidding is frozen,
     * unpaid principal and interest of running loans are still to come, paid interest is earned.
     */
    private Object accountSearch(JSONObject u) {
        BigDecimal frozen = BigDecimal.ZERO, invested = BigDecimal.ZERO, toEarn = BigDecimal.ZERO, earned = BigDecimal.ZERO, closedEarned = BigDecimal.ZERO;
        for (JSONObject inv : store.investmentsOf(u.getIntValue("user_id"))) {
            int status = store.loan(inv.getString("loanid")).getIntValue("status");
            for (Object o : inv.getJSONArray("plan")) {
                JSONObject phase = (JSONObject) o;
                BigDecimal interest = Store.money(phase.get("interest"));
                if (phase.getBooleanValue("repaid")) {
                    if (status >= 560) {
                        closedEarned = closedEarned.add(interest);
                    } else {
                        earned = earned.add(interest);
                    }
                } else if (status <= 400) {
                    frozen = frozen.add(Store.money(phase.get("principal")));
                    toEarn = toEarn.add(interest);
                } else {
                    invested = invested.add(Store.money(phase.get("principal")));
                    toEarn = toEarn.add(interest);
                }
            }
        }
        BigDecimal cash = Store.cash(u);
        return json("user_id", u.getIntValue("user_id"), "cash", cash, "frozenBiddingCash", frozen, "repayingLoaninvested", invested,
                "repayingLoanEarning", toEarn, "repayingLoanEarned", earned, "closedLoanEarned", closedEarned,
                "moneyEarned", earned.add(closedEarned), "totalEarnMoney", earned.add(closedEarned).add(toEarn),
                "totalAssets", cash.add(frozen).add(invested).add(toEarn));
    }

    private Object inviteInfo(JSONObject u) {
        int reward = store.seed.getIntValue("inviteReward");
        int paid = 0, waiting = 0;
        JSONArray rows = new JSONArray();
        for (JSONObject friend : store.users) {
            if (friend.getIntValue("inviter") != u.getIntValue("user_id")) {
                continue;
            }
            List<JSONObject> invs = store.investmentsOf(friend.getIntValue("user_id"));
            boolean invested = !invs.isEmpty();
            if (invested) {
                paid += reward;
            } else {
                waiting += reward;
            }
            String m = friend.getString("mobileid");
            rows.add(json("p1", m.substring(0, 3) + "****" + m.substring(7), "p2", friend.getString("registerTime"),
                    "p3", invested ? "已投资" : "未投资", "p4", invested ? Store.format(invs.get(0).getLongValue("time"), "yyyy-MM-dd") : "-"));
        }
        return json("myCode", u.getString("myCode"), "inviterUserNum", rows.size(), "hasGetAmount", paid, "waitAmount", waiting, "transactionList", rows);
    }

    // ---- SMS codes, register, password, real name, card ----

    private Object sendCode(String mobile) throws Refused {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Refused("手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(mobile, code);
        System.out.println("[backend stand-in] SMS to " + mobile + ": 验证码 " + code);
        return new JSONObject();
    }

    private Object register(Map<String, String> p) throws Refused {
        String mobile = p.get("mobileid");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Refused("手机号格式错误");
        }
        if (store.userByMobile(mobile) != null) {
            throw new Refused("0000", "手机号已注册");
        }
        String password = p.get("password");
        if (password == null || password.length() < 6) {
            throw new Refused("密码至少6位");
        }
        JSONObject inviter = null;
        String invitation = p.get("invitationCode");
        if (invitation != null && !invitation.isEmpty()) {
            inviter = Store.first(store.users, u -> invitation.equalsIgnoreCase(u.getString("myCode")));
            if (inviter == null) {
                throw new Refused("邀请码不存在");
            }
        }
        checkCode(mobile, p.get("validcode"));
        int id = store.users.stream().mapToInt(u -> u.getIntValue("user_id")).max().orElse(1000) + 1;
        JSONObject u = json("user_id", id, "mobileid", mobile, "password", password, "user_nickname", "用户" + mobile.substring(7),
                "user_realname", null, "idcard", null, "user_role", 1, "status", 1, "cash", BigDecimal.ZERO.setScale(2),
                "myCode", "AX" + id, "registerTime", Store.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"),
                "coins", new JSONArray(), "coupons", new JSONArray());
        if (inviter != null) {
            u.put("inviter", inviter.getIntValue("user_id"));
        }
        store.users.add(u);
        return json("user_id", id);
    }

    private Object resetPassword(Map<String, String> p) throws Refused {
        JSONObject u = store.userByMobile(String.valueOf(p.get("mobile")));
        if (u == null) {
            throw new Refused("该手机号未注册");
        }
        String password = p.get("password");
        if (password == null || password.length() < 6) {
            throw new Refused("密码至少6位");
        }
        checkCode(u.getString("mobileid"), p.get("validcode"));
        u.put("password", password);
        return new JSONObject();
    }

    private static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private Object realName(Map<String, String> p) throws Refused {
        JSONObject u = user(p);
        String name = p.get("realname");
        if (name == null || name.trim().isEmpty()) {
            throw new Refused("请输入真实姓名");
        }
        if (!validIdCard(p.get("idcard"))) {
            throw new Refused("身份证号码有误");
        }
        u.put("user_realname", name.trim());
        u.put("idcard", p.get("idcard").toUpperCase());
        u.put("status", 2);
        return json("requrl", page("实名认证成功"));
    }

    private Object bindBankCard(JSONObject u, String cardno, String bank) throws Refused {
        if (u.getIntValue("status") != 2) {
            throw new Refused("请先完成实名认证");
        }
        if (cardno == null || !cardno.matches("\\d{12,19}")) {
            throw new Refused("银行卡号有误");
        }
        if (bank != null && bankName(bank) == null) {
            throw new Refused("请选择开户银行");
        }
        u.put("card", json("bank", bank, "cardNo", cardno));
        return json("requrl", page("银行卡绑定成功"));
    }

    /** The page a flow ends on: it hands msg back to the app through the page bridge. */
    private static String page(String msg) {
        try {
            return HOST + "/p2pWechat/app/interface/result.html?msg=" + java.net.URLEncoder.encode(msg, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- cash ----

    private void requireVerifiedWithCard(JSONObject u) throws Refused {
        if (u.getIntValue("status") != 2) {
            throw new Refused("请先完成实名认证");
        }
        if (!u.containsKey("card")) {
            throw new Refused("请先绑定银行卡");
        }
    }

    private Object recharge(Map<String, String> p) throws Refused {
        JSONObject u = user(p);
        requireVerifiedWithCard(u);
        BigDecimal amount = amount(p.get("tranAmt"));
        Store.addCash(u, amount);
        store.flow(u.getIntValue("user_id"), 100, "充值", amount);
        return json("requrl", page("充值成功"));
    }

    private Object withdraw(Map<String, String> p) throws Refused {
        JSONObject u = user(p);
        requireVerifiedWithCard(u);
        BigDecimal amount = amount(p.get("amount"));
        if (amount.compareTo(Store.cash(u)) > 0) {
            throw new Refused("提现金额超过可用余额");
        }
        checkCode(u.getString("mobileid"), p.get("validcode"));
        Store.addCash(u, amount.negate());
        store.flow(u.getIntValue("user_id"), 1001, "提现", amount);
        return json("requrl", page("提现申请已提交"));
    }

    private Object flows(Map<String, String> p) throws Refused {
        int id = user(p).getIntValue("user_id");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = store.flows.size() - 1; i >= 0; i--) {
            JSONObject f = store.flows.get(i);
            if (f.getIntValue("user_id") == id) {
                long t = f.getLongValue("time");
                rows.add(json("tradetimefmt", Store.format(t, "yyyyMM"), "tradetime", Store.format(t, "yyyy-MM-dd HH:mm"),
                        "mtype", f.getString("mtype"), "vamount", f.get("vamount"), "tradetype", f.getIntValue("tradetype")));
            }
        }
        return page(rows, p, "detail");
    }

    // ---- coins and coupons ----

    private Object coins(Map<String, String> p) throws Refused {
        JSONObject u = user(p);
        List<Object> rows = new ArrayList<>();
        JSONArray coins = u.getJSONArray("coins");
        for (int i = coins.size() - 1; i >= 0; i--) {
            rows.add(coins.get(i));
        }
        JSONObject out = page(rows, p, "detail");
        out.put("balance", Store.coinBalance(u));
        return out;
    }

    private List<JSONObject> coupons(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        String today = Store.format(System.currentTimeMillis(), "yyyy-MM-dd");
        for (Object o : u.getJSONArray("coupons")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("state") == 0 && c.getString("endTime").compareTo(today) < 0) {
                c.put("state", 1);
            }
            out.add(c);
        }
        return out;
    }

    private static int termMonths(JSONObject loan) {
        return loan.getIntValue("termcount");
    }

    private JSONObject usableCoupon(JSONObject u, int id, BigDecimal amount, JSONObject loan) throws Refused {
        for (JSONObject c : coupons(u)) {
            if (c.getIntValue("id") == id) {
                if (c.getIntValue("state") != 0 || amount.compareTo(Store.money(c.get("minInvest"))) < 0
                        || termMonths(loan) < c.getIntValue("minLoanMonthCountUse") || !"1".equals(loan.getString("canUseCoupon"))) {
                    throw new Refused("该优惠券不可用");
                }
                return c;
            }
        }
        throw new Refused("优惠券不存在");
    }

    private Object availableCoupons(Map<String, String> p) throws Refused {
        JSONObject u = user(p);
        JSONObject loan = loan(p.get("loanId"));
        BigDecimal amount = amount(p.get("amount"));
        JSONArray list = new JSONArray();
        for (JSONObject c : coupons(u)) {
            try {
                usableCoupon(u, c.getIntValue("id"), amount, loan);
                list.add(c);
            } catch (Refused notUsable) {
                // left out of the list
            }
        }
        return json("count", list.size(), "voList", list);
    }

    /** Coins may pay at most 1% of the amount. */
    private static BigDecimal coinCap(JSONObject u, BigDecimal amount) {
        return Store.coinBalance(u).min(amount.divide(BigDecimal.valueOf(100), 2, RoundingMode.DOWN));
    }

    private Object coinsForLoan(Map<String, String> p) throws Refused {
        JSONObject u = user(p);
        return json("goldCoinsAvailableAmount", coinCap(u, amount(p.get("amount"))));
    }

    // ---- feedback and shares ----

    private Object feedback(Map<String, String> p) throws Refused {
        user(p);
        String content = p.get("content");
        if (content == null || content.trim().length() < 10) {
            throw new Refused("反馈内容至少10个字");
        }
        store.feedback.add(json("user_id", p.get("user_id"), "phone", p.get("phone"), "content", content, "time", System.currentTimeMillis()));
        return new JSONObject();
    }

    private Object share(Map<String, String> p) throws Refused {
        JSONObject u = user(p);
        store.shares.add(json("user_id", u.getIntValue("user_id"), "time", System.currentTimeMillis()));
        return json("shareCount", store.shares.stream().filter(s -> s.getIntValue("user_id") == u.getIntValue("user_id")).count());
    }

    // ---- dictionaries ----

    private Object banners() {
        JSONArray out = new JSONArray();
        for (Object o : store.seed.getJSONArray("banners")) {
            JSONObject b = (JSONObject) o;
            out.add(json("id", b.getIntValue("id"), "sort", b.getIntValue("sort"), "path", imageUrl(b.getString("image")), "href", b.getString("href")));
        }
        return out;
    }

    static String imageUrl(String name) {
        return HOST + "/p2pWechat/images/" + name + ".png";
    }

    private Object block(String key) throws Refused {
        Object text = key == null ? null : store.seed.getJSONObject("blocks").get(key);
        if (text == null) {
            throw new Refused("没有该说明");
        }
        return text;
    }

    private Object versionInfo() {
        JSONObject v = store.version;
        JSONArray urls = new JSONArray();
        for (Object channel : v.getJSONArray("channels")) {
            urls.add(json("channel", channel, "url", HOST + "/p2pWechat/download/anxintou-" + channel + ".apk"));
        }
        return json("versionCode", v.getIntValue("versionCode"), "version", v.getString("version"), "message", v.getString("message"),
                "update", v.getIntValue("update"), "urls", urls);
    }

    // ---- loans ----

    private void putLoanSummary(JSONObject loan, JSONObject out) {
        for (String key : new String[] {"loanid", "title", "termUnit", "repayType", "loanType", "status"}) {
            out.put(key, loan.getString(key));
        }
        out.put("amount", Store.money(loan.get("amount")).toPlainString());
        out.put("annualrate", String.valueOf(loan.getDoubleValue("annualrate")));
        out.put("termcount", loan.getString("termcount"));
        out.put("progress", store.progress(loan));
        out.put("biddingamount", Store.money(loan.get("invested")).toPlainString());
        store.putCountdown(loan, out);
    }

    private List<Object> loanItems() {
        List<Object> out = new ArrayList<>();
        for (JSONObject loan : store.loans) {
            JSONObject item = new JSONObject(true);
            putLoanSummary(loan, item);
            out.add(item);
        }
        return out;
    }

    private Object loanDetail(JSONObject loan, Map<String, String> p) {
        JSONObject out = new JSONObject(true);
        putLoanSummary(loan, out);
        for (String key : new String[] {"canUseCoupon", "canUseGoldCoins", "house", "houseAdress", "areaOfStructure", "totalPrice", "loanTypeCHN",
                "borrowtype", "description"}) {
            out.put(key, loan.getString(key));
        }
        out.put("investleft", store.investLeft(loan).toPlainString());
        out.put("minInvestAmount", Store.money(loan.get("minInvestAmount")).toPlainString());
        out.put("maxInvestAmount", Store.money(loan.get("maxInvestAmount")).toPlainString());
        out.put("openEndTime", Store.format(Store.plusMonths(loan.getLongValue("openAt"), 1), "yyyy-MM-dd HH:mm"));
        BigDecimal has = BigDecimal.ZERO;
        int userId = parseInt(p.get("user_id"), 0);
        for (JSONObject inv : store.investmentsOf(userId)) {
            if (inv.getString("loanid").equals(loan.getString("loanid")) && !inv.getBooleanValue("fromTransfer")) {
                has = has.add(Store.money(inv.get("amount")));
            }
        }
        out.put("hasInvestAmount", has.toPlainString());
        return out;
    }

    private Object materials(JSONObject loan) {
        JSONArray out = new JSONArray();
        for (Object name : loan.getJSONArray("pics")) {
            out.add(json("picPath", imageUrl((String) name)));
        }
        return out;
    }

    /** The borrower's plan: what falls due each period on the amount raised so far. */
    private Object loanPlan(JSONObject loan) {
        JSONArray out = new JSONArray();
        long now = System.currentTimeMillis();
        for (Object o : Store.plan(loan, Store.money(loan.get("invested")), loan.getLongValue("openAt"))) {
            JSONObject phase = (JSONObject) o;
            BigDecimal due = Store.money(phase.get("principal")).add(Store.money(phase.get("interest")));
            boolean paid = loan.getIntValue("status") >= 500 && phase.getLongValue("dueAt") <= now;
            out.add(json("dueDate", Store.format(phase.getLongValue("dueAt"), "yyyy-MM-dd"), "repaidAmount", (paid ? due : BigDecimal.ZERO.setScale(2)).toPlainString(),
                    "plannedTermAmount", due.toPlainString()));
        }
        return out;
    }

    private List<JSONObject> directInvestments(JSONObject loan) {
        return Store.all(store.investments, inv -> inv.getString("loanid").equals(loan.getString("loanid")) && !inv.getBooleanValue("fromTransfer"));
    }

    private String nickname(int userId) {
        String n = store.user(userId).getString("user_nickname");
        return n.charAt(0) + "**";
    }

    private List<Object> loanInvestors(JSONObject loan) {
        List<Object> out = new ArrayList<>();
        List<JSONObject> invs = directInvestments(loan);
        for (int i = invs.size() - 1; i >= 0; i--) {
            JSONObject inv = invs.get(i);
            out.add(json("investorNickname", nickname(inv.getIntValue("user_id")), "investAmount", Store.money(inv.get("amount")).toPlainString(),
                    "investTime", Store.format(inv.getLongValue("time"), "yyyy-MM-dd HH:mm")));
        }
        return out;
    }

    private Object loanAttached(JSONObject loan) throws Refused {
        List<JSONObject> invs = directInvestments(loan);
        if (invs.isEmpty()) {
            throw new Refused("暂无投资记录");
        }
        JSONObject max = invs.stream().max(Comparator.comparing(i -> Store.money(i.get("amount")))).get();
        return json("firstInvestor", nickname(invs.get(0).getIntValue("user_id")), "lastInvestor", nickname(invs.get(invs.size() - 1).getIntValue("user_id")),
                "maxInvestAmount", Store.money(max.get("amount")).toPlainString());
    }

    private static BigDecimal interest(JSONObject loan, BigDecimal amount, double rate) {
        return Store.money(amount.doubleValue() * rate / 1200 * termMonths(loan));
    }

    private Object benefitPlan(Map<String, String> p) throws Refused {
        JSONObject loan = loan(p.get("loanid"));
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.get("amount").trim());
        } catch (RuntimeException e) {
            amount = BigDecimal.ZERO;
        }
        double rate = loan.getDoubleValue("annualrate");
        BigDecimal p2p = interest(loan, amount, rate);
        BigDecimal all = p2p;
        String couponId = p.get("couponId");
        if (couponId != null) {
            for (Object o : store.users.stream().flatMap(u -> u.getJSONArray("coupons").stream()).toArray()) {
                JSONObject c = (JSONObject) o;
                if (String.valueOf(c.getIntValue("id")).equals(couponId) && c.getIntValue("type") == 2) {
                    all = interest(loan, amount, rate + c.getDoubleValue("increaseRate"));
                }
            }
        }
        // the bank's demand deposit rate, 0.35% a year, as the comparison
        BigDecimal bank = interest(loan, amount, 0.35);
        return json("P2PExpected", p2p.toPlainString(), "AllExpected", all.toPlainString(),
                "mtb", "约为活期存款收益的" + Math.round(rate / 0.35) + "倍" + (bank.signum() > 0 ? "（活期约" + bank.toPlainString() + "元）" : ""));
    }

    private Object loanInvest(Map<String, String> p) throws Refused {
        JSONObject u = user(p);
        JSONObject loan = loan(p.get("loanid"));
        int status = loan.getIntValue("status");
        if (status < 300 || status > 399 || !store.opened(loan)) {
            throw new Refused("该项目当前不可投资");
        }
        if (u.getIntValue("status") != 2) {
            throw new Refused("请先完成实名认证");
        }
        BigDecimal amount = amount(p.get("amount"));
        if (amount.remainder(BigDecimal.valueOf(100)).signum() != 0) {
            throw new Refused("投资金额必须为100的整数倍");
        }
        if (amount.compareTo(Store.money(loan.get("minInvestAmount"))) < 0) {
            throw new Refused("投资金额不能低于起投金额");
        }
        BigDecimal has = BigDecimal.ZERO;
        for (JSONObject inv : directInvestments(loan)) {
            if (inv.getIntValue("user_id") == u.getIntValue("user_id")) {
                has = has.add(Store.money(inv.get("amount")));
            }
        }
        if (has.add(amount).compareTo(Store.money(loan.get("maxInvestAmount"))) > 0) {
            throw new Refused("超过单人投资上限");
        }
        if (amount.compareTo(store.investLeft(loan)) > 0) {
            throw new Refused("投资金额超过剩余可投金额");
        }
        BigDecimal coins = BigDecimal.ZERO.setScale(2);
        String coinText = p.get("goldCoinAmount");
        if (coinText != null && !coinText.isEmpty() && new BigDecimal(coinText).signum() > 0) {
            if (!"1".equals(loan.getString("canUseGoldCoins"))) {
                throw new Refused("该项目不可使用安心币");
            }
            coins = Store.money(new BigDecimal(coinText).doubleValue());
            if (coins.compareTo(coinCap(u, amount)) > 0) {
                throw new Refused("安心币使用超过上限");
            }
        }
        JSONObject coupon = null;
        BigDecimal couponCash = BigDecimal.ZERO;
        if (p.get("couponId") != null) {
            coupon = usableCoupon(u, parseInt(p.get("couponId"), -1), amount, loan);
            if (coupon.getIntValue("type") == 1) {
                couponCash = Store.money(coupon.get("amount"));
            }
        }
        BigDecimal pay = amount.subtract(coins).subtract(couponCash);
        if (pay.compareTo(Store.cash(u)) > 0) {
            throw new Refused("可用余额不足");
        }
        long now = System.currentTimeMillis();
        Store.addCash(u, pay.negate());
        store.flow(u.getIntValue("user_id"), 1002, "投资", pay);
        if (coins.signum() > 0) {
            u.getJSONArray("coins").add(json("amount", coins.negate(), "memo", "投资消费", "invalidTime", "", "consumeTime", Store.format(now, "yyyy-MM-dd")));
        }
        if (coupon != null) {
            coupon.put("state", 2);
        }
        JSONObject inv = store.invest(u.getIntValue("user_id"), loan, amount, now);
        inv.put("couponId", coupon == null ? null : coupon.getIntValue("id"));
        inv.put("coins", coins);
        loan.put("invested", Store.money(loan.get("invested")).add(amount));
        if (store.investLeft(loan).signum() == 0) {
            loan.put("status", 400);
        }
        return json("url", page("投资成功"), "investId", inv.getString("id"));
    }

    private Object investRecords(Map<String, String> p) throws Refused {
        JSONObject u = user(p);
        int min = parseInt(p.get("minStatus"), 0);
        int max = parseInt(p.get("maxStatus"), Integer.MAX_VALUE);
        List<Object> rows = new ArrayList<>();
        List<JSONObject> invs = store.investmentsOf(u.getIntValue("user_id"));
        for (int i = invs.size() - 1; i >= 0; i--) {
            JSONObject inv = invs.get(i);
            JSONObject loan = store.loan(inv.getString("loanid"));
            int status = loan.getIntValue("status");
            if (status >= min && status <= max) {
                rows.add(json("loanid", loan.getString("loanid"), "loantitle", loan.getString("title"), "investAmount", Store.money(inv.get("amount")).toPlainString(),
                        "annualrate", String.valueOf(loan.getDoubleValue("annualrate")), "investTime", Store.format(inv.getLongValue("time"), "yyyy-MM-dd HH:mm"),
                        "termCount", loan.getString("termcount"), "termUnit", loan.getString("termUnit"), "progress", store.progress(loan)));
            }
        }
        return page(rows, p, "detail");
    }

    private Object returnPlan(Map<String, String> p) throws Refused {
        JSONObject u = user(p);
        boolean repaid = "1".equals(p.get("isRepaid"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject inv : store.investmentsOf(u.getIntValue("user_id"))) {
            JSONObject loan = store.loan(inv.getString("loanid"));
            for (Object o : inv.getJSONArray("plan")) {
                JSONObject phase = (JSONObject) o;
                if (phase.getBooleanValue("repaid") == repaid) {
                    BigDecimal principal = Store.money(phase.get("principal"));
                    BigDecimal interest = Store.money(phase.get("interest"));
                    rows.add(json("dueAt", phase.getLongValue("dueAt"), "dueDate", Store.format(phase.getLongValue("dueAt"), "yyyy-MM-dd"), "title", loan.getString("title"),
                            "periodTime", phase.getIntValue("phaseNumber") + "/" + phase.getIntValue("phaseCount"),
                            "plannedTermAmount", principal.add(interest).toPlainString(), "plannedTermPrincipal", principal.toPlainString(),
                            "plannedTermInterest", interest.toPlainString(), "phaseNumber", phase.getIntValue("phaseNumber"), "phaseCount", phase.getIntValue("phaseCount")));
                }
            }
        }
        rows.sort(Comparator.comparingLong(r -> repaid ? -r.getLongValue("dueAt") : r.getLongValue("dueAt")));
        rows.forEach(r -> r.remove("dueAt"));
        return page(rows, p, "detail");
    }

    // ---- credit transfers ----

    private BigDecimal transferLeft(JSONObject t) {
        return Store.money(t.get("tradePrincipal")).subtract(Store.money(t.get("sold")));
    }

    /** The buyer pays the principal less the transfer's discount. */
    private static BigDecimal price(JSONObject t, BigDecimal principal) {
        return principal.multiply(BigDecimal.valueOf(100).subtract(BigDecimal.valueOf(t.getDoubleValue("tradeDiscountRate"))))
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    private JSONObject transferJson(JSONObject t) {
        JSONObject loan = store.loan(t.getString("loanid"));
        BigDecimal principal = Store.money(t.get("tradePrincipal"));
        return json("id", t.getString("id"), "loanid", loan.getString("loanid"), "title", loan.getString("title"), "loanType", loan.getString("loanType"),
                "annualInterestRate", String.valueOf(loan.getDoubleValue("annualrate")), "loanAnnualInterestRate", String.valueOf(loan.getDoubleValue("annualrate")),
                "tradePrincipal", principal.toPlainString(), "tradeDiscountRate", String.valueOf(t.getDoubleValue("tradeDiscountRate")),
                "tradePrice", price(t, principal).toPlainString(), "biddingAmount", Store.money(t.get("sold")).toPlainString(),
                "investleft", transferLeft(t).toPlainString(), "progress", Store.money(t.get("sold")).multiply(BigDecimal.valueOf(100)).divide(principal, 2, RoundingMode.DOWN).toPlainString(),
                "distanceTime", t.getString("distanceTime"), "status", t.getString("status"), "sellerUserId", t.getString("sellerUserId"),
                "termCount", loan.getString("termcount"), "termcount", loan.getString("termcount"), "termUnit", loan.getString("termUnit"), "borrowtype", loan.getString("borrowtype"));
    }

    private List<Object> transferItems() {
        List<Object> out = new ArrayList<>();
        for (JSONObject t : store.transfers) {
            out.add(transferJson(t));
        }
        return out;
    }

    private Object transferDetail(JSONObject t) {
        return transferJson(t);
    }

    private Object buyTransfer(Map<String, String> p) throws Refused {
        JSONObject buyer = user(p);
        JSONObject t = transfer(p.get("applyid"));
        if (t.getIntValue("status") != 100) {
            throw new Refused("该债权当前不可认购");
        }
        if (t.getIntValue("sellerUserId") == buyer.getIntValue("user_id")) {
            throw new Refused("不能认购自己转让的债权");
        }
        BigDecimal principal = amount(p.get("tradePrincipal"));
        if (principal.remainder(BigDecimal.valueOf(100)).signum() != 0) {
            throw new Refused("认购金额必须为100的整数倍");
        }
        if (principal.compareTo(transferLeft(t)) > 0) {
            throw new Refused("认购金额超过剩余可购金额");
        }
        BigDecimal pay = price(t, principal);
        if (pay.compareTo(Store.cash(buyer)) > 0) {
            throw new Refused("可用余额不足");
        }
        JSONObject loan = store.loan(t.getString("loanid"));
        JSONObject seller = store.user(t.getIntValue("sellerUserId"));
        moveHolding(seller, buyer, loan, principal);
        Store.addCash(buyer, pay.negate());
        store.flow(buyer.getIntValue("user_id"), 1003, "债权认购", pay);
        Store.addCash(seller, pay);
        store.flow(seller.getIntValue("user_id"), 400, "债权转让", pay);
        t.put("sold", Store.money(t.get("sold")).add(principal));
        if (transferLeft(t).signum() == 0) {
            t.put("status", 200);
        }
        return json("url", page("认购成功"));
    }

    /** Moves part of the seller's unpaid principal in the loan, with its share of each unpaid phase, to the buyer. */
    private void moveHolding(JSONObject seller, JSONObject buyer, JSONObject loan, BigDecimal principal) throws Refused {
        List<JSONObject> holdings = new ArrayList<>();
        BigDecimal held = BigDecimal.ZERO;
        for (JSONObject inv : store.investmentsOf(seller.getIntValue("user_id"))) {
            if (inv.getString("loanid").equals(loan.getString("loanid"))) {
                holdings.add(inv);
                for (Object o : inv.getJSONArray("plan")) {
                    if (!((JSONObject) o).getBooleanValue("repaid")) {
                        held = held.add(Store.money(((JSONObject) o).get("principal")));
                    }
                }
            }
        }
        if (held.compareTo(principal) < 0) {
            throw new Refused("转让人持有的债权不足");
        }
        double share = principal.doubleValue() / held.doubleValue();
        JSONObject bought = json("id", store.newId("I"), "user_id", buyer.getIntValue("user_id"), "loanid", loan.getString("loanid"), "amount", principal,
                "time", System.currentTimeMillis(), "fromTransfer", true, "plan", new JSONArray());
        for (JSONObject inv : holdings) {
            for (Object o : inv.getJSONArray("plan")) {
                JSONObject phase = (JSONObject) o;
                if (phase.getBooleanValue("repaid")) {
                    continue;
                }
                JSONObject moved = (JSONObject) phase.clone();
                for (String key : new String[] {"principal", "interest"}) {
                    BigDecimal part = Store.money(Store.money(phase.get(key)).doubleValue() * share);
                    moved.put(key, part);
                    phase.put(key, Store.money(phase.get(key)).subtract(part));
                }
                bought.getJSONArray("plan").add(moved);
            }
        }
        store.investments.add(bought);
    }
}
