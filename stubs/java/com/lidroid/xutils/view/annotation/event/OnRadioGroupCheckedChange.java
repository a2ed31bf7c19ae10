// Stand-in for xUtils 2 (com.lidroid.xutils): @OnRadioGroupCheckedChange, the RadioGroup ids whose
// checked change ViewUtils.inject binds to the annotated method (RadioGroup, int).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnRadioGroupCheckedChange {
	int[] value();
}
