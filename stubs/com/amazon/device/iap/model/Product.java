// Stand-in for the Amazon IAP SDK's Product (that SDK is served by no registry here): only in product data,
// which this stand-in never answers.
package com.amazon.device.iap.model;

public abstract class Product {
    public abstract String getTitle();

    public abstract String getProductType();

    public abstract String getSku();

    public abstract String getPrice();

    public abstract String getDescription();
}
