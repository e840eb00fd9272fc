/*
 * Resolves a criterion string to a handler instance and runs it, either on the calling thread or
 * on a fixed thread pool. On the first use of a criterion it scans the configured handler classes
 * for a Handler annotation whose selector matches the criterion, instantiates that class
 * reflectively, hands it the configured protocol and caches it, so later requests with the same
 * string reuse one instance.
 */
package ch.pelreren.blog.nio.framework.internal;

import ch.pelreren.blog.nio.framework.Configuration;
import ch.pelreren.blog.nio.framework.Handler;
import ch.pelreren.blog.nio.framework.IHandler;
import ch.pelreren.blog.nio.framework.ServerRequest;
import ch.pelreren.blog.nio.framework.ServerResponse;
import ch.pelreren.blog.nio.framework.UnknownHandlerException;

import java.io.IOException;
import java.security.Principal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.security.RolesAllowed;

/**
 * Currently just a dumb, simple implementation of a simple container.
 */
public class Container {

	private Configuration config;
	private Principal user;
	private ExecutorService execService;
	private Map<String, CachedHandler> cachedHandlers;
	
	public Container(Configuration config){
		this.config = config;
		// The pool size comes from the configuration: 20 unless the four-argument constructor set
		// another value.
		execService = Executors.newFixedThreadPool(config.getMaxNumThreadsForAsync());
		cachedHandlers = Collections.synchronizedMap(new HashMap<String, CachedHandler>());
	}
	
	/**
	 * runs the handler in the thread pool
	 */
	private void runAsync(final IHandler ih, final ServerRequest request, final ServerResponse response){
		execService.execute(new Runnable(){
			@Override
			public void run() {
				try {
					// Runs later on a pool thread, so an IOException here is only printed and
					// never reaches the caller of handleRequest.
					ih.service(request, response);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * finds (and caches) the handler whose selector matches the criterion,
	 * and lets it service the request.
	 */
	public void handleRequest(String criterion, ServerRequest request, ServerResponse response) throws IOException, UnknownHandlerException {
		// The cache is keyed by the exact criterion string, so two different strings matching the
		// same selector get separate instances.
		CachedHandler cachedHandler = cachedHandlers.get(criterion);
		
		if(cachedHandler == null){
			for(Class<? extends IHandler<?>> clazz : config.getHandlers()){
				Handler h = clazz.getAnnotation(Handler.class);
				// String.matches requires the whole criterion to match the selector, and classes
				// without the annotation are skipped. If several classes match, the first in the
				// set's iteration order wins.
				if(h != null && criterion.matches(h.selector())){
					IHandler<?> ih;
					try {
						ih = clazz.newInstance();
						cachedHandler = new CachedHandler(ih, h);
						cachedHandlers.put(criterion, cachedHandler);
						ih.setProtocol(config.getProtocol());
					} catch (InstantiationException e) {
						throw new IOException("unable to instantiate handler", e);
					} catch (IllegalAccessException e) {
						throw new IOException("unable to instantiate handler", e);
					}
					break;
				}
			}
			if(cachedHandler == null){
				throw new UnknownHandlerException(criterion);
			}
		}

		RolesAllowed ra = cachedHandler.ihandler.getClass().getAnnotation(RolesAllowed.class);
		
		if(cachedHandler.annotation.runAsync()){
			runAsync(cachedHandler.ihandler, request, response);
		}else{
			cachedHandler.ihandler.service(request, response);
		}
		
	}
	
	private static class CachedHandler {
		IHandler<?> ihandler;
		Handler annotation;
		CachedHandler(IHandler<?> ihandler, Handler annotation){
			this.ihandler = ihandler;
			this.annotation = annotation;
		}
	}
}
