// Stand-in for the component runtime's Subscriber: where listeners subscribe to events.
package events;

public interface EventSource {
}
