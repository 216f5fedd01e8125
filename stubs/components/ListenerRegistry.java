// Stand-in for the component runtime's event bus: register keeps a listener with its executor for a
// type; publish hands an event to every listener of its type on that listener's executor.
package components;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import events.Event;
import events.EventListener;
import events.EventSource;

public class ListenerRegistry implements EventSource {
    public final List<Object[]> registrations = new ArrayList<>();

    public synchronized void register(Class<?> type, Executor executor, EventListener listener) {
        registrations.add(new Object[] {type, executor, listener});
    }

    public void publish(Event event) {
        List<Object[]> copy;
        synchronized (this) {
            copy = new ArrayList<>(registrations);
        }
        for (Object[] registration : copy) {
            if (registration[0] == event.type) {
                ((Executor) registration[1]).execute(() -> ((EventListener) registration[2]).handle(event));
            }
        }
    }
}
