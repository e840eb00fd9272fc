/*
 * Framework request whose raw bytes are parsed into a Packet when it is constructed; malformed
 * data makes the constructor throw IllegalArgumentException.
 */
package ch.pelreren.blog.nio.voipapplication.server;

import ch.pelreren.blog.nio.framework.ServerRequest;
import ch.pelreren.blog.nio.voipapplication.common.Packet;

import java.nio.channels.SelectionKey;

public class VoipRequest extends ServerRequest {

	private Packet packet;
	
	public VoipRequest(byte[] data, SelectionKey key) {
		super(data, key);
		this.packet = new Packet(data);
	}
	
	public Packet getPacket(){
		return packet;
	}
}
