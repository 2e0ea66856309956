/*
 * Subscribes and unsubscribes this object on the default EventBus, checking registration first so
 * that repeated calls do nothing more.
 */
package com.calsalio.common.base;

import de.greenrobot.event.EventBus;

public class EventBusRegistry {

    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
