/*
 * Lets JAX-RS resource methods be annotated @PATCH to handle HTTP PATCH requests.
 */
package com.gv.nmos.is04;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.HttpMethod;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@HttpMethod(value = "PATCH")
public @interface PATCH {
}
