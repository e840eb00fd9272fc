package ch.pelreren.blog.nio.framework;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the server settings. There are no setters, but the handlers set is stored and returned as
 * given, so adding classes to it later still changes the lookup.
 */
public class Configuration {

	private int port;
	private IServerProtocol<?> protocol;
	private Set<Class<? extends IHandler<?>>> handlers;
	/**
	 * Default used by the two shorter constructors. It sizes the fixed thread pool that runs
	 * handlers marked runAsync.
	 */
	private int maxNumThreadsForAsync = 20;

	/**
	 * @param port the port on which to listen
	 * @param protocol the protocol which will handle requests
	 * @param handlers the set of known request handlers
	 * @param maxNumThreadsForAsync the number of threads to use for async calls
	 */
	public Configuration(int port, IServerProtocol<?> protocol, Set<Class<? extends IHandler<?>>> handlers,
			int maxNumThreadsForAsync) {
		// The three-argument constructor runs first, so this assignment replaces the default of
		// 20.
		this(port, protocol, handlers);
		this.maxNumThreadsForAsync = maxNumThreadsForAsync;
	}

	/**
	 * @param port the port on which to listen
	 * @param protocol the protocol which will handle requests
	 * @param handlers the set of known request handlers
	 */
	public Configuration(int port, IServerProtocol<?> protocol, Set<Class<? extends IHandler<?>>> handlers) {
		this.port = port;
		this.protocol = protocol;
		this.handlers = handlers;
	}

	/**
	 * @param port the port on which to listen
	 * @param protocol the protocol which will handle requests
	 */
	public Configuration(int port, IServerProtocol<?> protocol) {
		// Starts with an empty set, so no criterion matches until handler classes are added to it.
		this(port, protocol, new HashSet<Class<? extends IHandler<?>>>());
	}

	public int getPort() {
		return port;
	}

	public IServerProtocol<?> getProtocol() {
		return protocol;
	}

	public Set<Class<? extends IHandler<?>>> getHandlers() {
		return handlers;
	}

	public int getMaxNumThreadsForAsync() {
		return maxNumThreadsForAsync;
	}
}
