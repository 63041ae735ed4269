/*
 * Binds the inherited node controller to the x-nmos/node/v1.2 path and passes it API version 1.2.
 */
package com.gv.nmos.is04.controllers_1_2;

import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.controllers.NodeControllerBase;

import javax.ws.rs.Path;

@Path("x-nmos/node/v1.2")
public class NodeController extends NodeControllerBase {

	public NodeController() {
		super(ApiVersion.V_1_2);
	}
}
