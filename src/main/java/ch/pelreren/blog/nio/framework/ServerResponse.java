/*
 * Keeps a client's socket channel for handlers and sends reply bytes back on it.
 */
package ch.pelreren.blog.nio.framework;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class ServerResponse {

	protected SocketChannel socketChannel;

	public ServerResponse(SocketChannel socketChannel) {
		this.socketChannel = socketChannel;
	}

	public SocketChannel getSocketChannel() {
		return socketChannel;
	}

	/**
	 * writes the given bytes back to the client.
	 */
	public void write(byte[] data) throws IOException {
		// The array is wrapped, not copied, and handed to one channel write call.
		socketChannel.write(ByteBuffer.wrap(data));
	}
}
