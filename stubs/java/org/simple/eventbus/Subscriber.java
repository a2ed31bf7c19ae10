// Stand-in for AndroidEventBus (org.simple.eventbus): @Subscriber marks a one-parameter method that
// EventBus.post calls for events of that parameter's type posted with this tag.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscriber {
	String tag() default EventBus.DEFAULT_TAG;

	ThreadMode mode() default ThreadMode.MAIN;
}
