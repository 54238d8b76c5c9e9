package com.lanvavex.model;

import java.io.Serializable;

/**
 * A service tab (1 Iron, 2 Wash & Iron, 3 Dry Clean). It travels in intents and fragment
 * arguments, hence Serializable.
 */
public class ServicesModel implements Serializable {

    private int serviceId;
    private String serviceName;

    public ServicesModel() {
    }

    public ServicesModel(int serviceId, String serviceName) {
        this.serviceId = serviceId;
        this.serviceName = serviceName;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }
}
