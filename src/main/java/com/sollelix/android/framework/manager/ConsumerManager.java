package com.sollelix.android.framework.manager;

import com.sollelix.android.framework.task.DataConsumer;
import com.sollelix.android.framework.task.DataEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A manager that is itself a data consumer and keeps a list of the consumers attached to it.
 */
public abstract class ConsumerManager implements DataConsumer {

    private final List<DataConsumer> consumers = new ArrayList<DataConsumer>();

    @Override
    public void handleEvent(DataEvent event) {
    }

    @Override
    public void invalidate() {
    }

    /**
     * Detaches the consumer; nothing happens when it is not attached.
     */
    public synchronized void removeConsumer(DataConsumer consumer) {
        consumers.remove(consumer);
    }
}
