/*
 * Replaces Jetty's default error page with a JSON body. It marks the request as handled, takes the
 * status, the reason and any exception stored on the request, and writes them as code, error and
 * debug strings.
 */
package com.gv.nmos.is04;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.http.MimeTypes;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.handler.ErrorHandler;

/**
 * Server error handling implementation.
 *
 */
public class WebErrorHandler extends ErrorHandler {

	@Override
	public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
			throws IOException
	{
		response.setContentType(MimeTypes.Type.APPLICATION_JSON.asString());
		// Marking the request as handled stops Jetty from passing it to any other handler.
		baseRequest.setHandled(true);
		Throwable throwable = (Throwable)request.getAttribute("javax.servlet.error.exception");

		String reason;
		// A reason is only available when the response is Jetty's own Response; otherwise it stays
		// null.
		if (response instanceof Response)
		{
			reason=((Response)response).getReason();
		}
		else
		{
			reason=null;

		}
		int status = response.getStatus();
		StringBuffer debug = new StringBuffer();
		debug.append("Request : ");
		debug.append(request.getMethod()); 
		debug.append(" ");
		debug.append(request.getRequestURI());

		if (throwable != null) {
			debug.append("\n" +  throwable.getMessage());
		}
		StringBuffer sb = new StringBuffer();
		JsonStringEncoder encoder = JsonStringEncoder.getInstance();
		// The body is a JSON object with three string values: code (the status), error (the
		// reason) and debug (the method, the URI and any exception message), each escaped.
		sb.append("{ \"code\" : \""+status+"\", ");
		// String.valueOf turns a null reason into the text "null", so the error field is always a
		// quoted string.
		sb.append("\"error\" : \"").append(encoder.quoteAsString(String.valueOf(reason))).append("\",  ");
		sb.append("\"debug\" : \"").append(encoder.quoteAsString(debug.toString())).append("\"}");
		response.setContentType("application/json");
		// println writes the JSON followed by a line separator.
		response.getWriter().println(sb.toString());
	}
}
