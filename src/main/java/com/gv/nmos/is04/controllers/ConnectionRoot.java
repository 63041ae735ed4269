/*
 * Answers GET on the connection API root with a JSON array listing the single API version served,
 * v1.0.
 */
package com.gv.nmos.is04.controllers;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("x-nmos/connection")
public class ConnectionRoot {

    @GET
    @Produces("application/json")
    public List<String> get() {
        List<String> versions = new ArrayList<>();
        versions.add("v1.0");
        return versions;
    }
}
