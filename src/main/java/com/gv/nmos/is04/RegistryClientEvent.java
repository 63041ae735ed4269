package com.gv.nmos.is04;

import java.util.EventObject;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Event carrying its source and the RegistryClient it concerns; equality, hash code and string
 * form depend on the registry.
 */
public class RegistryClientEvent extends EventObject {
    
	private static final long serialVersionUID = 1L;

    private RegistryClient registry; 

    public RegistryClientEvent( Object source, RegistryClient registry ) {
        super(source);
        this.registry = registry;
    }

    /**
     * @return the registry
     */
    public RegistryClient getRegistry() {
        return registry;
    }

    /**
     * Only the registry is compared, so events from different sources are equal when they name the
     * same RegistryClient. Because RegistryClient does not override equals, that means the same
     * instance.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RegistryClientEvent)) return false;
        RegistryClientEvent castOther = (RegistryClientEvent) other;
        return new EqualsBuilder().append(registry, castOther.registry).isEquals();
    }

    @Override
    public int hashCode() {
        // Uses only the registry, so it stays consistent with equals.
        return new HashCodeBuilder().append(registry).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).appendSuper(super.toString()).append("registry", registry).toString();
    }
}
