// Stand-in for DataFixerUpper: only the members this mod calls; not the real implementation.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T createNumeric(Number value);

    DataResult<Number> getNumberValue(T input);

    T createBoolean(boolean value);

    DataResult<Boolean> getBooleanValue(T input);

    T createString(String value);

    DataResult<String> getStringValue(T input);

    T createMap(Map<T, T> map);

    DataResult<T> get(T input, String key);
}
