// Stand-in for Cling's ServiceType of a UPnP service.
package org.fourthline.cling.model.types;

public class ServiceType {
    private final String namespace;
    private final String type;

    public ServiceType(String namespace, String type) {
        this.namespace = namespace;
        this.type = type;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        // Only namespace and type count; Cling's ServiceType also compares a version.
        return o instanceof ServiceType && namespace.equals(((ServiceType) o).namespace)
                && type.equals(((ServiceType) o).type);
    }

    @Override
    public int hashCode() {
        return namespace.hashCode() * 31 + type.hashCode();
    }
}
