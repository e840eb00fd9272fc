package ch.pelreren.blog.nio.framework;

import ch.pelreren.blog.nio.framework.internal.NonBlockingServerImpl;

public class ServerFactory {

	/**
	 * Only static factory methods are offered.
	 */
	private ServerFactory() {}
	
	/**
	 * create a new server. if you want the server to do any work,
	 * you need to call {@link INonBlockingServer#listen()}.
	 * @param config configuration for the server
	 * @return the server instance
	 */
	public static NonBlockingServerImpl createServer(Configuration config){
		// Construction already sets the context on the protocol and starts the stats timer, but
		// opens no socket.
		return new NonBlockingServerImpl(config);
	}
}
