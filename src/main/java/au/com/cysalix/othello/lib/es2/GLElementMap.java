/*
 * Child map of an element, sorted by GLElementKeyComparator; iterator walks its entries in that
 * key order.
 */
package au.com.cysalix.othello.lib.es2;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class GLElementMap extends TreeMap<GLElementKey, GLElement> {

	public GLElementMap() {
		super(new GLElementKeyComparator());
	}

	public Iterator<Map.Entry<GLElementKey, GLElement>> iterator() {
		return this.entrySet().iterator();
	}

}
