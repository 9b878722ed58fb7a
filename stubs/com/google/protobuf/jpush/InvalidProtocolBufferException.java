// Stand-in for the push SDK's bundled protobuf parse error; nothing reaches it while its callers' strings stay hidden.
package com.google.protobuf.jpush;

import java.io.IOException;

public class InvalidProtocolBufferException extends IOException {
}
