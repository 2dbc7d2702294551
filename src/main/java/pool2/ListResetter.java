/*
 * Empties a list before it goes back into a pool; an object that is not a List fails the cast.
 */
package pool2;

import java.util.List;

public final class ListResetter implements Resetter {
	@Override
	public final void reset(Object object) {
		((List) object).clear();
	}
}
