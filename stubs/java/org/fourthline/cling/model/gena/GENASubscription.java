// Stand-in for Cling's GENASubscription: an event subscription to a service's state variables.
package org.fourthline.cling.model.gena;

import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.state.StateVariableValue;

import java.util.HashMap;
import java.util.Map;

public class GENASubscription {
    private final Service service;
    private final String subscriptionId;
    private final Map<String, StateVariableValue> currentValues = new HashMap<String, StateVariableValue>();

    public GENASubscription(Service service, String subscriptionId) {
        this.service = service;
        this.subscriptionId = subscriptionId;
    }

    public Service getService() {
        return service;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public Map<String, StateVariableValue> getCurrentValues() {
        return currentValues;
    }
}
