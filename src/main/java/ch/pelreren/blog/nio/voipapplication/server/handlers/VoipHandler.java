package ch.pelreren.blog.nio.voipapplication.server.handlers;

import ch.pelreren.blog.nio.framework.IHandler;
import ch.pelreren.blog.nio.framework.IServerProtocol;
import ch.pelreren.blog.nio.framework.ServerRequest;
import ch.pelreren.blog.nio.framework.ServerResponse;
import ch.pelreren.blog.nio.voipapplication.server.VoipRequest;
import ch.pelreren.blog.nio.voipapplication.server.VoipResponse;
import ch.pelreren.blog.nio.voipapplication.server.VoipServerProtocol;

import java.io.IOException;

/**
 * Base for the VoIP handlers. It adapts the generic request and response and keeps the protocol,
 * which gives access to the shared model.
 */
public abstract class VoipHandler implements IHandler<VoipServerProtocol> {

	protected VoipServerProtocol protocol;

	/**
	 * write the code you need to deal with the incoming request, given request and response specific to VoIP.
	 * 
	 * @param request
	 *            encapsulates the incoming packet
	 * @param response
	 *            for writing your answer
	 */
	public abstract void service(VoipRequest request, VoipResponse response) throws IOException;

	/**
	 * converts from a generic, incoming {@link ServerRequest} to a {@link VoipRequest} and from a {@link ServerResponse} to a {@link VoipResponse}.
	 */
	public void service(ServerRequest request, ServerResponse response) throws IOException {
		// Building the VoipRequest parses the packet, so a malformed frame throws before service
		// is called.
		service(new VoipRequest(request.getData(), request.getKey()), new VoipResponse(response.getSocketChannel()));
	}

	/**
	 * set the protocol on this handler, yourself
	 */
	public void setProtocol(IServerProtocol<?> protocol) {
		// The protocol must be a VoipServerProtocol, otherwise this throws ClassCastException.
		this.protocol = (VoipServerProtocol) protocol;
	}

	@Override
	public VoipServerProtocol getProtocol() {
		return protocol;
	}
}
