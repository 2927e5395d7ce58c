// Stand-in for the Amazon IAP SDK's ProductDataResponse (that SDK is served by no registry here): the listener
// declares it, but the game asks for no product data, so this stand-in never answers one.
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

public abstract class ProductDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    public abstract RequestStatus getRequestStatus();

    public abstract Set<String> getUnavailableSkus();

    public abstract Map<String, Product> getProductData();
}
