/*
 * Created by the engine factory and filled in through its setters. Only the product and the
 * sequence number can be read back.
 */
package com.lanretro.starmobile.engine;

/**
 * Metadata of a LiveUpdate package handed to {@link MobileSecurityScanner#onLiveUpdate}.
 */
public interface LiveUpdatePackage {

    public String getProduct();

    public long getSequenceNumber();

    public void setLanguage(String language);

    public void setProduct(String product);

    public void setSequenceNumber(long sequenceNumber);

    public void setVersion(String version);
}
