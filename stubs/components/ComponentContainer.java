// Stand-in for the component runtime's ComponentContainer: get(type) returns the instance that
// instances holds for it.
package components;

import java.util.HashMap;
import java.util.Map;

public class ComponentContainer {
    public final Map<Class<?>, Object> instances = new HashMap<>();

    public <T> T get(Class<T> type) {
        return type.cast(instances.get(type));
    }
}
