/*
 * Wraps one IM protocol message as a numeric type, version, timestamp, optional UTF-8 content,
 * optional extras and a body object whose protobuf class depends on the type. The byte-array
 * constructor parses a Packet and copies out the body field matching the head type, and toProto
 * goes the other way, setting only the body field that matches the type. Type 14 maps to the
 * UserList field rather than a numbered body. Type 17 and any unlisted type get a null body when
 * parsed, and a non-null body for such a type is dropped when serialized. The fields are
 * package-private, so other classes in the package read and replace type, extras and body
 * directly.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.Body;
import cn.jpush.im.proto.BodyBuilder;
import cn.jpush.im.proto.Extras;
import cn.jpush.im.proto.Head;
import cn.jpush.im.proto.HeadBuilder;
import cn.jpush.im.proto.Packet;
import cn.jpush.im.proto.PacketBuilder;
import cn.jpush.im.proto.Type10Body;
import cn.jpush.im.proto.Type11Body;
import cn.jpush.im.proto.Type12Body;
import cn.jpush.im.proto.Type13Body;
import cn.jpush.im.proto.Type15Body;
import cn.jpush.im.proto.Type16Body;
import cn.jpush.im.proto.Type18Body;
import cn.jpush.im.proto.Type19Body;
import cn.jpush.im.proto.Type1Body;
import cn.jpush.im.proto.Type2Body;
import cn.jpush.im.proto.Type3Body;
import cn.jpush.im.proto.Type4Body;
import cn.jpush.im.proto.Type5Body;
import cn.jpush.im.proto.Type6Body;
import cn.jpush.im.proto.Type7Body;
import cn.jpush.im.proto.Type8Body;
import cn.jpush.im.proto.Type9Body;
import cn.jpush.im.proto.UserList;
import cn.jpush.proto.common.utils.LogUtils;
import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.InvalidProtocolBufferException;

public final class ImCommand {
	/**
	 * Outgoing constructor: version is fixed at 1 and extras is left null. The body must be the
	 * protobuf class that toProto casts to for this type, e.g. a Type5Body for type 5, or toProto
	 * throws ClassCastException.
	 */
	public ImCommand(int type, int errorCode, long timestamp, String content,
			Object body) {
		this.type = type;
		this.version = 1;
		this.errorCode = errorCode;
		this.timestamp = timestamp;
		this.content = content;
		this.body = body;
	}

	/**
	 * Incoming constructor: a malformed array surfaces as InvalidProtocolBufferException from
	 * parseFrom. No error code is read from the packet, so errorCode stays -1 and toString hides
	 * it.
	 */
	public ImCommand(byte[] data) throws InvalidProtocolBufferException {
		Packet packet = Packet.parseFrom(data);
		Head header = packet.getHead();
		Body payload = packet.getBody();
		this.type = header.getType();
		this.version = header.getVersion();
		this.timestamp = header.getTimestamp();
		if (header.getContent() != null) {
			this.content = header.getContent().toStringUtf8();
		}
		this.extras = payload.getExtras();
		// Each case reads exactly one body accessor; the order of the cases has no effect because
		// a switch matches by value.
		switch (this.type) {
		case 16:
			this.body = payload.getType16Body();
			break;

		case 1:
			this.body = payload.getType1Body();
			break;

		case 12:
			this.body = payload.getType12Body();
			break;

		case 10:
			this.body = payload.getType10Body();
			break;

		case 3:
			this.body = payload.getType3Body();
			break;

		case 2:
			this.body = payload.getType2Body();
			break;

		case 19:
			this.body = payload.getType19Body();
			break;

		case 14:
			this.body = payload.getUserList();
			break;

		case 13:
			this.body = payload.getType13Body();
			break;

		case 5:
			this.body = payload.getType5Body();
			break;

		case 8:
			this.body = payload.getType8Body();
			break;

		case 9:
			this.body = payload.getType9Body();
			break;

		case 11:
			this.body = payload.getType11Body();
			break;

		case 6:
			this.body = payload.getType6Body();
			break;

		case 15:
			this.body = payload.getType15Body();
			break;

		case 7:
			this.body = payload.getType7Body();
			break;

		case 4:
			this.body = payload.getType4Body();
			break;

		case 18:
			this.body = payload.getType18Body();
			break;

		// Type 17 has no body field here and is handled like any unknown type: a message is
		// printed and the body is null.
		case 17:
		default:
			System.out
					.println(strings[0] + strings[1]
							+ this.type);
			this.body = null;
			break;
		}
	}

	/**
	 * Content is written only when it is non-blank after trimming, so a content of "  " is sent as
	 * no content at all. A null body yields a Body holding only the extras, if any.
	 */
	public final Packet toProto() {
		HeadBuilder headBuilder = Head.newBuilder().setType(this.type).setVersion(this.version)
				.setTimestamp(this.timestamp);
		
		if(this.content != null && !"".equalsIgnoreCase(this.content.trim())){
			headBuilder.setContent(ByteString.copyFromUtf8(this.content));
		}

		PacketBuilder packetBuilder = Packet.newBuilder().setHead(headBuilder.build());
		int type = this.type;
		Object obj = this.body;
		Extras extras =this.extras;
		BodyBuilder bodyBuilder = Body.newBuilder();
		if (extras != null) {
			bodyBuilder.setExtras(extras);
		}

		if (obj != null) {
			switch (type) {
			// Although listed first, default only catches types with no case below, including 17:
			// the error is logged, the body is left out and the packet is still built.
			default:
				LogUtils.error(strings[2]
						+ type);
				break;

			case 16:
				bodyBuilder.setType16Body((Type16Body) obj);
				break;

			case 12:
				bodyBuilder.setType12Body((Type12Body) obj);
				break;

			case 10:
				bodyBuilder.setType10Body((Type10Body) obj);
				break;

			case 3:
				bodyBuilder.setType3Body((Type3Body) obj);
				break;

			case 2:
				bodyBuilder.setType2Body((Type2Body) obj);
				break;

			case 19:
				bodyBuilder.setType19Body((Type19Body) obj);
				break;

			case 14:
				bodyBuilder.setUserList((UserList) obj);
				break;

			case 13:
				bodyBuilder.setType13Body((Type13Body) obj);
				break;

			case 5:
				bodyBuilder.setType5Body((Type5Body) obj);
				break;

			case 8:
				bodyBuilder.setType8Body((Type8Body) obj);
				break;

			case 9:
				bodyBuilder.setType9Body((Type9Body) obj);
				break;

			case 11:
				bodyBuilder.setType11Body((Type11Body) obj);
				break;

			case 6:
				bodyBuilder.setType6Body((Type6Body) obj);
				break;

			case 15:
				bodyBuilder.setType15Body((Type15Body) obj);
				break;

			case 7:
				bodyBuilder.setType7Body((Type7Body) obj);
				break;

			case 4:
				bodyBuilder.setType4Body((Type4Body) obj);
				break;

			case 18:
				bodyBuilder.setType18Body((Type18Body) obj);
				break;

			case 1:
				bodyBuilder.setType1Body((Type1Body) obj);
				break;
			}
		}
		// The head is built before the body, but both are fixed only by these final build calls.
		return packetBuilder.setBody(bodyBuilder.build()).build();
	}

	public final int getType() {
		return type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(strings[7]).append(this.type);
		buffer.append(strings[4]).append(this.version);
		buffer.append(strings[8]).append(this.timestamp);
		buffer.append(strings[6]).append(this.content);
		// The default errorCode of -1 hides both the code and the message. The message is appended
		// only when the code is also non-negative.
		buffer.append(this.errorCode >= 0 ? strings[3] + this.errorCode
				: "");
		buffer.append(this.errorCode >= 0 && this.errorMessage != null ? strings[9]
				+ this.errorMessage
				: "");
		buffer.append(this.body == null ? "" : strings[5]
				+ this.body.toString());
		return buffer.toString();
	}

	// Decodes a string stored XOR-encoded with a five-value key.
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 4;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 75;
				break;
			default:
				key = 123;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
			i++;
		} while (i < chars.length);
		// Interning lets equal decoded strings share one instance.
		return new String(chars).intern();
	}

	private static final String[] strings;

	static {
		// The table is decoded once at class load, and its entries prefix the log text in the
		// constructor, toProto and toString.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		strings = decoded;
	}
	
	/** 消息类型 */
    int type;
    /** 协议版本 */
    int version;
    /** 消息发送时间 */
    long timestamp;
    /** 消息内容 */
    String content;
    
    /**
     * -1 means no error code; any value of 0 or more is shown by toString.
     */
    int errorCode = -1;
    
    String errorMessage;
    
    /**
     * Null unless set by the parse constructor or directly by package code; toProto then writes no
     * extras.
     */
    Extras extras;
    
    Object body;
}
