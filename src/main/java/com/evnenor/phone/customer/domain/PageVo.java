/*
 * Generic holder for one page of server results: its position in the paging, the totals, the sort
 * settings and the items of the page. RequestDataByPull reads pageItems and totalPage to decide
 * whether more pages can follow.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a paged list as the server returns it: the paging fields and the page items.
 */
public class PageVo<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Pages count from 1 in RequestDataByPull.
	 */
	private int pageNo; // 当前页

	private int pageSize; // 每页条数

	/**
	 * RequestDataByPull marks the last page when its page number is at least this; for example
	 * page 3 of totalPage 3 ends pull-up loading.
	 */
	private int totalPage; // 总页数

	private int totalResult; // 总条数

	private String orderBy; // 排序字段

	private String order; // 排序方式

	/**
	 * May be null or empty; RequestDataByPull treats either as a page without items.
	 */
	private List<T> pageItems; // 当前页数据

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotalResult() {
		return totalResult;
	}

	public void setTotalResult(int totalResult) {
		this.totalResult = totalResult;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public List<T> getPageItems() {
		return pageItems;
	}

	public void setPageItems(List<T> pageItems) {
		this.pageItems = pageItems;
	}
}
