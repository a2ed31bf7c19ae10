// Stand-in for AndroidEventBus's EventBus (org.simple.eventbus): a process-wide bus by reflection.
// register collects the @Subscriber methods (private included) with exactly one parameter, from the
// object's class and its superclasses up to the first framework class; methods without a parameter are
// ignored. Subscribers are held weakly. post(event, tag) calls every registered method whose tag equals
// the tag and whose parameter type (primitives boxed) accepts the event. ThreadMode.MAIN calls it through a
// main-looper Handler, so it runs after the poster's code; a subscriber unregistered by then is skipped. An exception thrown by a subscriber method is logged, not thrown on.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventBus {

	/** The tag of post(Object) and of a @Subscriber without a tag. */
	static final String DEFAULT_TAG = "default_tag";

	private static final String TAG = "EventBus";

	private static final EventBus DEFAULT = new EventBus();

	private final List<Subscription> subscriptions = new CopyOnWriteArrayList<Subscription>();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public synchronized void register(Object subscriber) {
		for (Subscription s : subscriptions) {
			if (s.subscriber.get() == subscriber) {
				return;
			}
		}
		List<Subscription> found = new ArrayList<Subscription>();
		for (Class<?> type = subscriber.getClass(); type != null && !isFramework(type); type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				Subscriber annotation = method.getAnnotation(Subscriber.class);
				if (annotation == null || method.getParameterTypes().length != 1) {
					continue;
				}
				Class<?> paramType = box(method.getParameterTypes()[0]);
				if (isOverridden(found, method.getName(), paramType)) {
					continue;
				}
				method.setAccessible(true);
				found.add(new Subscription(subscriber, method, paramType, annotation.tag()));
			}
		}
		subscriptions.addAll(found);
	}

	public synchronized void unregister(Object subscriber) {
		List<Subscription> gone = new ArrayList<Subscription>();
		for (Subscription s : subscriptions) {
			Object o = s.subscriber.get();
			if (o == null || o == subscriber) {
				gone.add(s);
			}
		}
		subscriptions.removeAll(gone);
	}

	public void post(final Object event, String tag) {
		for (final Subscription s : subscriptions) {
			if (!s.tag.equals(tag) || !s.paramType.isInstance(event)) {
				continue;
			}
			// ThreadMode.MAIN is the only mode.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					deliver(s, event);
				}
			});
		}
	}

	/** Calls the method unless its subscriber was unregistered or collected meanwhile. */
	private void deliver(Subscription s, Object event) {
		Object target = s.subscriber.get();
		if (target == null || !subscriptions.contains(s)) {
			return;
		}
		try {
			s.method.invoke(target, event);
		} catch (InvocationTargetException e) {
			Log.e(TAG, "subscriber " + s.method + " failed", e.getCause());
		} catch (IllegalAccessException e) {
			Log.e(TAG, "cannot call " + s.method, e);
		}
	}

	private static boolean isOverridden(List<Subscription> found, String name, Class<?> paramType) {
		for (Subscription s : found) {
			if (s.method.getName().equals(name) && s.paramType == paramType) {
				return true;
			}
		}
		return false;
	}

	private static boolean isFramework(Class<?> type) {
		String name = type.getName();
		return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
				|| name.startsWith("javax.");
	}

	private static Class<?> box(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) {
			return Integer.class;
		}
		if (type == long.class) {
			return Long.class;
		}
		if (type == boolean.class) {
			return Boolean.class;
		}
		if (type == double.class) {
			return Double.class;
		}
		if (type == float.class) {
			return Float.class;
		}
		if (type == short.class) {
			return Short.class;
		}
		if (type == byte.class) {
			return Byte.class;
		}
		return Character.class;
	}

	private static final class Subscription {
		final WeakReference<Object> subscriber;
		final Method method;
		final Class<?> paramType;
		final String tag;

		Subscription(Object subscriber, Method method, Class<?> paramType, String tag) {
			this.subscriber = new WeakReference<Object>(subscriber);
			this.method = method;
			this.paramType = paramType;
			this.tag = tag;
		}
	}
}
