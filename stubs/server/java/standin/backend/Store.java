/*
 * Backend stand-in (the real lending server can't be had): its in-memory state, seeded from
 * stubs/server/data.json, and the rules that derive loans' and users' figures from it.
 */
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class Store {

    static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    public final JSONObject seed;
    public final List<JSONObject> users = new ArrayList<>();
    public final List<JSONObject> loans = new ArrayList<>();
    public final List<JSONObject> investments = new ArrayList<>();
    public final List<JSONObject> transfers = new ArrayList<>();
    public final List<JSONObject> flows = new ArrayList<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    public final List<JSONObject> shares = new ArrayList<>();
    /** The last SMS code sent to each mobile. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public JSONObject version;
    private int nextId = 5000;

    Store(InputStream data) throws IOException {
        seed = JSON.parseObject(new String(data.readAllBytes(), StandardCharsets.UTF_8));
        long now = System.currentTimeMillis();
        for (Object o : seed.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            if (!user.containsKey("coins")) {
                user.put("coins", new JSONArray());
            }
            if (!user.containsKey("coupons")) {
                user.put("coupons", new JSONArray());
            }
            users.add(user);
        }
        for (Object o : seed.getJSONArray("loans")) {
            JSONObject loan = (JSONObject) o;
            loan.put("openAt", now + loan.getLongValue("openOffsetMinutes") * 60000L);
            loan.put("invested", BigDecimal.ZERO);
            loans.add(loan);
        }
        for (Object o : seed.getJSONArray("investments")) {
            JSONObject seeded = (JSONObject) o;
            JSONObject loan = loan(seeded.getString("loanid"));
            BigDecimal amount = money(seeded.getDoubleValue("amount"));
            loan.put("invested", money(loan.get("invested")).add(amount));
            JSONObject inv = invest(seeded.getIntValue("user_id"), loan, amount, now + seeded.getLongValue("offsetMinutes") * 60000L);
            JSONArray plan = inv.getJSONArray("plan");
            for (int i = 0; i < seeded.getIntValue("repaidPhases"); i++) {
                plan.getJSONObject(i).put("repaid", true);
            }
        }
        for (Object o : seed.getJSONArray("transfers")) {
            transfers.add((JSONObject) o);
        }
        version = seed.getJSONObject("version");
    }

    synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    // ---- lookups ----

    static JSONObject first(List<JSONObject> list, Predicate<JSONObject> match) {
        return list.stream().filter(match).findFirst().orElse(null);
    }

    static List<JSONObject> all(List<JSONObject> list, Predicate<JSONObject> match) {
        return list.stream().filter(match).collect(Collectors.toList());
    }

    public JSONObject user(int userId) {
        return first(users, u -> u.getIntValue("user_id") == userId);
    }

    public JSONObject userByMobile(String mobile) {
        return first(users, u -> u.getString("mobileid").equals(mobile));
    }

    public JSONObject loan(String loanid) {
        return first(loans, l -> l.getString("loanid").equals(loanid));
    }

    public JSONObject transfer(String id) {
        return first(transfers, t -> t.getString("id").equals(id));
    }

    public List<JSONObject> investmentsOf(int userId) {
        return all(investments, inv -> inv.getIntValue("user_id") == userId);
    }

    // ---- money and time ----

    static BigDecimal money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal money(Object value) {
        return value == null ? BigDecimal.ZERO.setScale(2) : new BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP);
    }

    static String format(long time, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(ZONE);
        return f.format(new Date(time));
    }

    static long plusMonths(long time, int months) {
        Calendar c = Calendar.getInstance(ZONE);
        c.setTimeInMillis(time);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    // ---- loans ----

    BigDecimal investLeft(JSONObject loan) {
        return money(loan.get("amount")).subtract(money(loan.get("invested")));
    }

    String progress(JSONObject loan) {
        return money(loan.get("invested")).multiply(BigDecimal.valueOf(100)).divide(money(loan.get("amount")), 2, RoundingMode.DOWN).toPlainString();
    }

    boolean opened(JSONObject loan) {
        return loan.getLongValue("openAt") <= System.currentTimeMillis();
    }

    /** The countdown fields: "1" with hours, minutes and seconds left while the loan is not open. */
    void putCountdown(JSONObject loan, JSONObject out) {
        long left = Math.max(0, loan.getLongValue("openAt") - System.currentTimeMillis()) / 1000;
        out.put("countdown", left > 0 ? "1" : "0");
        out.put("countH", String.valueOf(left / 3600));
        out.put("countM", String.valueOf(left % 3600 / 60));
        out.put("countS", String.valueOf(left % 60));
        out.put("openTime", format(loan.getLongValue("openAt"), "yyyy-MM-dd HH:mm"));
    }

    /**
     * Records an investment with its repayment plan, by the loan's repayment type: "1" monthly
     * interest and the principal at the end, "2" all at the end, "3" equal monthly payments.
     */
    JSONObject invest(int userId, JSONObject loan, BigDecimal amount, long time) {
        JSONObject inv = new JSONObject();
        inv.put("id", newId("I"));
        inv.put("user_id", userId);
        inv.put("loanid", loan.getString("loanid"));
        inv.put("amount", amount);
        inv.put("time", time);
        inv.put("plan", plan(loan, amount, time));
        investments.add(inv);
        return inv;
    }

    static JSONArray plan(JSONObject loan, BigDecimal amount, long time) {
        int n = loan.getIntValue("termcount");
        BigDecimal monthly = BigDecimal.valueOf(loan.getDoubleValue("annualrate")).divide(BigDecimal.valueOf(1200), 10, RoundingMode.HALF_UP);
        JSONArray plan = new JSONArray();
        String type = loan.getString("repayType");
        if ("2".equals(type)) {
            plan.add(phase(1, 1, plusMonths(time, n), amount, amount.multiply(monthly).multiply(BigDecimal.valueOf(n))));
        } else if ("3".equals(type)) {
            double i = monthly.doubleValue();
            BigDecimal payment = money(amount.doubleValue() * i * Math.pow(1 + i, n) / (Math.pow(1 + i, n) - 1));
            BigDecimal left = amount;
            for (int k = 1; k <= n; k++) {
                BigDecimal interest = left.multiply(monthly);
                BigDecimal principal = k == n ? left : payment.subtract(money(interest.doubleValue()));
                plan.add(phase(k, n, plusMonths(time, k), principal, interest));
                left = left.subtract(principal);
            }
        } else {
            for (int k = 1; k <= n; k++) {
                plan.add(phase(k, n, plusMonths(time, k), k == n ? amount : BigDecimal.ZERO, amount.multiply(monthly)));
            }
        }
        return plan;
    }

    private static JSONObject phase(int number, int count, long due, BigDecimal principal, BigDecimal interest) {
        JSONObject p = new JSONObject();
        p.put("phaseNumber", number);
        p.put("phaseCount", count);
        p.put("dueAt", due);
        p.put("principal", money(principal.doubleValue()));
        p.put("interest", money(interest.doubleValue()));
        p.put("repaid", false);
        return p;
    }

    // ---- money movements ----

    /** A fund-flow record: tradetype below 1000 is income, from 1000 on an expense. */
    void flow(int userId, int tradetype, String mtype, BigDecimal amount) {
        long now = System.currentTimeMillis();
        JSONObject f = new JSONObject();
        f.put("user_id", userId);
        f.put("tradetype", tradetype);
        f.put("mtype", mtype);
        f.put("vamount", amount);
        f.put("time", now);
        flows.add(f);
    }

    static BigDecimal cash(JSONObject user) {
        return money(user.get("cash"));
    }

    static void addCash(JSONObject user, BigDecimal delta) {
        user.put("cash", cash(user).add(delta));
    }

    static BigDecimal coinBalance(JSONObject user) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Object c : user.getJSONArray("coins")) {
            sum = sum.add(money(((JSONObject) c).get("amount")));
        }
        return sum;
    }
}
