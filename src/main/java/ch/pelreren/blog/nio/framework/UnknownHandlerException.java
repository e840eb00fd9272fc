/*
 * Signals that no configured handler's selector matched a criterion; the message quotes the
 * criterion.
 */
package ch.pelreren.blog.nio.framework;

public class UnknownHandlerException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnknownHandlerException(String criterion) {
		super("no handler found for criterion: '" + criterion + "'");
	}
	
}
