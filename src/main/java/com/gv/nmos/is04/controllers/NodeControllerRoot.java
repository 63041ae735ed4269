/*
 * Answers GET on x-nmos/node with the version list of the node held by NodeControllerBase.node,
 * which must already be set.
 */
package com.gv.nmos.is04.controllers;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("x-nmos/node")
public class NodeControllerRoot {

	    @GET
	    @Produces(MediaType.APPLICATION_JSON)
	    public List<String> get() {
	    	return NodeControllerBase.node.getNode().getApi().getVersions();
	    }
}
