/*
 * Makes empty ArrayList instances to fill a pool.
 */
package pool2;

import java.util.ArrayList;

public final class ListFactory implements Factory {
	@Override
	public final Object create() {
		return new ArrayList();
	}
}
