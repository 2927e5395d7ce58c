// Stand-in for the Amazon IAP SDK's RequestId (that SDK is served by no registry here): a new id a request.
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId {
    private final String id = UUID.randomUUID().toString();

    @Override
    public String toString() {
        return id;
    }
}
