/*
 * Feeds raw answer bodies to the app's response handlers and collects what reaches their success
 * and error callbacks in two lists. It then reads back what the common handlers stored in the
 * cache database through the DAO helper.
 */
package com.melmerio.anxintou.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.daldelor.raf.dao.DaoHelperManager;
import com.melmerio.anxintou.dao.AxtDbNameGetter;
import com.melmerio.anxintou.dao.CacheDaoHelper;
import com.melmerio.anxintou.net.handler.BaseAxtResponseHandler;
import com.melmerio.anxintou.net.handler.CommonDetailResponseHandler;
import com.melmerio.anxintou.net.handler.CommonResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The answer envelope and the cache the common handlers write, through the real handlers. */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    /**
     * result is pasted in unescaped, so callers pass either a quoted, escaped JSON string or a
     * bare JSON value. For example, "{\"cash\":12.5}" makes the result field the string
     * {"cash":12.5}.
     */
    private static String envelope(boolean success, String message, String result) {
        return "[{\"success\":" + success + ",\"retCode\":\"0000\",\"retMessage\":\"" + message + "\",\"result\":" + result + "}]";
    }

    @Test
    public void envelopeSuccessErrorEmptyMessageAndEmptyArray() throws Exception {
        // The handler adds each success to results and each error message to errors.
        BaseAxtResponseHandler handler = new BaseAxtResponseHandler(context, false, results::add, errors::add);
        // Seven bodies give two results (the string result and the bare object) and four errors. A
        // failure's own message is passed on, and three of the other five bodies give the same
        // generic text, so one of the last four bodies reaches neither list.
        handler.success(envelope(true, "", "\"{\\\"cash\\\":12.5}\""));
        handler.success(envelope(true, "", "{\"cash\":13}"));
        handler.success(envelope(false, "手机号或密码错误", "\"{}\""));
        handler.success(envelope(false, "", "\"{}\""));
        handler.success("[]");
        handler.success("");
        handler.success("<html>");
        assertEquals(2, results.size());
        assertEquals("{\"cash\":12.5}", results.get(0));
        // The bare object also comes back as a string, so it is parsed to read cash 13.
        assertEquals(13, com.alibaba.fastjson.JSON.parseObject((String) results.get(1)).getIntValue("cash"));
        assertEquals(java.util.Arrays.asList("手机号或密码错误", "服务异常", "服务异常", "服务异常"), errors);
    }

    @Test
    public void commonHandlersCacheTheResultByKeyAndPk() throws Exception {
        // Successes are cached under their key, and detail answers under key and pk. The second
        // GetLoanDetail answer for L201 replaces the first, so v is 2, and the failed loadBanner
        // answer writes nothing.
        new CommonResponseHandler(context, "loadBanks", results::add, errors::add).success(envelope(true, "", "\"[1,2]\""));
        new CommonDetailResponseHandler(context, "GetLoanDetail", "L201", results::add, errors::add).success(envelope(true, "", "\"{\\\"v\\\":1}\""));
        new CommonDetailResponseHandler(context, "GetLoanDetail", "L201", results::add, errors::add).success(envelope(true, "", "\"{\\\"v\\\":2}\""));
        new CommonResponseHandler(context, "loadBanner", results::add, errors::add).success(envelope(false, "服务异常", "\"[]\""));
        CacheDaoHelper cache = (CacheDaoHelper) DaoHelperManager.getDaoHelper(context, CacheDaoHelper.class, new AxtDbNameGetter());
        assertEquals("[1,2]", cache.getCommonCacheByKey("loadBanks").getValue());
        assertEquals("{\"v\":2}", cache.getCommonDetailCacheByKeyPk("GetLoanDetail", "L201").getValue());
        assertNull(cache.getCommonCacheByKey("loadBanner"));
        // Three successes; the single failure went to errors.
        assertEquals(3, results.size());
    }
}
