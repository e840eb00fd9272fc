/*
 * Framework response that sends a Packet by marshalling it into command byte, length byte and
 * payload, and writing that in one channel write.
 */
package ch.pelreren.blog.nio.voipapplication.server;

import ch.pelreren.blog.nio.framework.ServerResponse;
import ch.pelreren.blog.nio.voipapplication.common.Packet;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class VoipResponse extends ServerResponse {

	public VoipResponse(SocketChannel c) {
		super(c);
	}

	public void write(Packet packet) throws IOException {
		socketChannel.write(ByteBuffer.wrap(packet.marshal()));
	}
}
