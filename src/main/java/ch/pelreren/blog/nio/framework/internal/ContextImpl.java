package ch.pelreren.blog.nio.framework.internal;

import ch.pelreren.blog.nio.framework.Context;
import ch.pelreren.blog.nio.framework.ServerRequest;
import ch.pelreren.blog.nio.framework.ServerResponse;
import ch.pelreren.blog.nio.framework.UnknownHandlerException;

import java.io.IOException;
import java.security.Principal;

/**
 * Only forwards dispatch to the container. No caller identity is kept.
 */
public class ContextImpl implements Context {
	
	private final Container container;

	/* only the server can create and set a context on a protocol (logically they are linked), so the constructor
	 * has default access.
	 */
	ContextImpl(Container container) {
		this.container = container;
	}

	@Override
	public Principal getCallerPrincipal() {
		// Always null, so callers must cope without a principal.
		return null;
	}

	@Override
	public boolean isCallerInRole(String role) {
		// Always false for every role.
		return false;
	}

	@Override
	public void handleRequest(String criterion, ServerRequest request, ServerResponse response)
			throws IOException, UnknownHandlerException {
		// Same path as any other dispatch, including the handler cache and async execution.
		container.handleRequest(criterion, request, response);
	}
}
