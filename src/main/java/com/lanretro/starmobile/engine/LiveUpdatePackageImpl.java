/*
 * Holds a live update package's language, product, sequence number and version as plain mutable
 * fields; each setter stores its value and the matching getter returns it unchanged.
 */
package com.lanretro.starmobile.engine;

public final class LiveUpdatePackageImpl implements LiveUpdatePackage {

    private String language;
    private String product;
    /**
     * Stays zero until setSequenceNumber is called, while the String fields start out null.
     */
    private long sequenceNumber;
    private String version;

    public String getLanguage() {
        return language;
    }

    @Override
    public String getProduct() {
        return product;
    }

    @Override
    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public void setProduct(String product) {
        this.product = product;
    }

    @Override
    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }
}
