package vn.me.iwin.model;

/**
 * An owned item (command 40, sub 2): value is the item id, label its name, tag its description and
 * extra the amount.
 */
public final class NamedValue {

	public int value;
	public String label;
	public String tag;
	public int extra;

	public NamedValue(int value, String label) {
		this.value = value;
		this.label = label;
	}
}
