package ch.pelreren.blog.nio.framework;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * All methods are called from the server's single selector thread, so a slow handleRequest delays
 * every client. getBufferSize is read once when listen starts, and that one buffer is reused for
 * every read on every connection.
 */
public interface IServerProtocol<M> {

	/**
	 * upon receipt of bytes from a client, the server will provide 
	 * the received bytes, and an object to write a response back into.
	 * @param request
	 * @param response 
	 */
	void handleRequest(ServerRequest request, ServerResponse response);

	/**
	 * upon closing of a connection, this method is called so that any protocol
	 * specific resources can be cleaned up.
	 * @param channel
	 * @param selectionKey
	 */
	void closeClient(SocketChannel channel, SelectionKey selectionKey);

	/**
	 * to know how big the buffer needs to be. the data is added to
	 * a list only when selectionKey.isReadable() is true, for each call.
	 * so you don't need to get all bytes in one, and therefore you can
	 * set the buffer size to as little as what you think is convenient.
	 * @return the max number of bytes to read in one request
	 */
	int getBufferSize();
	
	/**
	 * can be set in your protocol so that you are able to access other components
	 * that the server has, e.g. a handler cache.
	 */
	Context getContext();
	
	/**
	 * @return a model class where all persistent data is held by this server.
	 * this includes things like connection details. it doesn't include things like
	 * the server socket.
	 */
	M getModel();
}
