package com.symetro.xcomm.model;

import java.util.Objects;

/**
 * One firmware image to install: "TYPE_version", where it is read from, and its place in the
 * queue (the numeric prefix of its file name).
 */
public class OtaInfoBean {
    /** Order of an image whose file name has no numeric prefix: after every numbered one. */
    private int order = Integer.MAX_VALUE / 2;
    private String version;
    private String filePath;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** Two entries for the same version are one image. */
    @Override
    public boolean equals(Object o) {
        return o instanceof OtaInfoBean && Objects.equals(version, ((OtaInfoBean) o).version);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(version);
    }

    @Override
    public String toString() {
        return "OtaInfoBean{order=" + order + ", version=" + version + ", filePath=" + filePath + "}";
    }
}
