/*
 * Posts one event to a fresh ConsoleEventQueue or VariableEventQueue and checks that every
 * listener registered on the event's source receives it, in registration order. A small source
 * stub holds the listener lists. Each listener records its name and the event's fields, then
 * counts down a latch. The test waits on that latch, so it passes whether delivery happens on the
 * posting thread or on another one.
 */
package com.renvirel.paconsole.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The console and variable event queues deliver each event to every listener of its source, in
 * order.
 */
public class EventQueuesTest {

    /**
     * Minimal source that serves both kinds of listener. The queues find the listeners to call
     * through the getters.
     */
    private static class Source implements ConsoleEventSource, VariableEventSource {
        final List<ConsoleListener> consoleListeners = new ArrayList<ConsoleListener>();
        final List<VariableListener> variableListeners = new ArrayList<VariableListener>();

        @Override
        public void addConsoleListener(ConsoleListener listener) {
            consoleListeners.add(listener);
        }

        @Override
        public List<ConsoleListener> getConsoleListeners() {
            return consoleListeners;
        }

        @Override
        public void addVariableListener(VariableListener listener) {
            variableListeners.add(listener);
        }

        @Override
        public void removeVariableListener(VariableListener listener) {
            variableListeners.remove(listener);
        }

        @Override
        public List<VariableListener> getVariableListeners() {
            // Returns a read-only view, so a queue walking this list cannot change it, while add
            // and remove still work on the backing list.
            return Collections.unmodifiableList(variableListeners);
        }
    }

    @Test
    public void consoleEventReachesEveryListenerOfItsSourceInOrder() throws Exception {
        final Source source = new Source();
        // The list is synchronized and the latch counts one call per listener, because listeners
        // may be called off the test thread. The 5-second await keeps a missing delivery from
        // hanging the test.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(2);
        for (final String name : new String[] {"first", "second"}) {
            source.addConsoleListener(new ConsoleListener() {
                @Override
                public void processConsoleEvent(ConsoleEvent e) {
                    calls.add(name + ':' + e.getCEID() + ':' + e.getData());
                    done.countDown();
                }
            });
        }

        // Data 7 must reach both listeners unchanged, alongside the SELECT_DEVICE id.
        new ConsoleEventQueue().postEvent(new ConsoleEvent(source, ConsoleEventID.SELECT_DEVICE, 7));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Equality on the whole list checks the order and also that no listener was called twice.
        assertEquals(java.util.Arrays.asList("first:SELECT_DEVICE:7", "second:SELECT_DEVICE:7"), calls);
    }

    @Test
    public void variableEventReachesEveryListenerOfItsSourceInOrder() throws Exception {
        final Source source = new Source();
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(2);
        for (final String name : new String[] {"first", "second"}) {
            source.addVariableListener(new VariableListener() {
                @Override
                public void processVariableEvent(VariableEvent e) {
                    calls.add(name + ':' + e.getID());
                    done.countDown();
                }
            });
        }

        new VariableEventQueue().postEvent(new VariableEvent(source, VariableEvent.VARIABLE_RECEIVED));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // For VARIABLE_RECEIVED the assertion expects getID to give 2001.
        assertEquals(java.util.Arrays.asList("first:2001", "second:2001"), calls);
    }
}
