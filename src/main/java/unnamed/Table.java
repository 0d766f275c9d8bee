/*
 * Runtime-visible annotation on classes that names the table their records belong to; RUNTIME
 * retention lets reflection read name().
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The table a record class is kept in (see {@link LocationRecord}).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    String name();
}
