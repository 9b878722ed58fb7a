// Stand-in for the push SDK's IM packet body; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.im.proto;

/**
 * Every part getter gives null whatever the builder was given, so a built Body carries no content.
 */
public class Body {
	public static BodyBuilder newBuilder() {
		return new BodyBuilder();
	}

	public Extras getExtras() {
		return null;
	}

	public UserList getUserList() {
		return null;
	}

	public Type1Body getType1Body() {
		return null;
	}

	public Type2Body getType2Body() {
		return null;
	}

	public Type3Body getType3Body() {
		return null;
	}

	public Type4Body getType4Body() {
		return null;
	}

	public Type5Body getType5Body() {
		return null;
	}

	public Type6Body getType6Body() {
		return null;
	}

	public Type7Body getType7Body() {
		return null;
	}

	public Type8Body getType8Body() {
		return null;
	}

	public Type9Body getType9Body() {
		return null;
	}

	public Type10Body getType10Body() {
		return null;
	}

	public Type11Body getType11Body() {
		return null;
	}

	public Type12Body getType12Body() {
		return null;
	}

	public Type13Body getType13Body() {
		return null;
	}

	public Type15Body getType15Body() {
		return null;
	}

	public Type16Body getType16Body() {
		return null;
	}

	public Type18Body getType18Body() {
		return null;
	}

	public Type19Body getType19Body() {
		return null;
	}
}
