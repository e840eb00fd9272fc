/*
 * Registers a client under the name in its LOGIN payload and answers with a LOGIN packet carrying
 * the participant's session id.
 */
package ch.pelreren.blog.nio.voipapplication.server.handlers;

import ch.pelreren.blog.nio.framework.Handler;
import ch.pelreren.blog.nio.voipapplication.common.Packet;
import ch.pelreren.blog.nio.voipapplication.common.VoipProtocol;
import ch.pelreren.blog.nio.voipapplication.server.VoipRequest;
import ch.pelreren.blog.nio.voipapplication.server.VoipResponse;
import ch.pelreren.blog.nio.voipapplication.server.model.Participant;

import java.io.IOException;

@Handler(selector = VoipProtocol.LOGIN + "")
public class VoipLoginHandler extends VoipHandler {

	@Override
	public void service(VoipRequest request, VoipResponse response) throws IOException {
		String name = request.getPacket().getPayloadAsString();
		// The participant keeps the requester's channel, which other handlers write to directly.
		Participant p = new Participant(name, response.getSocketChannel());
		getProtocol().getModel().addParticipant(p);
		// remember the participant on the connection
		request.getKey().attach(p);

		// The session id's UTF-8 bytes must fit in MAX_PAYLOAD_SIZE (255), otherwise marshal
		// throws IllegalArgumentException.
		response.write(new Packet(p.getSessId().getBytes(VoipProtocol.CHARSET), VoipProtocol.LOGIN));
	}
}
