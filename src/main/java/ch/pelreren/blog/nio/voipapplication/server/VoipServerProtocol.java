/*
 * Server protocol that owns the one VoipServerModel the handlers share, and sends each request to
 * the handler whose selector matches its command byte. On disconnect it runs END_CALL before
 * dropping the participant. An unknown command is answered with an UNKNOWN_COMMAND packet, and I/O
 * errors are only logged.
 */
package ch.pelreren.blog.nio.voipapplication.server;

import ch.pelreren.blog.nio.framework.ServerRequest;
import ch.pelreren.blog.nio.framework.ServerResponse;
import ch.pelreren.blog.nio.framework.UnknownHandlerException;
import ch.pelreren.blog.nio.voipapplication.common.Packet;
import ch.pelreren.blog.nio.voipapplication.common.VoipProtocol;
import ch.pelreren.blog.nio.voipapplication.server.model.Participant;
import ch.pelreren.blog.nio.voipapplication.server.model.VoipServerModel;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public class VoipServerProtocol extends VoipProtocol {

	private VoipServerModel model = new VoipServerModel();

	@Override
	public VoipServerModel getModel() {
		return model;
	}

	@Override
	public void handleRequest(ServerRequest request, ServerResponse response) {
		// The criterion is the command byte as a decimal string: LOGIN (1) gives "1", which equals
		// the selector VoipProtocol.LOGIN + "" on VoipLoginHandler.
		String criterion = String.valueOf(request.getData()[0]);
		try {
			getContext().handleRequest(criterion, request, response);
		} catch (IOException e) {
			System.err.println("failed to handle request correctly for criterion " + criterion);
			e.printStackTrace();
		} catch (UnknownHandlerException e) {
			System.err.println("received unknown data.  command=" + request.getData()[0] + " and length=" + request.getData()[1]);
			try {
				// Replies with a header-only packet, bytes {0, 0}, so the client sees that its
				// command was not recognised.
				response.write(new Packet(UNKNOWN_COMMAND).marshal());
			} catch (IOException ioe) {
				System.err.println("failed to NOK that we received an unknown command.  command=" + request.getData()[0] + " and length="
						+ request.getData()[1]);
				ioe.printStackTrace();
			}
		}
	}

	@Override
	public void closeClient(SocketChannel client, SelectionKey key) {
		// force a call end message
		byte command = END_CALL;
		try {
			// The empty END_CALL packet goes through the normal handler path before the
			// participant leaves the model, so its call is wound up first; failures are logged and
			// the close still goes ahead.
			byte[] data = new Packet(command).marshal();
			getContext().handleRequest(command + "", new ServerRequest(data, key), new ServerResponse(client));
		} catch (IOException e) {
			System.err.println("failed to end call shortly before closing client connection");
			e.printStackTrace();
		} catch (UnknownHandlerException e) {
			System.err.println("failed to handle request correctly for criterion " + command);
			e.printStackTrace();
		}

		model.removeParticipant((Participant) key.attachment());
		super.closeClient(client, key);
	}
}
