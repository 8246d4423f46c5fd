package __;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * A named method of a ClassRef, found by reflection: by name alone, or by name and parameter types.
 * Unless made lazy it is looked up at once; a method that cannot be found leaves the reference
 * missing, and calling it then gives null.
 */
public final class ReflectorMethod {
    private final ClassRef owner;
    private final String name;
    private final Class[] parameterTypes;
    private Method method;
    private boolean checked;

    public ReflectorMethod(final ClassRef owner, final String name) {
        this(owner, name, null, false);
    }

    public ReflectorMethod(final ClassRef owner, final String name, final Class[] parameterTypes) {
        this(owner, name, parameterTypes, false);
    }

    public ReflectorMethod(final ClassRef owner, final String name, final Class[] parameterTypes, final boolean lazy) {
        this.owner = owner;
        this.name = name;
        this.parameterTypes = parameterTypes;
        if (!lazy) {
            this.getTargetMethod();
        }
    }

    public Method getTargetMethod() {
        if (!this.checked) {
            this.checked = true;
            final Class type = this.owner.load();
            if (type != null) {
                for (final Method candidate : type.getDeclaredMethods()) {
                    if (candidate.getName().equals(this.name)
                            && (this.parameterTypes == null || Arrays.equals(candidate.getParameterTypes(), this.parameterTypes))) {
                        candidate.setAccessible(true);
                        this.method = candidate;
                        break;
                    }
                }
            }
        }
        return this.method;
    }

    public boolean exists() {
        return this.getTargetMethod() != null;
    }

    public Object call(final Object target, final Object... args) {
        final Method target0 = this.getTargetMethod();
        if (target0 == null) {
            return null;
        }
        try {
            return target0.invoke(target, args);
        } catch (final IllegalAccessException | InvocationTargetException e) {
            return null;
        }
    }
}
