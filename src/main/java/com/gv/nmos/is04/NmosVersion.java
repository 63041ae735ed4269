/*
 * A runtime field marker giving its API version; ApiVersionFilter nulls the field for lower
 * versions.
 */
package com.gv.nmos.is04;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NmosVersion {

	ApiVersion value() default ApiVersion.V_1_0;
}
