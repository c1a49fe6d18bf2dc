// Stand-in for the ads SDK's flag reader: answers the value stored for a flag key.
package config;

import java.util.HashMap;
import java.util.Map;

public final class FlagReader {
    public final Map<Object, Object> values = new HashMap<>();

    public Object a(Object key) {
        return values.get(key);
    }
}
