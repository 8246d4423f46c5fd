/*
 * Gson TypeAdapterFactory that reads and writes enums by lowercase name. create returns null for
 * non-enum types so Gson tries other factories. For an enum it maps each constant's key from keyOf
 * to the constant and wraps that map in an EnumAdapterFactory$1. The same keyOf runs both when the
 * map is built and when a value is written, so keys match in both directions.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.invoke.MethodHandles;
import java.util.Locale;
import java.util.Map;

public final class EnumAdapterFactory implements TypeAdapterFactory {
    private static transient long cipherKey = Bootstrap2.combine(0x838bb80f389d1896L ^ 0xd90bce31b2e19087L,
            0xa42393250a1b0315L ^ 0xa2fdcf3a95bcc233L, MethodHandles.lookup().lookupClass())
            .update(0x14000ac927714098L ^ 0x140090a0f21395a2L);

    public static transient boolean disabled;

    public strictfp TypeAdapter create(Gson gson, TypeToken typeToken) {
        long localCipherKey = cipherKey ^ (0xb257ddad7ea4429aL ^ 0xb257edcb431f2b12L);
        String[] strings = FlowState.current();
        Class<?> type = typeToken.getRawType();
        if (!type.isEnum()) {
            return null;
        }

        // Keys are lowercased, so two constants that differ only in case collide and the later one
        // wins.
        Map<String, Object> nameMap = Maps.newHashMap();
        Object[] constants = type.getEnumConstants();
        // With a non-null pool the first constant is read unchecked and the loop never returns.
        for (int i = 0; ; i++) {
            Object constant;
            // On the normal path, where the pool is null, constants are read in declaration order
            // until the array ends.
            if ((strings != null && i == 0) || i < constants.length) {
                constant = constants[i];
                if (disabled) {
                    throw null;
                }
            } else {
                // Built only after every constant has been added. The adapter keeps this map
                // object itself, not a copy.
                TypeAdapter adapter = new EnumAdapterFactory$1(this, nameMap);
                if (strings == null) {
                    return adapter;
                }
                constant = adapter;
            }
            // For an enum the key is name() lowercased, so a constant named BLUE_STONE is stored
            // under "blue_stone".
            nameMap.put(keyOf(constant), constant);
        }
    }

    /**
     * Static bridge to the private keyOf, used by EnumAdapterFactory$1.write.
     */
    static final strictfp String keyOf(EnumAdapterFactory factory, Object constant) {
        return factory.keyOf(constant);
    }

    private strictfp String keyOf(Object constant) {
        long localCipherKey = cipherKey ^ (0xa40802bf62fa52c2L ^ 0xa4086dea6113fb2cL);
        String[] strings = FlowState.current();
        if (strings == null && constant instanceof Enum) {
            if (disabled) {
                throw null;
            }
            String key = ((Enum<?>) constant).name().toLowerCase(Locale.US);
            if (disabled) {
                throw null;
            }
            return key;
        }
        // Non-enum values, and every value when the pool is non-null, fall back to toString,
        // lowercased the same way.
        return constant.toString().toLowerCase(Locale.US);
    }
}
