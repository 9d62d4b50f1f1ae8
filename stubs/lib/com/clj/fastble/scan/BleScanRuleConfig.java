/*
 * Stand-in for the FastBle library (not served by any registry): only the members this app calls,
 * written from its callers, doing the work through android.bluetooth.
 */
package com.clj.fastble.scan;

import java.util.UUID;

/** Which advertisements a scan keeps, and how long it runs. */
public class BleScanRuleConfig {
    private UUID[] serviceUuids;
    private String[] deviceNames;
    private String deviceMac;
    private boolean autoConnect;
    private boolean fuzzy;
    private long scanTimeOut = 10000;

    public UUID[] getServiceUuids() {
        return serviceUuids;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    /**
     * True when no names are set, or the name equals one of them (fuzzy: contains one, ignoring
     * case).
     */
    public boolean matchesName(String name) {
        if (deviceNames == null || deviceNames.length == 0) {
            return true;
        }
        if (name == null) {
            return false;
        }
        for (String n : deviceNames) {
            if (fuzzy ? name.toUpperCase().contains(n.toUpperCase()) : name.equals(n)) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setServiceUuids(UUID[] uuids) {
            config.serviceUuids = uuids;
            return this;
        }

        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.fuzzy = fuzzy;
            config.deviceNames = names;
            return this;
        }

        public Builder setDeviceMac(String mac) {
            config.deviceMac = mac;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            config.autoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
