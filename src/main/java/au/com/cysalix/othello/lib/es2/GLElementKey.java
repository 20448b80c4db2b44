/*
 * Child-map key holding either a name or an integer index; m_order says which field the comparator
 * reads.
 */
package au.com.cysalix.othello.lib.es2;

public class GLElementKey {

	public enum Order {ALPHA, NUMERIC}

	public String m_name;
	public int m_index;
	public Order m_order = Order.ALPHA;

    public GLElementKey(String name) {
    	m_name = name;
    }

    public GLElementKey(int index) {
    	m_order = Order.NUMERIC;
    	m_index = index;
    }

}
