// Stand-in for the component runtime's ComponentFactory: builds a component from a container.
package components;

public interface ComponentFactory {
    Object create(ComponentContainer container);
}
