package cn.solvario.sdk.model;

/**
 * The balance query SMS (command sent to number) and how its reply is read: balanceRegex holds
 * patterns separated by ';', and minBalance is the balance phone-bill pay needs.
 */
public class CheckCommandInfo {
	public String number;
	public String command;
	public String balanceRegex;
	public double minBalance;
}
