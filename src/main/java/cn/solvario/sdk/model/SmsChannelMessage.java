package cn.solvario.sdk.model;

/**
 * A phone-bill pay channel: the SMS to send, and whether a prompt ("1") comes before sending ("0").
 */
public class SmsChannelMessage {
	public String name;
	public String number;
	public String content;
	public String isBlockPrompt;
	public String prompt;

	@Override
	public String toString() {
		return name;
	}
}
