/*
 * Plain holder of a card's id and name, with no behavior.
 */
package cn.solvario.sdk.model;

public class PhoneCardInfo {
	public String carId;
	public String carName;
}
