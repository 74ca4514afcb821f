package app.components;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the factory of each named component so that creation runs between ComponentTracer.begin
 * and end. Unnamed components pass through unchanged.
 */
public class ComponentRegistrarWrapper implements ComponentRegistrarProcessor {
    @Override
    public List processRegistrar(ComponentRegistrar delegate) {
        List tracedComponents = new ArrayList<>();
        for (Component component : delegate.getComponents()) {
            String name = component.getName();
            if (name != null) {
                Component original = component;
                component = component.withFactory(c -> {
                    try {
                        ComponentTracer.begin(name);
                        return original.getFactory().create(c);
                    } finally {
                        ComponentTracer.end();
                    }
                });
            }
            tracedComponents.add(component);
        }
        return tracedComponents;
    }
}
