// Stand-in for the component runtime's Event: the payload it carries.
package events;

public class Event {
    public Object payload;
}
