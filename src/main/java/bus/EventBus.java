package bus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus. Objects register, their {@link Subscribe} methods receive posted events of
 * a matching type. Delivery runs on the main thread: at once when posted there, otherwise through
 * the main looper, since the handlers update views.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final List<Object> subscribers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        Object[] targets;
        synchronized (this) {
            targets = subscribers.toArray();
        }
        for (Object target : targets) {
            // A handler may unregister others while this event is delivered.
            synchronized (this) {
                if (!subscribers.contains(target)) {
                    continue;
                }
            }
            // Walks up from the object's class; a handler declared again in a subclass is called
            // once (Method.invoke dispatches to the override).
            List<String> called = new ArrayList<>();
            for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Class<?>[] params = method.getParameterTypes();
                    String key = method.getName() + "(" + (params.length == 1 ? params[0].getName() : "") + ")";
                    if (params.length == 1 && params[0].isInstance(event) && method.isAnnotationPresent(Subscribe.class)
                            && !method.isBridge() && !called.contains(key)) {
                        called.add(key);
                        invoke(target, method, event);
                    }
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.") || name.startsWith("androidx.");
    }

    private static void invoke(Object target, Method method, Object event) {
        try {
            method.setAccessible(true);
            method.invoke(target, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
