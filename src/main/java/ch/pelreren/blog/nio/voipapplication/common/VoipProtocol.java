/*
 * Defines the command byte values of the VoIP wire protocol and the charset used for text
 * payloads. It is a TCPProtocol base whose request handling does nothing until a subclass replaces
 * it.
 */
package ch.pelreren.blog.nio.voipapplication.common;

import ch.pelreren.blog.nio.framework.ServerRequest;
import ch.pelreren.blog.nio.framework.ServerResponse;
import ch.pelreren.blog.nio.framework.tcp.TCPProtocol;

import java.nio.charset.Charset;

public abstract class VoipProtocol extends TCPProtocol {

	public static final byte UNKNOWN_COMMAND = 0;
	public static final byte LOGIN = 1;
	public static final byte TIME = 2;
	public static final byte START_CALL = 3;
	public static final byte CALL_OK = 4;
	public static final byte CALL_NOK = 5;
	public static final byte CALL_DATA = 6;
	public static final byte END_CALL = 7;
	public static final byte QUIT = 8;

	private static final String CHARSET_NAME = "UTF-8";
	public static final Charset CHARSET = Charset.forName(CHARSET_NAME);

	public void handleRequest(ServerRequest request, ServerResponse response) {
		// dont forget to override this
	}

	/**
	 * The largest marshalled Packet is 257 bytes (two header bytes plus MAX_PAYLOAD_SIZE 255),
	 * which fits within 512.
	 */
	public int getBufferSize() {
		return 512;
	}
}
