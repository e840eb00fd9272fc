/*
 * Logs a client out: takes it out of its call and the model, sends a QUIT reply, and then closes
 * the connection through the protocol.
 */
package ch.pelreren.blog.nio.voipapplication.server.handlers;

import ch.pelreren.blog.nio.framework.Handler;
import ch.pelreren.blog.nio.voipapplication.common.Packet;
import ch.pelreren.blog.nio.voipapplication.common.VoipProtocol;
import ch.pelreren.blog.nio.voipapplication.server.VoipRequest;
import ch.pelreren.blog.nio.voipapplication.server.VoipResponse;
import ch.pelreren.blog.nio.voipapplication.server.model.Call;
import ch.pelreren.blog.nio.voipapplication.server.model.Participant;

import java.io.IOException;

import javax.annotation.security.RolesAllowed;

@Handler(selector = VoipProtocol.QUIT + "")
@RolesAllowed({ "someRole", "someOtherRole" })
public class VoipQuitHandler extends VoipHandler {

	@Override
	public void service(VoipRequest request, VoipResponse response) throws IOException {
		// get participant and hang up
		Participant p = (Participant) request.getKey().attachment();
		// Requires a prior LOGIN on this connection, as p is dereferenced without a null check.
		Call c = p.getCall();
		// closeClient, called last, runs the END_CALL handler again for this same key before the
		// connection is dropped.
		if (c != null) {
			c.removeParticipant(p);
			if (c.isFinished()) {
				getProtocol().getModel().removeCall(c);
			}
		}
		// remove from model
		getProtocol().getModel().removeParticipant(p);
		// send bye
		response.write(new Packet(VoipProtocol.QUIT));
		// drop connection
		protocol.closeClient(response.getSocketChannel(), request.getKey());
	}
}
