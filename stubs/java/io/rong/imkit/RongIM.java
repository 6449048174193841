// Stand-in for the Rong Cloud chat SDK (chat is not rebuilt here): it connects to no chat server and only
// keeps, in memory, the current user and whether messages carry that user's info.
package io.rong.imkit;

import io.rong.imlib.model.UserInfo;

public class RongIM {

	private static final RongIM INSTANCE = new RongIM();

	private UserInfo currentUserInfo;
	private boolean messageAttachedUserInfo;

	public static RongIM getInstance() {
		return INSTANCE;
	}

	public void setCurrentUserInfo(UserInfo userInfo) {
		currentUserInfo = userInfo;
	}

	public UserInfo getCurrentUserInfo() {
		return currentUserInfo;
	}

	public void setMessageAttachedUserInfo(boolean state) {
		messageAttachedUserInfo = state;
	}

	public boolean isMessageAttachedUserInfo() {
		return messageAttachedUserInfo;
	}
}
