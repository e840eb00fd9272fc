/*
 * Tests Packet's wire format: a command byte, then a length byte, then the payload. Marshalling
 * and parsing must round-trip, and a payload over 255 bytes is refused. Input shorter than its
 * two-byte header or than its stated length is also refused.
 */
package ch.pelreren.blog.nio.voipapplication.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PacketTest {

	@Test
	public void marshalThenParseGivesTheSamePacket() {
		byte[] data = new Packet("bob".getBytes(VoipProtocol.CHARSET), VoipProtocol.START_CALL).marshal();
		// The first 3 is START_CALL and the second is the length of "bob".
		assertArrayEquals(new byte[] { 3, 3, 'b', 'o', 'b' }, data);
		Packet p = new Packet(data);
		assertEquals(VoipProtocol.START_CALL, p.getCommand());
		assertEquals("bob", p.getPayloadAsString());
	}

	@Test
	public void payloadOf255BytesRoundTrips() {
		// 255 is the most one unsigned length byte can hold, so this is the upper edge.
		byte[] data = new Packet(new byte[255], VoipProtocol.CALL_DATA).marshal();
		assertEquals(255, new Packet(data).getPayload().length);
	}

	@Test(expected = IllegalArgumentException.class)
	public void payloadLongerThanTheLengthByteHoldsIsRefused() {
		new Packet(new byte[256], VoipProtocol.CALL_DATA).marshal();
	}

	@Test(expected = IllegalArgumentException.class)
	public void packetShorterThanItsHeaderIsRefused() {
		// Only a command byte, with no length byte.
		new Packet(new byte[] { VoipProtocol.TIME });
	}

	@Test(expected = IllegalArgumentException.class)
	public void lengthBeyondTheBytesReceivedIsRefused() {
		// The length byte claims 5 payload bytes but only 2 follow.
		new Packet(new byte[] { VoipProtocol.LOGIN, 5, 'a', 'b' });
	}
}
