/*
 * Holds one line of dialogue read from a packet: the side the speaker stands on, an avatar image
 * id, a name, the body text and a list of SpeakerAnim companion entries. The animations list is
 * public; DialogueSequence.loadSpeakers fills it, DialogueManager.spawnSprites reads it, and it is
 * emptied when the sequence hides. toString reuses one builder and treats side 1 as left and any
 * other side as right.
 */
package com.solnonia.dialogue;

import java.util.ArrayList;

public final class SpeakerInfo {
	//发言者信息
	 private int side;
	 private int  avatarId;
	 private String name;
	 private String text;
	//携带动画集合
	 StringBuilder builder = new StringBuilder();
	 public ArrayList animations = new ArrayList();
	 
	 
	    
	 public final int getSide() {
			return side;
		}

		public final void setSide(int side) {
			this.side = side;
		}
	 
		public final void setName(String name) {
			this.name = name;
		}
	 
		public final int getAvatarId() {
			return avatarId;
		}

		public final void setAvatarId(int avatarId) {
			this.avatarId = avatarId;
		}

		public final String getName() {
			return name;
		}

		public final void setText(String text) {
			this.text = text;
		}

		public final String getText() {
			return text;
		}

		
		@Override
		public final String toString() {
			builder.setLength(0);
			builder.delete(0, builder.length());
			String side_str = (side == 1)?"左边":"右边";  // 发言者的位置
			builder.append("@").append("发言者信息:").append("@").append("携带随从个数:").append(animations.size())
			       .append("@").append("位置:").append(side_str)
			       .append("@").append("头像id:").append(avatarId)
			       .append("@").append("名字:").append(name)
			       .append("@").append("正文:").append(text);
			return builder.toString();
		}
		
		
		
		
}
