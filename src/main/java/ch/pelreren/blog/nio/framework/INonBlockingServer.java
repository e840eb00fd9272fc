package ch.pelreren.blog.nio.framework;

import java.io.IOException;

/**
 * Implementations run their select loop inside listen, so the call blocks.
 */
public interface INonBlockingServer {

	/**
	 * start listening on the port configured at instantiation.
	 * @throws IOException
	 */
	void listen() throws IOException;
}
