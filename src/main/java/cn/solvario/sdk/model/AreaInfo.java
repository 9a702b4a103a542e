/*
 * An area known only by its name; toString returns that name.
 */
package cn.solvario.sdk.model;

public class AreaInfo {
	public String name;

	@Override
	public String toString() {
		return name;
	}
}
