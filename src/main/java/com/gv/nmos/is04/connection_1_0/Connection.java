/*
 * Mounts the shared Connection API routes of ConnectionBase under the v1.0 path, with the version
 * fixed to V_1_0.
 */
package com.gv.nmos.is04.connection_1_0;

import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.controllers.ConnectionBase;

import javax.ws.rs.Path;

@Path("x-nmos/connection/v1.0")
public class Connection extends ConnectionBase {
    public Connection() {
        super(ApiVersion.V_1_0);
    }
}
