/*
 * Checks how Container dispatches a request criterion to handler classes registered in a
 * Configuration. A handler marked runAsync must run on a thread other than the caller's, and a
 * criterion that matches no selector must raise UnknownHandlerException. The handler records its
 * thread in a shared static queue, and the test waits on that queue.
 */
package ch.pelreren.blog.nio.framework.internal;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import ch.pelreren.blog.nio.framework.Configuration;
import ch.pelreren.blog.nio.framework.Handler;
import ch.pelreren.blog.nio.framework.IHandler;
import ch.pelreren.blog.nio.framework.IServerProtocol;
import ch.pelreren.blog.nio.framework.ServerRequest;
import ch.pelreren.blog.nio.framework.ServerResponse;
import ch.pelreren.blog.nio.framework.UnknownHandlerException;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ContainerTest {

	/**
	 * Static because the container creates the handler from its class, so the test can't reach
	 * that instance. A blocking queue lets the test wait for the other thread.
	 */
	static final BlockingQueue<Thread> servicedOn = new LinkedBlockingQueue<Thread>();

	@Handler(selector = "async", runAsync = true)
	public static class AsyncHandler implements IHandler<Object> {
		@Override
		public void service(ServerRequest request, ServerResponse response) {
			servicedOn.add(Thread.currentThread());
		}

		@Override
		public Object getProtocol() {
			return null;
		}

		@Override
		public void setProtocol(IServerProtocol<?> protocol) {
		}
	}

	private Container newContainer() {
		Set<Class<? extends IHandler<?>>> handlers = new HashSet<Class<? extends IHandler<?>>>();
		handlers.add(AsyncHandler.class);
		return new Container(new Configuration(0, null, handlers));
	}

	@Test
	public void asyncHandlerIsServicedOnThePool() throws Exception {
		// Null request and response are enough, since the handler ignores both.
		newContainer().handleRequest("async", null, null);
		// Waits up to five seconds and gets null on timeout, so a handler that never runs fails
		// the assert instead of hanging.
		Thread t = servicedOn.poll(5, TimeUnit.SECONDS);
		assertNotNull("handler was not serviced", t);
		// A different thread shows the handler did not run inline inside handleRequest.
		assertNotEquals(Thread.currentThread(), t);
	}

	@Test(expected = UnknownHandlerException.class)
	public void criterionThatNoSelectorMatchesIsRefused() throws Exception {
		newContainer().handleRequest("nothing", null, null);
	}
}
