package com.telrivio.library.utils;

/**
 * Paging arithmetic for zero-based page numbers.
 */
public class PageUtil {

	/**
	 * The page to ask for next, given how many items are already held. Full pages give the next
	 * index (20 items of 10 a page give 2); a partial last page rounds up (25 give 3), which is past
	 * the last page, so callers that compare it with the total page count stop asking.
	 */
	public static int getPage(int size, int pageSize) {
		int page = size / pageSize;
		if (size % pageSize != 0) {
			page++;
		}
		return page;
	}
}
