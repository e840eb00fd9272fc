package ch.pelreren.blog.nio.voipapplication.common;

/**
 * Wire format: one command byte, one unsigned length byte, then that many payload bytes.
 * MAX_PAYLOAD_SIZE is the most the length byte can hold.
 */
public class Packet {

	public static final int MAX_PAYLOAD_SIZE = 255;
	byte command;
	byte[] payload;

	public Packet(byte[] b) {
		if (b == null || b.length < 2) {
			throw new IllegalArgumentException("packet shorter than its header");
		}
		command = b[0];
		int length = b[1];
		// A length byte of 200 reads as -56 in Java; adding 256 gives back 200.
		if (length < 0){
			length += 256; // the length byte is unsigned
		}
		// Bytes past the declared length are ignored. Fewer bytes than declared is rejected.
		if (length > b.length - 2) {
			throw new IllegalArgumentException("payload length " + length + " exceeds the " + (b.length - 2) + " bytes received");
		}
		payload = new byte[length];
		System.arraycopy(b, 2, payload, 0, payload.length);
	}

	public Packet(byte[] payload, byte command) {
		this.payload = payload;
		this.command = command;
	}

	public Packet(byte command) {
		this.payload = new byte[0];
		this.command = command;
	}

	public byte getCommand() {
		return command;
	}

	public byte[] getPayload() {
		return payload;
	}

	public String getPayloadAsString() {
		return new String(payload, VoipProtocol.CHARSET);
	}

	/**
	 * 
	 * @return a byte array suitable for sending over a TCP socket. The payload is an optional byte array containing MAX_PAYLOAD_SIZE or less bytes.
	 */
	public byte[] marshal() {
		// A null payload is replaced with an empty one, so the field is changed and a header with
		// length 0 is sent.
		if (payload == null)
			payload = new byte[0];

		if (payload.length > MAX_PAYLOAD_SIZE)
			throw new IllegalArgumentException("payload more than " + MAX_PAYLOAD_SIZE + " bytes long!");

		byte[] data = new byte[payload.length + 2];
		System.arraycopy(payload, 0, data, 2, payload.length);
		data[0] = command;
		data[1] = (byte) payload.length; // length is stored in a single byte
		return data;
	}
}
