/*
 * Checks the library's formatting helpers against fixed inputs under Robolectric, which lets
 * ImageView and BitmapDrawable run in a plain JVM test. Each test stands alone and compares the
 * result with literal expected values: amounts, image sizing, ID numbers, dates and the md5
 * digest.
 */
package com.daldelor.raf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.daldelor.raf.util.CodeUtil;
import com.daldelor.raf.util.DateUtil;
import com.daldelor.raf.util.DecimalUtil;
import com.daldelor.raf.util.DrawableUtil;
import com.daldelor.raf.util.IdCardUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** L3: amounts and numbers, drawables, ID numbers, dates, md5. */
@RunWith(RobolectricTestRunner.class)
public class FormatTest {

    @Test
    public void amountsTakeTheUnitOfTheirSize() {
        // Below ten thousand the unit stays 元 and the float is cut to two decimals, so 13.1231...
        // gives 13.12; 9999 only gains a group comma.
        assertArrayEquals(new String[] {"13.12", "元"}, DecimalUtil.formatAmount(13.12312316894531f));
        assertArrayEquals(new String[] {"9,999", "元"}, DecimalUtil.formatAmount(9999));
        // 150000 / 10000 = 15 under 万, shown without decimals; 123456789 / 100000000 = 1.23456789,
        // shown to two places under 亿.
        assertArrayEquals(new String[] {"15", "万元"}, DecimalUtil.formatAmount(150000));
        assertArrayEquals(new String[] {"1.23", "亿元"}, DecimalUtil.formatAmount(123456789));
        // The caller's unit follows the scale: 12313113 / 10000 = 1231.3113, grouped and cut to
        // 1,231.31 with 万个.
        assertArrayEquals(new String[] {"1,231.31", "万个"}, DecimalUtil.formatNumber(12313113, "个"));
        // This variant keeps three decimals: 123456 / 10000 = 12.3456 becomes 12.346.
        assertArrayEquals(new String[] {"12.346", "万"}, DecimalUtil.formatTenThousandAmount(123456));
        // The same 1234.5 goes through three formatters: with comma and two places, with no comma,
        // and with no fractional part.
        assertEquals("1,234.50", DecimalUtil.formatNumber(1234.5f));
        assertEquals("1234.50", DecimalUtil.formatNumberNoCommar(1234.5f));
        assertEquals("1,234", DecimalUtil.formatNumberNoPoint(1234.5f));
    }

    @Test
    public void fitWidthKeepsTheRatioAndSetBackgroundSets() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(540, 300, Bitmap.Config.ARGB_8888)));
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 10);
        // The 540 by 300 bitmap, shown 1080 wide, scales to 1080 * 300 / 540 = 600 high. The
        // laid-out height of 10 shows that the result comes from the drawable's ratio, not from
        // the view's current height.
        assertEquals(600, DrawableUtil.fitWidth(view));
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());

        BitmapDrawable d = (BitmapDrawable) view.getDrawable();

        DrawableUtil.setBackground(d, view);
        assertEquals(d, view.getBackground());
    }

    @Test
    public void idNumbersAreCheckedForFormDateAndCheckCode() {
        // A valid 18-character number passes with an upper- or lower-case X check character, and
        // so does the 15-character form; 0 means correct.
        assertEquals(0, new IdCardUtil("11010519491231002X").isCorrect());
        assertEquals(0, new IdCardUtil("11010519491231002x").isCorrect());
        assertEquals(0, new IdCardUtil("110105491231002").isCorrect());
        // Only the last character differs, so the check code fails; that is reported as 3, with
        // its own message.
        IdCardUtil wrongCode = new IdCardUtil("110105194912310021");
        assertEquals(3, wrongCode.isCorrect());
        assertEquals("身份证号码校验错误", wrongCode.getErrMsg());
        // Month 13 in the birth date gives 2, and a ten-character or empty input gives 1.
        assertEquals(2, new IdCardUtil("110105194913310028").isCorrect());
        assertEquals(1, new IdCardUtil("1101051949").isCorrect());
        assertEquals(1, new IdCardUtil("").isCorrect());
    }

    @Test
    public void datesFormatAndParse() {
        assertEquals("2016-03-07", DateUtil.dateToString(2016, 3, 7));
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date()), DateUtil.dateToString("yyyy-MM-dd"));
        // Text that does not match the pattern yields null rather than an exception.
        assertNull(DateUtil.strToDate("07/03/2016", "yyyy-MM-dd"));
        // The text is read as China Standard Time, UTC+8, so 09:30 there is 01:30 UTC, which the
        // calendar below checks.
        Date china = DateUtil.strToDateChina("2016-03-07 09:30", "yyyy-MM-dd HH:mm");
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTime(china);
        assertEquals(1, utc.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, utc.get(Calendar.MINUTE));
    }

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("96e79218965eb72c92a549dd5a330112", CodeUtil.md5("111111"));
    }
}
