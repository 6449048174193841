package com.telrivio.library.mclass.bean;

import android.text.TextUtils;

/**
 * The result string the Alipay SDK's pay call returns, in the form
 * resultStatus={9000};result={...};memo={...}. resultStatus "9000" means paid, "8000" means the
 * payment is still being confirmed; anything else means not paid.
 */
public class PayResult {

	private static final String[] KEYS = { "resultStatus", "result", "memo" };

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// The parts are split only where a ";" is followed by one of the known keys, so a ";"
		// inside a value stays in that value.
		int start = 0;
		while (start < rawResult.length()) {
			int end = nextPart(rawResult, start);
			String part = rawResult.substring(start, end);
			if (part.startsWith("resultStatus={")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result={")) {
				result = valueOf(part, "result");
			} else if (part.startsWith("memo={")) {
				memo = valueOf(part, "memo");
			}
			start = end + 1;
		}
	}

	/**
	 * Index of the ";" that starts the next key after from, or the string's length.
	 */
	private static int nextPart(String raw, int from) {
		int index = raw.indexOf(';', from);
		while (index >= 0) {
			for (String key : KEYS) {
				if (raw.startsWith(key + "={", index + 1)) {
					return index;
				}
			}
			index = raw.indexOf(';', index + 1);
		}
		return raw.length();
	}

	/**
	 * The text between key={ and the part's last }.
	 */
	private static String valueOf(String part, String key) {
		int begin = key.length() + 2;
		int end = part.lastIndexOf('}');
		if (end < begin) {
			return part.substring(begin);
		}
		return part.substring(begin, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
