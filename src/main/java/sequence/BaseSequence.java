/*
 * Abstract subclass of AppUtils that adds no members of its own.
 */
package sequence;

import app.moon.util.AppUtils;

public abstract class BaseSequence extends AppUtils {

}
