/*
 * Holds the bytes of one read together with the selection key of the connection they arrived on.
 */
package ch.pelreren.blog.nio.framework;

import java.nio.channels.SelectionKey;

public class ServerRequest {

	private byte[] data;
	private SelectionKey key;
	
	public ServerRequest(byte[] data, SelectionKey key) {
		this.data = data;
		this.key = key;
	}

	public byte[] getData() {
		return data;
	}

	public SelectionKey getKey() {
		return key;
	}
}
