// Stand-in for the push SDK's IM user list builder; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.im.proto;

public class UserListBuilder {
	public void addUser(UserInfo user) {}

	public UserList build() {
		return new UserList();
	}
}
