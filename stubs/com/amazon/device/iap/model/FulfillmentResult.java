// Stand-in for the Amazon IAP SDK's FulfillmentResult (that SDK is served by no registry here).
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED, UNAVAILABLE
}
