// Stand-in for Cling's CancelReason of an ended GENA subscription.
package org.fourthline.cling.model.gena;

public enum CancelReason {
    RENEWAL_FAILED, DEVICE_WAS_REMOVED, UNSUBSCRIBE_FAILED
}
