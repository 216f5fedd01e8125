// Stand-in for the component runtime's event bus: register keeps a listener with its executor for a
// type.
package components;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import events.EventListener;
import events.EventSource;

public class ListenerRegistry implements EventSource {
    public final List<Object[]> registrations = new ArrayList<>();

    public synchronized void register(Class<?> type, Executor executor, EventListener listener) {
        registrations.add(new Object[] {type, executor, listener});
    }
}
