// Stand-in for the platform SDK's shell framework: hands each published event, on the publishing
// thread, to the @Subscribe methods of every attached receiver.
package cn.gundam.sdk.shell.even;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds handlers by scanning each receiver's declared methods from its own class up to, but not
 * including, BaseReceiver; a matching method gets either no argument or the data, and a
 * RuntimeException it throws is rethrown unchanged.
 */
public class EventPublisher {
    private static final EventPublisher INSTANCE = new EventPublisher();

    // Iterating it works on a snapshot, so handlers may attach or detach receivers meanwhile.
    private final List<BaseReceiver> receivers = new CopyOnWriteArrayList<>();

    public static EventPublisher instance() {
        return INSTANCE;
    }

    void attach(BaseReceiver receiver) {
        receivers.add(receiver);
    }

    void detach(BaseReceiver receiver) {
        receivers.remove(receiver);
    }

    public void publish(int event, Object data) {
        for (BaseReceiver receiver : receivers) {
            for (Class<?> type = receiver.getClass(); type != BaseReceiver.class; type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.event() == event) {
                        invoke(receiver, method, data);
                    }
                }
            }
        }
    }

    private static void invoke(BaseReceiver receiver, Method method, Object data) {
        method.setAccessible(true);
        try {
            if (method.getParameterCount() == 0) {
                method.invoke(receiver);
            } else {
                method.invoke(receiver, data);
            }
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
