/*
 * Runtime-retained field marker read by reflection; order sets field sequence, and converter
 * defaults to this annotation type itself.
 */
package com.huawei.appgallery.agd.internal.support.parcelable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface EnableAutoParcel {
    int value() default 0;

    int order() default 0;

    boolean optional() default false;

    Class converter() default EnableAutoParcel.class;

    boolean deprecated() default false;
}
