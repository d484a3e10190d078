// Stand-in for the platform SDK's shell framework: the parameters of one SDK call, with the name of
// the function the implementation is to run.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private final Map<String, Object> values = new HashMap<>();
    private String function;

    public SDKParams() {
    }

    /**
     * Copies the values of other; null gives empty params.
     */
    public SDKParams(SDKParams other) {
        if (other != null) {
            values.putAll(other.values);
            function = other.function;
        }
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : (T) value;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getFunction() {
        return function;
    }
}
