/*
 * Answers a TIME request with a text greeting that includes the participant's name, session id and
 * the server's current date and time.
 */
package ch.pelreren.blog.nio.voipapplication.server.handlers;

import ch.pelreren.blog.nio.framework.Handler;
import ch.pelreren.blog.nio.voipapplication.common.Packet;
import ch.pelreren.blog.nio.voipapplication.common.VoipProtocol;
import ch.pelreren.blog.nio.voipapplication.server.VoipRequest;
import ch.pelreren.blog.nio.voipapplication.server.VoipResponse;
import ch.pelreren.blog.nio.voipapplication.server.model.Participant;

import java.io.IOException;
import java.util.Date;

@Handler(selector = VoipProtocol.TIME + "")
public class VoipTimeHandler extends VoipHandler {

	@Override
	public void service(VoipRequest request, VoipResponse response) throws IOException {
		// Requires a prior LOGIN, since the attached participant is used without a null check; the
		// time is Date's default toString in the server's zone.
		Participant p =(Participant)request.getKey().attachment();
		String answer = "hi " + p.getName() + "(" + p.getSessId() + ") the time here is " + new Date();
		response.write(new Packet(answer.getBytes(VoipProtocol.CHARSET), VoipProtocol.TIME));
	}
}
