/*
 * Acts on an IM response by its command type. Type 2 clears the logged-in state and notifies
 * ImHelper. Type 1 sets it only when the extras code is 0. Types 13 and 14 copy their bodies into
 * fresh protobuf objects and post them to the given Handler as ImResponse messages with what codes
 * 7501 and 7502, which the receiver relies on to tell them apart. Every response with a non-null
 * command is then reported with its raw bytes.
 */
package cn.jpush.proto.common.imcommands;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.ImState;
import cn.jpush.android.helpers.ImHelper;
import cn.jpush.android.util.Logger;
import cn.jpush.im.proto.Extras;
import cn.jpush.im.proto.Type13Body;
import cn.jpush.im.proto.UserInfo;
import cn.jpush.im.proto.UserList;
import cn.jpush.im.proto.UserListBuilder;
import cn.jpush.proto.common.commands.ImProtocolResponse;
import cn.jpush.proto.common.commands.ImResponse;
import cn.jpush.proto.common.commands.Response;

public final class ImCommandHandler {
	public static void handleResponse(Context context, Handler handler, Response pResponse,byte[] content) {
		// The cast requires the caller to pass an ImProtocolResponse; any other Response throws
		// ClassCastException.
		ImProtocolResponse response = (ImProtocolResponse)pResponse;
		ImCommand command = response.getCommand();
		
		// Returning here also skips the report at the end, so responses without a command are
		// never reported.
		if(command == null){
			Logger.error();
			return;
		}
		int type = command.type;
		long msgId = response.getHead().getMsgId();
		Logger.log(strings[6], (new StringBuilder()).append(strings[5]).append(type).append(strings[3]).append(msgId).toString());
		switch (type) {
		case 2:
			Logger.debug();
			ImState.setLoggedIn(false);
			ImHelper.onLoggedOut(context);
			break;
		case 1:
			Extras extra = command.extras;
			// Missing extras or a non-zero code leaves the login state as it was.
			if(extra == null || extra.getCode() != 0){
				Logger.debug();
				break;
			}
			Logger.debug();
			ImState.setLoggedIn(true);
			break;
		// Types without a case change no state but still reach the report below.
		default:
			break;
		case 13:
			
			Type13Body message = (Type13Body)command.body;
			(new StringBuilder()).append(strings[1]).append(msgId).append(strings[4]).append(message.getId());
			Logger.debug();
			// Only id, name, description and extra are copied, so any other field of the received
			// body is dropped. The copy replaces command.body before it is posted, so the Handler
			// never sees the original.
			message = Type13Body.newBuilder().setId(message.getId()).setName(message.getName()).setDescription(message.getDescription()).setExtra(message.getExtra()).build();
			command.body = message;
			Message.obtain(handler, 7501, new ImResponse(msgId, command)).sendToTarget();
			break;
		case 14:
			handleUserList(handler, msgId, command);
			break;
		}
		// Runs after the switch for every type, including ones the switch ignores.
		cn.jpush.android.util.ReportHelper.report(context, strings[0], strings[2], content);
	}
	
	/**
	 * Rebuilds the list user by user in the original order, copying name, extra, id and nickname
	 * only. An empty list is still posted, as an empty UserList with what 7502.
	 */
	private static void handleUserList(Handler mainHandler,long msgId,ImCommand command){
		(new StringBuilder()).append(strings[8]).append(msgId);
		Logger.debug();
		UserList userList = (UserList)command.body;
		UserListBuilder userListBuilder = UserList.newBuilder();
		for(UserInfo userInfo : userList.getUsers()){
			(new StringBuilder()).append(strings[7]).append(userInfo.getName());
			Logger.verbose();
			userListBuilder.addUser(UserInfo.newBuilder().setName(userInfo.getName()).setExtra(userInfo.getExtra()).setId(userInfo.getId()).setNickname(userInfo.getNickname()).build());
		}
		// The body is replaced in place, so the posted ImResponse wraps the same command object
		// that the caller holds.
		command.body = userListBuilder.build();
		Message.obtain(mainHandler, 7502,new ImResponse(msgId,command)).sendToTarget();
	}

	// Decodes a string stored XOR-encoded with a five-value key.
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 62;
				break;
			case 1:
				key = 85;
				break;
			case 2:
				key = 30;
				break;
			case 3:
				key = 18;
				break;
			default:
				key = 76;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
	private final static String strings[];

	static {
		// Decoded once at class load; the entries feed the log text and the report arguments
		// above.
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		strings = decoded;
	}
}
