/*
 * Maps the address-list answer by field name: data.pageItems holds one AddressItem per address,
 * and each item has getters for reading it.
 */
package com.evnenor.phone.designer.domain;

import java.util.List;

/**
 * Answer of UserAddress/findList: the user's delivery addresses. defStatus 1 marks the default
 * address, 0 any other.
 */
public class ReceivedAddressBean {

	public int status;
	public AddressData data;

	public static class AddressData {
		public List<AddressItem> pageItems;
	}

	public static class AddressItem {
		public int id;
		public String userName;
		public String usertel;
		public String useraddress;
		public int defStatus;

		public int getId() {
			return id;
		}

		public String getUserName() {
			return userName;
		}

		public String getUsertel() {
			return usertel;
		}

		public String getUseraddress() {
			return useraddress;
		}

		public int getDefStatus() {
			return defStatus;
		}

		/**
		 * The item's only setter. It changes the default mark on this object alone, not on the
		 * server.
		 */
		public void setDefStatus(int defStatus) {
			this.defStatus = defStatus;
		}
	}
}
