/*
 * Starts the VoIP server: builds the server protocol, registers the handler classes and creates a
 * server on TCP port 30032, which then listens.
 */
package ch.pelreren.blog.nio.voipapplication.server;

import ch.pelreren.blog.nio.framework.Configuration;
import ch.pelreren.blog.nio.framework.IHandler;
import ch.pelreren.blog.nio.framework.IServerProtocol;
import ch.pelreren.blog.nio.framework.ServerFactory;
import ch.pelreren.blog.nio.voipapplication.server.handlers.VoipCallDataHandler;
import ch.pelreren.blog.nio.voipapplication.server.handlers.VoipEndCallHandler;
import ch.pelreren.blog.nio.voipapplication.server.handlers.VoipLoginHandler;
import ch.pelreren.blog.nio.voipapplication.server.handlers.VoipQuitHandler;
import ch.pelreren.blog.nio.voipapplication.server.handlers.VoipStartCallHandler;
import ch.pelreren.blog.nio.voipapplication.server.handlers.VoipTimeHandler;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class VoipServerRunner {

	public static void main(String[] args) throws IOException {
		IServerProtocol<?> protocol = new VoipServerProtocol();
		
		// Handler classes are registered, not instances. Each class's @Handler selector is its
		// command byte as a string, which VoipServerProtocol matches against the first byte of a
		// request. No class here has the selector for CALL_OK, CALL_NOK or UNKNOWN_COMMAND.
		Set<Class<? extends IHandler<?>>> handlers = new HashSet<Class<? extends IHandler<?>>>();
		handlers.add(VoipLoginHandler.class);
		handlers.add(VoipTimeHandler.class);
		handlers.add(VoipStartCallHandler.class);
		handlers.add(VoipCallDataHandler.class);
		handlers.add(VoipEndCallHandler.class);
		handlers.add(VoipQuitHandler.class);
		
		Configuration config = 
				new Configuration(30032, protocol, handlers);
		
		ServerFactory.createServer(config).listen();
	}
	
}
