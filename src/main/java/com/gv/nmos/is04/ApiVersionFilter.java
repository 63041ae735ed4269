package com.gv.nmos.is04;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ApiVersionFilter {

	final static ObjectMapper mapper = new ObjectMapper();

	/**
	 * This filter a Jackson object down by setting all field with a NmosVersion
	 * annotation with value greater then maxVersion to null.  The filtered object is returned, the
	 * original object is not modified.  Original object must have a default constructor for this
	 * to work.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends VersionnedNmosObject> T filter(T resource,ApiVersion maxVersion) throws InvocationTargetException, IllegalAccessException, IOException {
		// A JSON round trip gives a separate copy, so the caller's object is left untouched.
		// Jackson must be able to rebuild the concrete class.
		String json = mapper.writeValueAsString(resource);
		T copy = (T) mapper.readValue(json, resource.getClass());
		// Only fields declared on the concrete class are visited. Inherited annotated fields are
		// kept.
		for (Field f : copy.getClass().getDeclaredFields()) {
			Annotation[] annotations = f.getDeclaredAnnotations();
			if (annotations.length > 0) {
				for (Annotation annot : annotations) {
					if (annot.annotationType().equals(NmosVersion.class)) {
						NmosVersion nmosVer = (NmosVersion) annot;
						// The comparison is strict. A field tagged V_2_0 (20) is cleared for
						// maxVersion V_1_2 (12) but kept for V_2_0.
						if (nmosVer.value().value > maxVersion.value) {
							f.setAccessible(true);
							// Setting null only works on reference-typed fields.
							f.set(copy, null);
							break;
						}
					}
				}
			}
		}
		return copy;
	}

	public static <T extends VersionnedNmosObject> Collection<VersionnedNmosObject> filter(Collection<T> collection, ApiVersion maxVersion) throws InvocationTargetException, IllegalAccessException, IOException {
		// Keeps the iteration order of the input collection.
		List<VersionnedNmosObject> list = new ArrayList<>();
		for (T value : collection) {
			list.add(filter(value, maxVersion));
		}
		return list;
	}

}
