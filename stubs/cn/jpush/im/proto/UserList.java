// Stand-in for the push SDK's IM user list message; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.im.proto;

import java.util.Collections;
import java.util.List;

public class UserList {
	public static UserListBuilder newBuilder() {
		return new UserListBuilder();
	}

	public List<UserInfo> getUsers() {
		return Collections.emptyList();
	}
}
