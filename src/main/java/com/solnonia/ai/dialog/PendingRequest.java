/*
 * Holds one message for a scene sprite: applyPacket reads the target id and the text, and reset
 * then pushes the text into that sprite's speech bubble and clears both fields, so applyPacket
 * must run first.
 */
package com.solnonia.ai.dialog;

import com.solnonia.ai.SpeechBubble;
import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.scene.Sprite;
import com.cyvolia.kvm.engine.net.Packet;

/**
 * 待显示的对话消息
 */
public final class PendingRequest
{
	String message;

	int requiredSoul;

	/**
	 * 构造方法
	 */
	public PendingRequest()
	{
		message = "";
		requiredSoul = 0;
	}

	/**
	 * 将消息显示到对应对象的对话气泡上，然后重置
	 */
	public final void reset()
	{
		Sprite sprite = (Sprite) MapScene.mapLayer.findSprite((byte)3, (long)requiredSoul);
		((SpeechBubble) sprite.getAttachment()).setText(message);
		requiredSoul = 0;
		message = "";
	}

	/**
	 * 从数据包读取
	 * 
	 * @param packet 数据包
	 */
	public final void applyPacket(Packet packet)
	{
		requiredSoul = packet.readInt();
		message = packet.readString();
	}

	public final int getRequiredSoul()
	{
		return requiredSoul;
	}
}
