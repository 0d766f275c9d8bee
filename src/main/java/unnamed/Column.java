/*
 * Runtime field annotation giving a column name and an int value type, kept at runtime so it can
 * be read by reflection.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The column a record field is kept in, and the kind of value it holds (see {@link LocationRecord}).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    String name();

    int type();
}
