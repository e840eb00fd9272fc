package ch.pelreren.blog.nio.framework;

import java.io.IOException;
import java.security.Principal;

/**
 * Given to the protocol through its setContext method. handleRequest dispatches to the handler
 * whose selector matches the criterion.
 */
public interface Context {

	/**
	 * @param role the role to check
	 * @return true if the caller is in the given role, otherwise false.
	 */
	boolean isCallerInRole(String role);

	/**
	 * @return the user principal of the current caller
	 */
	Principal getCallerPrincipal();

	/**
	 * delegates to the container.
	 */
	void handleRequest(String criterion, ServerRequest request, ServerResponse response) throws IOException, UnknownHandlerException;
}
