// Stand-in for Cling's DeviceType (namespace, type, version of a UPnP device).
package org.fourthline.cling.model.types;

public class DeviceType {
    private final String namespace;
    private final String type;
    private final int version;

    public DeviceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public String getDisplayString() {
        return type + " " + version;
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":device:" + type + ":" + version;
    }
}
