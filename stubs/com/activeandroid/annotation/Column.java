// Replacement for ActiveAndroid's @Column: a Model field saved as a column (named after the field unless name is given).
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /** SQLite's conflict clauses for a unique column; ABORT is SQLite's default. */
    enum ConflictAction {
        ABORT, REPLACE
    }

    String name() default "";

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.ABORT;
}
