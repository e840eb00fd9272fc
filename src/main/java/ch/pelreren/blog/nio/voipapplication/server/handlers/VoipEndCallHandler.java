/*
 * Removes the requesting participant from its call. Once the call is finished, it sends END_CALL
 * to every participant still listed on it and drops the call from the model. No reply goes to the
 * requester.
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
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;

@Handler(selector = VoipProtocol.END_CALL + "")
public class VoipEndCallHandler extends VoipHandler {

	@Override
	public void service(VoipRequest request, VoipResponse response) throws IOException {
		Participant p = (Participant) request.getKey().attachment();
		Call c = p == null ? null : p.getCall();
		if (c != null) {
			c.removeParticipant(p);
			if (c.isFinished()) {
				// notify other end that we've finished the call
				for (Participant cp : c.getParticipants()) {
					// ClosedChannelException is caught per participant so one closed peer does not
					// stop the others being notified; other IOExceptions propagate out of service.
					try {
						cp.getChannel().write(ByteBuffer.wrap(new Packet(VoipProtocol.END_CALL).marshal()));
					} catch (ClosedChannelException e) {
						System.err.println("Failed to notify " + cp.getName() + " of end of call: " + e);
					}
				}
				getProtocol().getModel().removeCall(c);
			}
		}
	}
}
