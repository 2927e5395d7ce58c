// Stand-in for the Amazon IAP SDK's PurchaseUpdatesResponse (that SDK is served by no registry here).
package com.amazon.device.iap.model;

import java.util.List;

/**
 * Unlike the SDK's class, this stub holds no RequestId and has no getRequestId().
 */
public final class PurchaseUpdatesResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final UserData userData;
    private final List<Receipt> receipts;
    private final RequestStatus requestStatus;
    private final boolean hasMore;

    public PurchaseUpdatesResponse(UserData userData, List<Receipt> receipts,
            RequestStatus requestStatus, boolean hasMore) {
        this.userData = userData;
        this.receipts = receipts;
        this.requestStatus = requestStatus;
        this.hasMore = hasMore;
    }

    public UserData getUserData() {
        return userData;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
