// Stand-in for the push SDK's IM packet extras; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.im.proto;

public class Extras {
	public int getCode() {
		return 0;
	}
}
