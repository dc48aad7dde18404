package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.app.Service;
import android.os.Binder;

/**
 * Binder of a service that runs in the app's own process. Clients cast getService() to the
 * service class they bound to (AudioService, AudioCacheService).
 */
public class ServiceBinder extends Binder {
    private final Service service;

    public ServiceBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
