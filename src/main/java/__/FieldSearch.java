/*
 * Reflection helpers that find a class's declared fields by exact type, by position among fields
 * of that type, by position after a given field, or by current value, and wrap a found field as a
 * ReflectorField that Reflector can read or compare. Calls chain downward: fieldAt uses
 * declaredFieldsOfType, which uses filterByType, and fieldAccessorAt builds on fieldAt. In the
 * same way, fieldAccessor builds on findFirstField, and the match and value methods build on the
 * two accessor methods. The static forceFailure flag is shared by most methods. Inside a try block
 * it turns into a null result, while outside one it escapes as a NullPointerException.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FieldSearch {

    // when set, the lookups below fail instead of returning a result
    public static transient boolean forceFailure;
    /**
     * Computed once when the class is initialized, from Bootstrap2.combine with this class's own
     * lookup class and then update; the methods below only XOR it into a local value.
     */
    private static transient long lookupKey = Bootstrap2.combine(0x8bf8876f3823505eL ^ 0xe8eed54fef0f81f2L,
            0x33f6eb65e5c5d489L ^ 0xe59ec824b29065eaL, MethodHandles.lookup().lookupClass())
            .update(0x2ab4ff1596bfafcfL ^ 0x2ab4cf9182891a76L);

    /**
     * Returns fields of exactly targetType declared after startField, in getDeclaredFields order;
     * e.g. declared [a:int, b:String, c:int, d:long], startField b, targetType int gives [c].
     */
    public static final Field[] fieldsAfter(Class targetClass, Field startField, Class targetType) {
        long key = lookupKey ^ (0xa9be171ac6b4d1a9L ^ 0xa9be43a46ea7d261L);
        try {
            List fields = Arrays.asList(targetClass.getDeclaredFields());
            // indexOf relies on Field.equals, so a startField from another class is not found and
            // yields an empty array rather than null.
            int start = fields.indexOf(startField);

            if (start < 0) {
                return new Field[0];
            }

            // When startField is the last field, subList(size, size) is empty and so is the
            // result.
            Field[] remainingFields = (Field[]) fields.subList(start + 1, fields.size()).toArray(new Field[0]);

            // filterByType may return null on failure, so callers must handle both an empty array
            // and null.
            return filterByType(remainingFields, targetType);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Index counts only the filtered fields after startField, so index 0 is the first matching
     * field following it.
     */
    public static final Field fieldAfterAt(Class targetClass, Field startField, Class targetType, int index) {
        long key = lookupKey ^ (0x7fd973a191b56244L ^ 0x7fd939d8962fe0abL);

        Field[] fields = fieldsAfter(targetClass, startField, targetType);
        if (fields == null) {
            // Here forceFailure has already made filterByType return null, and this check is
            // outside any try, so the exception reaches the caller.
            if (forceFailure) {
                throw null;
            }
            return null;
        }

        // An out-of-range index returns null before the forceFailure check below.
        if (index < 0 || index >= fields.length) {
            return null;
        }
        if (forceFailure) {
            throw null;
        }
        return fields[index];
    }

    public static final Field[] declaredFieldsOfType(Class c, Class type) {
        try {
            return filterByType(c.getDeclaredFields(), type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Matching is by exact class identity, so Integer.class does not match an int field and a
     * subtype does not match a supertype-typed field.
     */
    public static final Field[] filterByType(Field[] fields, Class type) {
        try {
            List filtered = new ArrayList();
            int count;
            int i;
            if (forceFailure) {
                throw null;
            }
            for (i = 0, count = fields.length; i < count; ++i) {
                Field f = fields[i];
                if (f.getType() == type) {
                    // Any exception from setAccessible is caught below and discards the whole
                    // list, returning null rather than a partial result.
                    f.setAccessible(true);
                    filtered.add(f);
                    if (forceFailure) {
                        throw null;
                    }
                }
            }
            return (Field[]) filtered.toArray(new Field[0]);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the fields of targetType whose value on obj equals fieldValue; a null obj selects
     * only static fields, and a non-null obj only instance fields.
     */
    public static final Field[] filterFields(Object obj, Field[] fields, Class targetType, Object fieldValue) {
        long key = lookupKey ^ (0x7f4070c33b09ac52L ^ 0x7f405d7a87998c88L);
        String[] state = FlowState.current();
        try {
            List result = new ArrayList();
            int count;
            int i;

            if (state != null) {
                // in this state only the target object is compared and no result is produced
                for (i = 0, count = fields.length; i < count; ++i) {
                    obj.equals(fieldValue);
                }
                // In this branch a null obj with a non-empty array throws inside the try, so null
                // results either way.
                return null;
            }

            for (i = 0, count = fields.length; i < count; ++i) {
                if (forceFailure) {
                    throw null;
                }

                Field f = fields[i];

                if (f.getType() != targetType) {
                    continue;
                }

                // access the field and create an Object result from that field (with or without
                // instance)
                boolean isStatic = Modifier.isStatic(f.getModifiers());
                if (obj == null && !isStatic) {
                    continue;
                }
                if (obj != null && isStatic) {
                    continue;
                }
                f.setAccessible(true);
                // Primitive values come back boxed, so an int field holding 5 matches fieldValue
                // Integer.valueOf(5) through equals even when the identity test fails.
                Object res = f.get(obj);

                // if the field's value matches fieldValue we have a match, and we add the field
                // to our results.
                if (res == fieldValue) {
                    result.add(f);
                    continue;
                }

                // A null value reaches here only when fieldValue is non-null, since null == null
                // matched above.
                if (res == null) {
                    continue;
                }

                if (res.equals(fieldValue)) {
                    result.add(f);
                }
            }

            return (Field[]) result.toArray(new Field[0]);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the first declared field of exactly that type, made accessible, or null when none
     * exists or any step throws.
     */
    public static final Field findFirstField(Class c, Class type) {
        try {
            Field[] fields = c.getDeclaredFields();
            if (forceFailure) {
                throw null;
            }

            int count;
            int i;
            for (i = 0, count = fields.length; i < count; ++i) {
                Field f = fields[i];
                if (f.getType() == type) {
                    f.setAccessible(true);
                    return f;
                }
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

//////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////
// ClassRef & ReflectorField based methods //////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////

    public static final boolean matchesFieldAt(Object o, Class cls, Class fieldType, int index, Object val) {
        long key = lookupKey ^ (0x52623000a68b5acL ^ 0x526575abb1da1d3L);

        ReflectorField accessor = fieldAccessorAt(cls, fieldType, index);

        // A missing accessor or one reporting invalid gives false rather than an exception, unless
        // forceFailure is set afterwards.
        if (accessor == null || !accessor.isValid()) {
            return false;
        }

        if (forceFailure) {
            throw null;
        }

        boolean result = Reflector.matches(o, accessor, val);

        if (!result) {
            return false;
        }

        if (forceFailure) {
            throw null;
        }

        // Only true reaches this line, because a false result returned above.
        return result;
    }

    public static final boolean matchesField(Object o, Class cls, Class fieldType, Object val) {
        long key = lookupKey ^ (0xc9a8e65aa21db055L ^ 0xc9a8e70b0bbf8e71L);
        ReflectorField accessor = fieldAccessor(cls, fieldType);

        if (accessor == null || !accessor.isValid()) {
            return false;
        }

        if (forceFailure) {
            throw null;
        }

        boolean result = Reflector.matches(o, accessor, val);

        if (!result) {
            return false;
        }

        if (forceFailure) {
            throw null;
        }

        return result;
    }

    /**
     * Reads the value of the index-th declared field of fieldType through Reflector; null means
     * either no such field or a stored null.
     */
    public static final Object getFieldValueAt(Object o, Class cls, Class fieldType, int index) {
        long key = lookupKey ^ (0xb5faea6c4e17dce3L ^ 0xb5facc0ebab29b60L);

        ReflectorField accessor = fieldAccessorAt(cls, fieldType, index);

        if (accessor == null || !accessor.isValid()) {
            if (forceFailure) {
                throw null;
            }
            return null;
        }
        return Reflector.getValue(o, accessor);
    }

    public static final Object getFieldValue(Object o, Class cls, Class fieldType) {
        long key = lookupKey ^ (0x767d46ccb724425bL ^ 0x767d7476110644e6L);

        ReflectorField accessor = fieldAccessor(cls, fieldType);

        if (accessor == null || !accessor.isValid()) {
            if (forceFailure) {
                throw null;
            }
            return null;
        }

        return Reflector.getValue(o, accessor);
    }

    /**
     * Only the field's name is handed to ReflectorField, together with a ClassRef of cls, not the
     * Field object itself.
     */
    public static final ReflectorField fieldAccessor(Class cls, Class type) {
        long key = lookupKey ^ (0x81e44e70f2adad46L ^ 0x81e469124a0eaa95L);

        Field f = findFirstField(cls, type);

        if (f == null) {
            return null;
        }

        ClassRef c = new ClassRef(cls);
        return new ReflectorField(c, f.getName());
    }

    public static final ReflectorField fieldAccessorAt(Class cls, Class fieldType, int index) {
        long key = lookupKey ^ (0xe2397d5f6e077d9L ^ 0xe23dbca49efff98L);

        Field f = fieldAt(cls, fieldType, index);

        if (f == null) {
            return null;
        }

        ClassRef c = new ClassRef(cls);
        return new ReflectorField(c, f.getName());
    }

    /**
     * Index is a position among fields of exactly that type, e.g. declared [x:int, y:long, z:int]
     * with type int and index 1 gives z.
     */
    public static final Field fieldAt(Class cls, Class type, int index) {
        long key = lookupKey ^ (0x95806d5c2cccb42cL ^ 0x95802e2f2dc93565L);

        Field[] fields = declaredFieldsOfType(cls, type);
        // Null here means filterByType or getDeclaredFields threw, or forceFailure was set, which
        // makes filterByType return null.
        if (fields == null) {
            if (forceFailure) {
                throw null;
            }
            return null;
        }

        if (index < 0 || index >= fields.length) {
            return null;
        }
        if (forceFailure) {
            throw null;
        }
        return fields[index];
    }
}
