package ch.pelreren.blog.nio.framework.internal;

import ch.pelreren.blog.nio.framework.Configuration;
import ch.pelreren.blog.nio.framework.Context;
import ch.pelreren.blog.nio.framework.INonBlockingServer;
import ch.pelreren.blog.nio.framework.IServerProtocol;
import ch.pelreren.blog.nio.framework.ServerRequest;
import ch.pelreren.blog.nio.framework.ServerResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

/**
 * This server uses one thread only.
 */
public class NonBlockingServerImpl extends ServerStats implements INonBlockingServer  {

	private final IServerProtocol protocol;
	private final Container container;
	private final Configuration config;
	
	/**
	 * The container and context are wired before any socket exists. setupLogger starts the stats
	 * timer even if listen is never called.
	 */
	public NonBlockingServerImpl(Configuration config){
		this.config = config;
		this.protocol = config.getProtocol();
		this.container = new Container(config);
		// The search starts at the runtime class of the protocol.
		setContextInProtocol(config.getProtocol().getClass());

		System.out.println("Starting NIO server...");

		setupLogger();
	}

	/**
	 * looks for a "setContext(Context)" method up the class hierarchy and invokes it on the protocol
	 */
	private void setContextInProtocol(Class<? extends Object> clazz){
		try {
			// Only methods declared on this exact class are found, which is why the catch below
			// retries with the superclass.
			Method m = clazz.getDeclaredMethod("setContext", Context.class);
			// Lets a private or package-private setContext be invoked.
			m.setAccessible(true);
			m.invoke(config.getProtocol(), new ContextImpl(container));
		} catch (NoSuchMethodException e) {
			// If no class declares setContext, clazz becomes null above Object. The
			// NullPointerException then lands in the catch below, and only a message is printed.
			setContextInProtocol(clazz.getSuperclass());
		} catch (Exception e) {
			System.err.println("Unable to set context on protocol");
			e.printStackTrace();
		}
	}
	
	@Override
	public void listen() throws IOException {
		//open up the selector
		Selector selector = Selector.open();
		ServerSocketChannel server = ServerSocketChannel.open();
		// Binds on all local addresses. Port 0 lets the system pick a free port.
		server.socket().bind(new InetSocketAddress(config.getPort()));
		// Must be non-blocking before register, which otherwise throws
		// IllegalBlockingModeException.
		server.configureBlocking(false);
		
		SelectionKey serverkey = server.register(selector, SelectionKey.OP_ACCEPT);

		ByteBuffer buffer = ByteBuffer.allocate(protocol.getBufferSize());

		boolean quit = false;
		
		long lastRecordedTime = System.currentTimeMillis();
		while(!quit){ //server loop
			
			//the time since the last recording was spent working, so add it to the busy time
			lastRecordedTime = recordBusyTime(lastRecordedTime);
			
			selector.select();

			//the time spent waiting in select is idle time
			lastRecordedTime = recordIdleTime(lastRecordedTime);

			Set<SelectionKey> keys = selector.selectedKeys();
			Iterator<SelectionKey> i = keys.iterator();

			while(i.hasNext()){ //if we have data to process
				SelectionKey key = i.next();
				// The selector never removes keys from the selected set itself. Without this the
				// same key would be handled again on the next round.
				i.remove();
				if(key == serverkey){ //if our server socket is ready to accept a connection
					if(key.isAcceptable()){
						// In non-blocking mode, accept returns null when no connection is actually
						// pending.
						SocketChannel client = server.accept(); //open the new connection
						if(client != null){ //if the client was successfully added
							client.configureBlocking(false);
							// Only read interest is registered. Replies go out through
							// ServerResponse, not through the selector.
							client.register(selector, SelectionKey.OP_READ); //indicate that we want to wait for data 
							numConns++;
						}else{ 
							continue;  //not much we can do if the connection failed
						}
					}else{
						continue; //accept is the only thing we're expecting for the server key
					}
				}else{
					//otherwise we're being notified that data is available for reading for a connection
					SocketChannel client = (SocketChannel)key.channel(); 
					if( key.isReadable() ){
						try {
							boolean closeClient = false; //work out if we have reason to close the connection
							try {
								// Reads at most the buffer's remaining space. A message longer
								// than the buffer arrives over several rounds as separate
								// requests.
								int bytesread = client.read(buffer); //read data from client into buffer
								if( bytesread == -1 ){
									closeClient = true; //end of stream
								}
							} catch (IOException e) {
								closeClient = true; //some issue over the wire, so clean up
							}
							if(closeClient){ //our client closed the connection so best we do the same
								// The protocol gets the channel first. The closeClient() call
								// below only decrements the connection count.
								protocol.closeClient(client, key);
								closeClient();
							}else{
								// Sets limit to the number of bytes read and position to 0.
								buffer.flip(); //prepare buffer for reading

								byte[] data = new byte[buffer.remaining()]; //copy data into a byte array
								// Copying from index 0 of the backing array works because the
								// buffer is heap-allocated and position is 0 after flip. With a
								// 1024-byte buffer and 300 bytes read, data is 300 long.
								System.arraycopy(buffer.array(), 0, data, 0, data.length);

								// Resets the shared buffer so the next read, from any connection,
								// starts at index 0.
								buffer.clear();
								
								numBytesProcessed += data.length;
								incrementRequests();
								
								// Runs on this thread. The data array is a copy, so later reuse of
								// the buffer does not change it.
								protocol.handleRequest(new ServerRequest(data, key), new ServerResponse(client));
							}
						}catch (Exception e) {
							// Any failure is only logged. The loop and the connection stay up.
							System.err.println("bit of a problem handling request: " + e);
							e.printStackTrace();
						}
					}else{
						continue; //no need to do anything if no data to read
					}
				}
			}
		}
		System.out.println("done"); //not a graceful shutdown
	}
}
