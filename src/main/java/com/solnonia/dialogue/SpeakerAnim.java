/*
 * Holds one companion entry of a speaker as read by DialogueSequence.loadSpeakers: an action and
 * an animation id, plus a side and a grid position that are read only for action 0 and that
 * DialogueManager uses to place a sprite. toString reads side 1 as left and any other side as
 * right, and action -1 as exit and any other action as add.
 */
package com.solnonia.dialogue;

public final class SpeakerAnim {
	private byte action;
	private byte side;
	private int  animId;
	private int  position;
	StringBuilder builder = new StringBuilder();
	public final byte getAction() {
		return action;
	}
	public final void setAction(byte action) {
		this.action = action;
	}
	public final void setAnimId(int animId) {
		this.animId = animId;
	}
	public final byte getSide() {
		return side;
	}
	public final void setSide(byte side) {
		this.side = side;
	}
	public final void setPosition(int position) {
		this.position = position;
	}
	public final int getAnimId() {
		return animId;
	}
	public final int getPosition() {
		return position;
	}
	@Override
	public final String toString() {
		builder.setLength(0);
		builder.delete(0, builder.length());
		String side_str = (side == 1)?"左边":"右边";  // 发言者携带动画的位置
		String action_str = (action == -1) ? "退出" : "新增";  // 发言者携带动画的动作
		builder.append("@").append("发言者携带随从的信息:").append("@")
		       .append("位置:").append(side_str)
		       .append("@").append("动画资源id:").append(animId).append(action_str)
		       .append("@").append("站位:").append(position);
		return builder.toString();
	}
	

}
