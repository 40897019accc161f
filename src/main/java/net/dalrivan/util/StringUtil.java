/*
 * Static helpers that test strings for emptiness or a plain decimal shape, format doubles and
 * floats to a fixed number of decimal places, and look up a value in a delimited string or a list.
 * No state is shared between calls, and the formatters build a new DecimalFormat on each call.
 */
package net.dalrivan.util;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	private static final String TAG = "StringUtil";

	/**
	 * 判断是否为空、null
	 *
	 * @param str
	 *            字符串
	 * @return 满足条件为true, 否则为false
	 */
	public static boolean isEmptyString(String str) {
		// Null is checked first so equals never runs on null; a string of only spaces counts as
		// non-empty.
		if (str == null || str.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否为数字
	 *
	 * @param values
	 *            字符串
	 * @return 满足条件为true, 否则为false
	 */
	public static boolean isDecimal(String values) {
		// matches() needs the whole string to fit: "12", "12." and "3.5" pass, while ".5", "-1"
		// and "" fail.
		Pattern pattern = Pattern.compile("[0-9]+[.]?[0-9]*");

		Matcher matcher = pattern.matcher(values);

		return matcher.matches();

	}

	/**
	 * 格式化浮点数为默认的0.00形式
	 */
	public static String formatDecimal(float value) {
		// The "0.00" pattern keeps at least one integer digit and exactly two fraction digits, so
		// 0.5 gives "0.50"; the decimal separator follows the default locale.
		DecimalFormat format = new DecimalFormat("0.00");
		return format.format(value);
	}

	/**
	 * 格式化浮点数为默认的0.00形式
	 */
	public static String formatDecimal(double value) {
		DecimalFormat format = new DecimalFormat("0.00");
		return format.format(value);
	}
	/**
	 * 格式化浮点数为默认的0形式
	 */
	public static String formatDecimal0(double value) {
		// The int cast truncates toward zero instead of rounding, so 2.9 gives "2" and -2.9 gives
		// "-2".
		return String.valueOf((int) value);
	}
	/**
	 * 格式化浮点数为默认的0.0形式
	 */
	public static String formatDecimal1(double value) {
		// DecimalFormat rounds half-even by default, so 0.25 gives "0.2".
		DecimalFormat format = new DecimalFormat("0.0");
		return format.format(value);
	}
	/**
	 * 格式化浮点数为默认的0.00形式
	 */
	public static String formatDecimal2(double value) {
		DecimalFormat format = new DecimalFormat("0.00");
		return format.format(value);
	}
	/**
	 * 格式化浮点数为默认的0.000形式
	 */
	public static String formatDecimal3(double value) {
		DecimalFormat format = new DecimalFormat("0.000");
		return format.format(value);
	}
	/**
	 * 格式化浮点数为默认的0.0000形式
	 */
	public static String formatDecimal4(double value) {
		DecimalFormat format = new DecimalFormat("0.0000");
		return format.format(value);
	}
	/**
	 * 格式化浮点数为默认的0.00000形式
	 */
	public static String formatDecimal5(double value) {
		DecimalFormat format = new DecimalFormat("0.00000");
		return format.format(value);
	}
	/**
	 * 格式化浮点数为默认的0.000000形式
	 */
	public static String formatDecimal6(double value) {
		DecimalFormat format = new DecimalFormat("0.000000");
		return format.format(value);
	}
	/**
	 * 格式化浮点数为默认的0.0000000形式
	 */
	public static String formatDecimal7(double value) {
		DecimalFormat format = new DecimalFormat("0.0000000");
		return format.format(value);
	}
	/**
	 * 格式化浮点数为默认的0.00000000形式
	 */
	public static String formatDecimal8(double value) {
		DecimalFormat format = new DecimalFormat("0.00000000");
		return format.format(value);
	}

	/**
	 * 判断字符是否包含在某串字符中
	 * @param str 串字符
	 * @param subStr 字符
	 * @param spilt 分隔符
	 * @return 包含为true, 否则为false
	 */
	public static boolean contains(String str, String subStr, String spilt) {
		// split takes a regular expression, so a separator such as "|" or "." must be escaped; for
		// example, "1,2,3" with "2" and "," returns true.
		String[] strItems = str.split(spilt); //将字符串分隔开
		for (String item: strItems) { //判断是否有该字符
			if (item.equals(subStr)) {
				return true;
			}
		}
		return false;
	}

	public static boolean contains(List<String> valueList, String subStr) {
		if (valueList == null) {
			return false;
		}
		// A null subStr never matches, because equals(null) is false.
		for (String str : valueList) {
			if (str.equals(subStr)) {
				return true;
			}
		}
		return false;
	}

	public static int indexOf(List<String> valueList, String subStr) {
		if (valueList == null) {
			return -1;
		}
		// Returns the index of the first equal element, or -1 when the list is null or holds no
		// match.
		for (int i = 0; i < valueList.size(); i++) {
			if (valueList.get(i).equals(subStr)) {
				return i;
			}
		}
		return -1;
	}
}
