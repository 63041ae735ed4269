/*
 * Adds fixed CORS headers to every JAX-RS response after the resource method has built it, so
 * browser pages on other origins may call the APIs.
 */
package com.gv.nmos.is04;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.Provider;

/**
 * Lets browsers on any origin call the APIs: every response carries the CORS headers.
 */
@Provider
public class CORSResponseFilter implements ContainerResponseFilter {

	@Override
	public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext)
			throws IOException {
		MultivaluedMap<String, Object> headers = responseContext.getHeaders();
		// putSingle replaces any value already set for this header, so a resource that set its own
		// origin is overridden by the wildcard.
		headers.putSingle("Access-Control-Allow-Origin", "*");
		headers.putSingle("Access-Control-Allow-Methods", "GET, PUT, POST, PATCH, DELETE, OPTIONS");
		headers.putSingle("Access-Control-Allow-Headers", "Content-Type, Accept");
	}
}
