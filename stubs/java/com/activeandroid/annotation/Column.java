/*
 * A stand-in for the ActiveAndroid library, written for this project; not the real library.
 * Marks a Model field as a table column; unique adds a UNIQUE constraint to it.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    boolean unique() default false;
}
