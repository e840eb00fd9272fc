/*
 * Sets up a call from the logged-in caller to the participant named in the payload. On success the
 * caller gets CALL_OK and the callee gets a START_CALL carrying the caller's name; otherwise the
 * caller gets CALL_NOK with a reason.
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

@Handler(selector = VoipProtocol.START_CALL + "")
public class VoipStartCallHandler extends VoipHandler {

	@Override
	public void service(VoipRequest request, VoipResponse response) throws IOException {
		String name = request.getPacket().getPayloadAsString();
		Participant caller = (Participant) request.getKey().attachment();
		Participant callee = getProtocol().getModel().findParticipant(name);
		Packet answer = null;
		// Example: caller alice asks for bob; if findParticipant returns null, alice receives
		// CALL_NOK with payload "bob not online".
		if (callee == null) {
			answer = new Packet((name + " not online").getBytes(VoipProtocol.CHARSET), VoipProtocol.CALL_NOK);
			System.out.println("Call failed between " + caller.getName() + " and " + name + ": callee offline");
			response.write(answer);
		} else {
			Call call = new Call();
			getProtocol().getModel().addCall(call, caller, callee);
			answer = new Packet(VoipProtocol.CALL_OK);
			System.out.println("Call started between " + caller.getName() + " and " + callee.getName());
			response.write(answer);
			// now tell the callee who is calling
			answer = new Packet(caller.getName().getBytes(VoipProtocol.CHARSET), VoipProtocol.START_CALL);
			// The callee's notice is written straight to the callee's own channel, since response
			// is bound to the caller's connection.
			callee.getChannel().write(ByteBuffer.wrap(answer.marshal()));
		}
	}
}
