// Stand-in for the Android support library's annotation of the same name (no behaviour).
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RequiresApi {
    /**
     * Only api(), with no default, unlike the library's RequiresApi, which also has value() and
     * gives both a default of 1.
     */
    int api();
}
