package ch.pelreren.blog.nio.framework.tcp;

import ch.pelreren.blog.nio.framework.Context;
import ch.pelreren.blog.nio.framework.IServerProtocol;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public abstract class TCPProtocol implements IServerProtocol<Object> {

	/**
	 * Null until the server calls setContext.
	 */
	private Context context;

	/**
	 * called by the server, by reflection, once it has created the context.
	 */
	protected void setContext(Context context) {
		this.context = context;
	}

	@Override
	public Context getContext() {
		return context;
	}

	/**
	 * releases the connection: the key leaves the selector and the channel is closed.
	 */
	@Override
	public void closeClient(SocketChannel channel, SelectionKey selectionKey) {
		// The key is cancelled first, so even if close fails the selector no longer reports this
		// connection.
		selectionKey.cancel();
		try {
			channel.close();
		} catch (IOException e) {
			System.err.println("failed to close client connection: " + e);
		}
	}
}
