/*
 * Checks Util's freshness tests against the current clock and ChineseToSpell's pinyin conversion.
 */
package com.garritor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void compareDateAcceptsOnlyToday() {
		// compareDate reads dates in this 年/月/日 form.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		Calendar day = Calendar.getInstance();
		assertTrue(Util.compareDate(format.format(day.getTime())));
		day.add(Calendar.DATE, -1);
		assertFalse(Util.compareDate(format.format(day.getTime())));
		// An empty date gives false rather than an exception.
		assertFalse(Util.compareDate(""));
	}

	@Test
	public void compareTimeAcceptsThisHourAndTheLast() {
		// Minutes are fixed at 00, so each comparison works on whole hours.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:00");
		Calendar hour = Calendar.getInstance();
		assertTrue(Util.compareTime(format.format(hour.getTime())));
		hour.add(Calendar.HOUR_OF_DAY, -1);
		assertTrue(Util.compareTime(format.format(hour.getTime())));
		hour.add(Calendar.HOUR_OF_DAY, -1);
		assertFalse(Util.compareTime(format.format(hour.getTime())));
	}

	@Test
	public void chineseNamesBecomeLowercasePinyin() {
		assertEquals("jiaxing", ChineseToSpell.getPingYin("嘉兴"));
		assertEquals("shijiazhuang", ChineseToSpell.getPingYin("石家庄"));
		// Text with no Chinese characters passes through unchanged.
		assertEquals("admin", ChineseToSpell.getPingYin("admin"));
	}
}
