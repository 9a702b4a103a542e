/*
 * Shows a text bubble that blinks on and off. showText lays out the text, sizes the panel and
 * enters the drawing state; draw then alternates between drawing the bubble for a random countdown
 * of 3 to 6 and hiding it for 1 to 3, switching each time the countdown finishes.
 */
package com.solnonia.ai.dialog;

import com.solnonia.data.CountdownTimer;
import com.solnonia.ui.ItemFactory;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.Graphics;

import java.util.Random;

/**
 * 对话框
 */
public final class DialogPanel extends ViewGroup2
{
	private static int typeDelay = 0;

	private static int pauseDelay = 0;

	/**
	 * 对话框状态:1-绘制 2-暂停
	 */
	int state;

	/**
	 * 绘制对话气泡
	 */
	private BubbleFrame bubble;

	/**
	 * 文本布局
	 */
	private ItemFactory textLayout;

	/**
	 * 定时器
	 */
	private CountdownTimer typewriter;

	Random random = new Random();

	/**
	 * 构造方法
	 */
	public DialogPanel()
	{
		setEnabled(false);
	}

	/**
	 * 绘制对话气泡条目
	 * 
	 * @param g    画笔
	 * @param x    x坐标
	 * @param y    y坐标
	 * @param flag 控制标识
	 */
	@Override
	public final void draw(Graphics g, int x, int y, int flag)
	{
		// State 0, the initial value, draws nothing; states 1 and 2 are set only in showText after
		// the bubble, layout and timer exist, so they are never used while null.
		switch (state)
		{
			default:
				return;

			case 2: // 暂停
				if (typewriter.isFinished())
				{
					state = 1;
					typeDelay = random.nextInt(4) + 3;  // 3~6 随机
					typewriter.setRemaining(typeDelay);
				}
				break;

			case 1: // 绘制
				bubble.drawBubble(g, x, y, width, height);
				textLayout.update(flag);
				textLayout.paint(g, x + 10, y + (height - textLayout.getHeight()) / 2, flag); // 文本在气泡内垂直居中
				if (typewriter.isFinished())
				{
					state = 2;
					pauseDelay = random.nextInt(3) + 1; // 1~3 随机
					typewriter.setRemaining(pauseDelay);
				}
				break;
		}
	}

	/**
	 * 绘制对话文本
	 * 
	 * @param text 文本内容
	 */
	public final void showText(String text)
	{
		if (text != null && text.length() > 0)
		{
			if (bubble == null)
			{
				bubble = new BubbleFrame(this);
			}
			if (textLayout == null)
			{
				textLayout = new ItemFactory();
			}
			if (typewriter == null)
			{
				typewriter = new CountdownTimer(false);
			}
			textLayout.layoutWrapped(text, GameEngine.getScreenWidth() / 3);  // 设置文本最大宽度为屏幕宽度的1/3
			// For example, text laid out 120 by 30 gives a 140 by 70 panel: draw places it 10
			// pixels in from the left and (70 - 30) / 2 = 20 pixels down.
			setSize(textLayout.getWidth() + 20, textLayout.getHeight() + 40);  // 气泡大小包含边框和文本内容
			typeDelay = random.nextInt(4) + 3; // 3~6 随机
			typewriter.setRemaining(typeDelay);
			state = 1;
		}
	}
}
