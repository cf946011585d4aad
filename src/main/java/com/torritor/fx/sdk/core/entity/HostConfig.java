/*
 * Holds one server host entry read from a string map, and orders entries by their sort number,
 * then by name, then by host.
 */
package com.torritor.fx.sdk.core.entity;

import java.util.Map;
import java.util.Objects;

public class HostConfig implements Comparable<HostConfig> {
    private String host;
    private String name;
    private Integer sort;

    public HostConfig(Map<String, String> map) {
        this.host = map.get("FX_SERVER");
        this.name = map.get("CONFIG_NAME");
        // A missing "sort" key throws NullPointerException and a non-numeric value throws
        // NumberFormatException, so a constructed entry always has a sort.
        this.sort = Integer.parseInt(Objects.requireNonNull(map.get("sort")));
    }

    public String getHost() {
        return this.host;
    }

    public HostConfig setHost(String host) {
        this.host = host;
        return this;
    }

    @Override
    public int compareTo(HostConfig hostConfig) {
        if (this.sort != null && hostConfig.sort != null) {
            // Example: an entry with sort 1 orders before one with sort 2, whatever their names or
            // hosts.
            return this.sort.compareTo(hostConfig.sort);
        }
        if (this.name != null && hostConfig.name != null) {
            return this.name.compareTo(hostConfig.name);
        }
        return this.host.compareTo(hostConfig.host);
    }
}
