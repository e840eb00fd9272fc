/*
 * Relays a participant's call data packet to the other members of its call, or tells the sender to
 * hang up if it has no active call.
 */
package ch.pelreren.blog.nio.voipapplication.server.handlers;

import ch.pelreren.blog.nio.framework.Handler;
import ch.pelreren.blog.nio.voipapplication.common.Packet;
import ch.pelreren.blog.nio.voipapplication.common.VoipProtocol;
import ch.pelreren.blog.nio.voipapplication.server.VoipRequest;
import ch.pelreren.blog.nio.voipapplication.server.VoipResponse;
import ch.pelreren.blog.nio.voipapplication.server.model.Participant;

import java.io.IOException;
import java.nio.ByteBuffer;

@Handler(selector = VoipProtocol.CALL_DATA + "")
public class VoipCallDataHandler extends VoipHandler {

	@Override
	public void service(VoipRequest request, VoipResponse response) throws IOException {
		Participant p = (Participant) request.getKey().attachment();
		// The attachment is null until LOGIN attaches a participant to this key.
		if (p == null || p.getCall() == null || p.getCall().isFinished()) {
			// user needs to disconnect
			response.write(new Packet(VoipProtocol.END_CALL));
		} else {
			// send all data to everyone else on the call
			// TODO could get fairly slow on conf calls?
			for (Participant cp : p.getCall().getParticipants()) {
				if (cp.getChannel() != response.getSocketChannel()) {
					// marshal rebuilds only the header and declared payload, so bytes past the
					// declared length are not forwarded; a short write is logged and the rest is
					// not retried.
					byte[] data = request.getPacket().marshal();
					int numWritten = cp.getChannel().write(ByteBuffer.wrap(data));
					if (numWritten != data.length)
						System.err.println("not finished writing all call data being sent to " + cp.getName());
				}
			}
		}
	}
}
