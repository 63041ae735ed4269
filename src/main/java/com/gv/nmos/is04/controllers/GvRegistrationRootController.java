/*
 * Answers a GET with the API version list read from the node held in NodeControllerBase's static
 * field.
 */
package com.gv.nmos.is04.controllers;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("x-gv/registration")
public class GvRegistrationRootController {
	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<String> get() { 
		return NodeControllerBase.node.getNode().getApi().getVersions();
	}
}
