package ch.pelreren.blog.nio.framework;

import java.io.IOException;

/**
 * The container creates one instance per cached criterion through the no-argument constructor,
 * then calls setProtocol.
 */
public interface IHandler<P> {
	
	void service(ServerRequest request, ServerResponse response) throws IOException;
	
	/**
	 * allows the handler to access the protocol which handed it the request
	 * 
	 * this is specific to a type of protocol. in any more serious implementation
	 * you'd pass it at the right place from the protocol using generics etc.
	 */
	P getProtocol();

	void setProtocol(IServerProtocol<?> protocol);

}
