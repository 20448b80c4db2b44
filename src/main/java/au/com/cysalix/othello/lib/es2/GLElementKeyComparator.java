/*
 * Orders keys so that every named key comes before every indexed one, names alphabetically and
 * indices numerically; equal keys compare as 0, so a put with the same key replaces.
 */
package au.com.cysalix.othello.lib.es2;

import java.util.Comparator;

public class GLElementKeyComparator implements Comparator<GLElementKey> {

	@Override
	public int compare(GLElementKey key1, GLElementKey key2) {
		int c;
		if (key1.m_order != key2.m_order) {
			c = key1.m_order.compareTo(key2.m_order);
		} else {
			switch (key1.m_order) {
			case NUMERIC:
				c = key1.m_index - key2.m_index;
				break;
			default:
			case ALPHA:
				c = key1.m_name.compareTo(key2.m_name);
				break;
			}
		}
		return c;
	}

}
