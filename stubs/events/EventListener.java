// Stand-in for the component runtime's EventHandler: told each event of the type it subscribed to.
package events;

public interface EventListener {
    void handle(Event event);
}
