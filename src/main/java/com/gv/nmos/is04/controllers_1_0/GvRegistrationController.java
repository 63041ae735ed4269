/*
 * Binds the inherited registration controller to the x-gv/registration/v1.0 path and passes it API
 * version 1.0.
 */
package com.gv.nmos.is04.controllers_1_0;

import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.controllers.GvRegistrationControllerBase;

import javax.ws.rs.Path;

@Path("x-gv/registration/v1.0")
public class GvRegistrationController extends GvRegistrationControllerBase {
	
	public GvRegistrationController() {
		super(ApiVersion.V_1_0);
	}
}
