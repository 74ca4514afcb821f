package app.components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import y1.c_2;
import y1.j_2;

/**
 * Wraps the factory of each named component so that creation runs between ComponentTracer.begin
 * and end. Unnamed components pass through unchanged.
 */
public class ComponentRegistrarWrapper implements j_2 {
    @Override
    public List a(ComponentRegistrar delegate) {
        List tracedComponents = new ArrayList<>();
        for (c_2 component : (List<c_2>) delegate.getComponents()) {
            String name = component.i();
            if (name != null) {
                c_2 original = component;
                component = component.t(c -> {
                    try {
                        ComponentTracer.begin(name);
                        return original.h().a(c);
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
