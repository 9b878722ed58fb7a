// Stand-in for the push SDK's IM packet body builder; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.im.proto;

/**
 * Every setter ignores its argument, and build returns a new empty Body.
 */
public class BodyBuilder {
	public void setExtras(Extras extras) {}
	public void setUserList(UserList users) {}
	public void setType1Body(Type1Body body) {}
	public void setType2Body(Type2Body body) {}
	public void setType3Body(Type3Body body) {}
	public void setType4Body(Type4Body body) {}
	public void setType5Body(Type5Body body) {}
	public void setType6Body(Type6Body body) {}
	public void setType7Body(Type7Body body) {}
	public void setType8Body(Type8Body body) {}
	public void setType9Body(Type9Body body) {}
	public void setType10Body(Type10Body body) {}
	public void setType11Body(Type11Body body) {}
	public void setType12Body(Type12Body body) {}
	public void setType13Body(Type13Body body) {}
	public void setType15Body(Type15Body body) {}
	public void setType16Body(Type16Body body) {}
	public void setType18Body(Type18Body body) {}
	public void setType19Body(Type19Body body) {}

	public Body build() {
		return new Body();
	}
}
