/*
 * Runs the VoIP server in this JVM and drives it with framed Packets over loopback sockets. It
 * checks login, time replies, call setup and relay, call ending, quitting, unknown commands and
 * dropped connections. Server output is teed into a buffer so the stats line can be checked. All
 * tests share one server, so each uses its own user names.
 */
package ch.pelreren.blog.nio.voipapplication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.pelreren.blog.nio.voipapplication.common.Packet;
import ch.pelreren.blog.nio.voipapplication.common.VoipProtocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the server as VoipServerRunner wires it, on port 30032, and talks to it over loopback.
 * The server thread is a daemon: it stops with the test JVM.
 */
public class VoipServerTest {

	static final int PORT = 30032;
	/**
	 * Collects everything printed to System.out once startServer has run.
	 */
	static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Bounds the wait for the stats line to 15 seconds from startup.
	 */
	static long started;

	@BeforeClass
	public static void startServer() throws Exception {
		final PrintStream original = System.out;
		// Each byte goes both to the buffer and to the original stream, so the console still shows
		// server output.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				original.write(b);
			}
		}, true));
		started = System.currentTimeMillis();
		Thread server = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					VoipServerRunner.main(new String[0]);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		server.setDaemon(true);
		server.start();
		// Makes up to 51 connection attempts 100 ms apart and rethrows the last failure. A
		// successful connect means the server is accepting.
		for (int i = 0; ; i++) {
			try {
				// The probe connection closes without logging in;
				// clientLeavingWithoutLoginIsClosed shows the server handles that.
				new Client().socket.close();
				return;
			} catch (IOException e) {
				if (i == 50)
					throw e;
				Thread.sleep(100);
			}
		}
	}

	static class Client {
		final Socket socket;
		final DataInputStream in;

		Client() throws IOException {
			socket = new Socket(InetAddress.getLoopbackAddress(), PORT);
			// A 5 second read timeout makes a missing reply fail with an exception rather than
			// block.
			socket.setSoTimeout(5000);
			in = new DataInputStream(socket.getInputStream());
		}

		void send(byte command, String payload) throws IOException {
			socket.getOutputStream().write(new Packet(payload.getBytes(VoipProtocol.CHARSET), command).marshal());
		}

		Packet read() throws IOException {
			byte[] header = new byte[2];
			in.readFully(header);
			// header[1] is the payload length, and the header is copied in so Packet parses the
			// whole frame.
			byte[] data = new byte[2 + header[1]];
			System.arraycopy(header, 0, data, 0, 2);
			in.readFully(data, 2, header[1]);
			return new Packet(data);
		}

		Packet expect(byte command) throws IOException {
			Packet p = read();
			assertEquals(command, p.getCommand());
			return p;
		}

		/**
		 * Returns the payload of the server's LOGIN answer, the session id used in loginAndTime.
		 */
		String login(String name) throws IOException {
			send(VoipProtocol.LOGIN, name);
			return expect(VoipProtocol.LOGIN).getPayloadAsString();
		}
	}

	/** logs in caller and callee and starts a call between them */
	private Client[] call(String caller, String callee) throws IOException {
		Client a = new Client();
		Client b = new Client();
		a.login(caller);
		b.login(callee);
		// The caller gets CALL_OK and the callee gets START_CALL carrying the caller's name.
		a.send(VoipProtocol.START_CALL, callee);
		a.expect(VoipProtocol.CALL_OK);
		assertEquals(caller, b.expect(VoipProtocol.START_CALL).getPayloadAsString());
		return new Client[] { a, b };
	}

	@Test
	public void startsAndPrintsStats() throws Exception {
		assertTrue(out.toString().contains("Starting NIO server..."));
		// The stats line may come later than startup, so poll every 200 ms until 15 seconds have
		// passed.
		while (!out.toString().contains("until now, received ")
				&& System.currentTimeMillis() - started < 15000) {
			Thread.sleep(200);
		}
		assertTrue("no stats line", out.toString().contains("until now, received "));
	}

	@Test
	public void loginAndTime() throws Exception {
		Client c = new Client();
		String sessId = c.login("tim");
		assertEquals(36, sessId.length());
		c.send(VoipProtocol.TIME, "");
		String answer = c.expect(VoipProtocol.TIME).getPayloadAsString();
		assertTrue(answer, answer.startsWith("hi tim(" + sessId + ") the time here is "));
	}

	@Test
	public void startCallToSomeoneOffline() throws Exception {
		Client c = new Client();
		c.login("lonely");
		c.send(VoipProtocol.START_CALL, "nobody");
		assertEquals("nobody not online", c.expect(VoipProtocol.CALL_NOK).getPayloadAsString());
	}

	@Test
	public void callDataIsRelayedAndEndCallEndsIt() throws Exception {
		Client[] ab = call("ann", "ben");
		ab[0].send(VoipProtocol.CALL_DATA, "hello");
		assertEquals("hello", ab[1].expect(VoipProtocol.CALL_DATA).getPayloadAsString());
		ab[1].send(VoipProtocol.CALL_DATA, "hi");
		assertEquals("hi", ab[0].expect(VoipProtocol.CALL_DATA).getPayloadAsString());

		// Ending the call from one side sends END_CALL to the other.
		ab[1].send(VoipProtocol.END_CALL, "");
		ab[0].expect(VoipProtocol.END_CALL);
		// the call is finished: data from either side is answered with END_CALL
		ab[0].send(VoipProtocol.CALL_DATA, "anyone?");
		ab[0].expect(VoipProtocol.END_CALL);
		ab[1].send(VoipProtocol.CALL_DATA, "gone");
		ab[1].expect(VoipProtocol.END_CALL);
	}

	@Test
	public void quitLeavesTheModelAndClosesTheConnection() throws Exception {
		Client q = new Client();
		q.login("quitter");
		q.send(VoipProtocol.QUIT, "");
		q.expect(VoipProtocol.QUIT);
		// -1 means the server closed the socket after its QUIT reply.
		assertEquals(-1, q.in.read());

		Client c = new Client();
		c.login("caller");
		c.send(VoipProtocol.START_CALL, "quitter");
		// The quitter has left, so calling them fails.
		c.expect(VoipProtocol.CALL_NOK);
	}

	@Test
	public void unknownCommand() throws Exception {
		Client c = new Client();
		c.login("unk");
		c.send((byte) 9, "");
		c.expect(VoipProtocol.UNKNOWN_COMMAND);
	}

	@Test
	public void droppedClientEndsTheCall() throws Exception {
		Client[] ab = call("stay", "drop");
		// Closed without END_CALL; the server still ends the call for the remaining party.
		ab[1].socket.close();
		ab[0].expect(VoipProtocol.END_CALL);
		// The remaining client's connection stays usable after the call ends.
		ab[0].send(VoipProtocol.TIME, "");
		ab[0].expect(VoipProtocol.TIME);
		// and it has left the server
		ab[0].send(VoipProtocol.START_CALL, "drop");
		ab[0].expect(VoipProtocol.CALL_NOK);
	}

	@Test
	public void clientLeavingWithoutLoginIsClosed() throws Exception {
		Client c = new Client();
		// Signals end of stream but keeps input open, so the read can see the server close the
		// socket.
		c.socket.shutdownOutput();
		assertEquals(-1, c.in.read());
	}
}
