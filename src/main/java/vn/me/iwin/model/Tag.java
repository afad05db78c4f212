/*
 * Holder for a label, weight and color, all set by its constructor.
 */
package vn.me.iwin.model;

public final class Tag {

	public String label;
	public int weight;
	public String color;

	public Tag(String label, int weight, String color) {
		this.label = label;
		this.weight = weight;
		this.color = color;
	}
}
