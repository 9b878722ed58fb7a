/*
 * Base of JSON-described commands: parse maps a numeric type to a concrete subclass and lets the
 * shared Gson instance fill its fields from JSON. Subclasses implement buildCommand to turn their
 * fields into an ImCommand. toResponse then pairs that command with msgId in an ImResponse.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.proto.common.commands.ImResponse;
import com.google.gson.jpush.Gson;
import com.google.gson.jpush.GsonBuilder;
import com.google.gson.jpush.annotations.Expose;

public abstract class ImCommandBase {
	/**
	 * The command is built from this object's own timestamp and the caller's session key.
	 */
	public final ImResponse toResponse(String sessionKey) {
		return new ImResponse(msgId, this
				.buildCommand(timestamp, sessionKey));
	}

	protected static Gson gson = (new GsonBuilder()).a().create();
	abstract ImCommand buildCommand(long timestamp, String sessionKey);

	
	/**
	 * Only the fourteen listed types have a subclass. Types 13 through 17 and any other value
	 * print a message and return null, so callers must check for null.
	 */
	public static ImCommandBase parse(String json,int type){
		Class<?> clazz = null;
		switch(type){
		case 2:
			clazz = Type2Command.class;
			break;
		case 3:
			clazz = Type3Command.class;
			break;
		case 4:
			clazz = Type4Command.class;
			break;
		case 6:
			clazz = Type6Command.class;
			break;
		case 9:
			clazz = Type9Command.class;
			break;
		case 10:
			clazz = Type10Command.class;
			break;
		case 12:
			clazz = Type12Command.class;
			break;
		case 7:
			clazz = Type7Command.class;
			break;
		case 1:
			clazz = Type1Command.class;
			break;
		case 5:
			clazz = Type5Command.class;
			break;
		case 11:
			clazz = Type11Command.class;
			break;
		case 19:
			clazz = Type19Command.class;
			break;
		case 8:
			clazz = Type8Command.class;
			break;
		case 18:
			clazz = Type18Command.class;
			break;
		default:
			System.out.println(strings + type);
			return null;
		}
		return (ImCommandBase)gson.fromJson(json, clazz);
	}
	
	
	private static final String strings;

	// Decodes the string stored XOR-encoded with a five-value key.
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 28;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 67;
				break;
			case 3:
				key = 79;
				break;
			default:
				key = 89;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
			i++;
		} while (i < chars.length);
		strings = new String(chars).intern();
	}

	/**
	 * Both fields stay 0 when the JSON does not supply them.
	 */
	@Expose
    protected long msgId 		= 0L;
	@Expose
    protected long timestamp 	= 0L;
    

}
