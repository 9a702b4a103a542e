/*
 * Star chart screen. onActivate builds, once, a tab and a StarChain of six nodes for each sign,
 * then resets progress and sends a request; onStarChartData fills the static progress, soul and
 * unlock state. Pressing a node requests its description, answered in onNodeInfo, or reopens the
 * cached one in a popup whose activate button leads through UpgradeListener to requestUpgrade,
 * with the outcome handled in onUpgradeResult.
 */
package com.solnonia.zodiac;

import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.dialog.PopupDialog;
import com.solnonia.mount.PacketHub;
import com.solnonia.ui.FeatureState;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.LayoutContainer;
import com.cyvolia.kvm.engine.widget.LayoutItem;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * 星座系统 升星界面
 */
public final class ZodiacScreen extends Widget
{
	static final String[] signNames = { "地獄犬座", "烈火鳥座", "蝰蛇座", "猛虎座", "雄獅座", "飛龍座" };

	static final int[] iconIds = { 998, 1007, 1000, 1001, 1010, 999 };

	/**
	 * Six (x, y) star points per sign in chain-local coordinates; each becomes a StarNode and
	 * consecutive points are linked by StarChain.
	 */
	static final int[][] starPositions = { { 53, 124, 153, 32, 268, 20, 182, 201, 360, 141, 350, 63 },
			{ 67, 200, 161, 74, 242, 195, 257, 50, 364, 21, 350, 135 },
			{ 67, 119, 184, 19, 329, 92, 178, 130, 215, 215, 341, 210 },
			{ 61, 84, 139, 181, 216, 28, 259, 133, 350, 202, 339, 94 },
			{ 90, 159, 138, 45, 225, 22, 255, 115, 225, 217, 349, 159 },
			{ 100, 203, 68, 85, 210, 102, 341, 203, 363, 75, 288, 25 } };

	/**
	 * Six for the rows shown, so the one-based node index n belongs to sign (n - 1) / 6.
	 */
	static final int slotsPerSign = starPositions[0].length / 2;

	/**
	 * Thirty-six flags indexed by node index minus one, set from the slot list in onStarChartData.
	 */
	static boolean[] unlocked = new boolean[starPositions.length * slotsPerSign];

	StarNode selectedNode;

	private final PartButton backButton = new PartButton();

	private final TextWidget titleLabel = new TextWidget(signNames[0], 18);

	private final TextWidget soulLabel = new TextWidget("当前星魂：0");

	private boolean needsInit = true;

	private ZodiacSlot[] signNodes = new ZodiacSlot[starPositions.length];

	private LayoutContainer scene = new LayoutContainer((byte) 0);

	private PopupDialog dialog = new PopupDialog();

	// 弹出框中“激活”按钮的监听器
	private PartListenerAdapter listener = new UpgradeListener(this);

	/**
	 * 获取标题
	 * 
	 * @param node 升星节点
	 */
	private static String formatTitle(StarNode node)
	{
		// Node 8 gives sign row 1 and suffix 2; a multiple of six gives suffix 6 instead of 0. The
		// name is cut before the last occurrence of character code 24231.
		int i = (node.index - 1) / signNames.length;
		int j = node.index % signNames.length;
		return new StringBuilder("【").append(signNames[i].substring(0, signNames[i].lastIndexOf(24231))).append(
				j == 0 ? signNames.length : j).append("】").toString();
	}

	/**
	 * 升星
	 * 
	 * @param index 节点编号
	 */
	public static void requestUpgrade(int index)
	{
		PacketHub.sendRequest7609(index);
	}

	/**
	 * 升星进度
	 * 
	 * @param packet 数据包
	 */
	public final void onStarChartData(Packet packet)
	{
		if (packet.readByte() == 0)
		{
			// Read order is fixed: progress byte, star soul int, saved progress byte, then a count
			// followed by that many one-based unlocked slot bytes.
			StarNode.progressLevel = packet.readByte();
			Actor.getInstance().starSoul = packet.readInt();
			StarNode.savedProgress = packet.readByte();
			byte count = packet.readByte();
			for (int i = 0; i < count; i++)
			{
				byte slot = packet.readByte();
				unlocked[slot - 1] = true;
			}
			for (int j = 0; j < scene.getChildCount(); j++)
			{
				Container container = scene.getItem(j).attachment;
				for (int k = 0; k < container.getChildCount(); k++)
				{
					if (container instanceof StarNode)
					{
						StarNode.resetProgress();
					}
				}
			}
			// Focuses the tab holding the next node: progressLevel 14 gives tab 2, and 36 gives 6,
			// which is clamped to the last tab, 5.
			int k = Math.min(starPositions.length - 1, StarNode.progressLevel / slotsPerSign);
			scene.focusIndex(k);
			refreshLabels();
		}
		else
		{
			ToastQueue.showToast(packet.readString());
		}
	}

	/**
	 * 按钮事件处理
	 * 
	 * @param component 按键
	 * @param event    事件
	 */
	@Override
	public final void onPress(Container component, TouchEvent event)
	{
		if (backButton == component)
		{
			setVisible(false);
		}
		else
		{
			// Exact class match, so only star nodes reach this branch; the description is
			// requested once per node and then served from upgradeHint, which onNodeInfo fills.
			if (component.getClass() == StarNode.class)
			{
				StarNode node = (StarNode) component;
				selectedNode = node;
				if (node.upgradeHint == null)
				{
					byte index = node.index;
					if (selectedNode != null)
					{
						PacketHub.sendRequest7602(index);
					}
					else
					{
						ToastQueue.showToast("请选择一个节点进行升级！");
					}
				}
				else
				{
					dialog.addLeftButton("激活", listener);
					dialog.showDialog(formatTitle(node), node.upgradeHint, true, true);
				}
			}
			refreshLabels();
		}
	}

	/**
	 * 绘制星座界面背景
	 * 
	 * @param g    画笔
	 * @param x    x坐标
	 * @param y    y坐标
	 * @param attr 控制标识
	 */
	@Override
	public final void draw(Graphics g, int x, int y, int attr)
	{
		BitmapSprite bgImg = ResourceFacade.findImage(1003);
		if (bgImg != null)
		{
			bgImg.draw(g, x, y, attr);
		}
	}

	/**
	 * 设置界面可见性
	 * 
	 * @param visible 是否可见
	 */
	@Override
	public final void setVisible(boolean visible)
	{
		super.setVisible(visible);
		MapScene.uiManager.menuButton.setVisible(false);
	}

	/**
	 * 回调方法：激活升星界面
	 */
	@Override
	public final void onActivate()
	{
		if (needsInit)
		{
			BitmapSprite bgImg = ResourceFacade.getImage(1003);
			setSize(bgImg.getImageWidth(), bgImg.getImageHeight());
			backButton.setSize(80, 80);
			backButton.setPosition(getWidth() - backButton.getWidth(), 0);
			addChild(backButton);
			int i;
			for (i = 0; i < starPositions.length; i++)
			{
				int positions[] = starPositions[i];
				StarChain chain = new StarChain(i);
				chain.setPosition(400 - (chain.getWidth() >> 1), 213 - (chain.getHeight() >> 1));
				int j = 0;
				while (j < positions.length)
				{
					int i2 = positions[j++];
					int j2 = positions[j++];
					// j has already moved past the pair, so sign i, pair p gets index 6i + p + 1;
					// sign 1's first node is 7, and indices run from 1 to 36.
					StarNode node = new StarNode((byte) ((positions.length * i + j) / 2));
					node.setPosition(i2 - node.getWidth() / 2, j2 - node.getHeight() / 2);
					chain.addChild(node);
				}

				signNodes[i] = new ZodiacSlot(i);

				// Tabs sit 108 pixels apart along y = 405, so tab 5 is at x = 618.
				signNodes[i].setPosition(78 + i * 108, 405);
				LayoutItem item = new LayoutItem(signNodes[i], chain);
				scene.insertItem(item);
			}
			addChild(scene);
			titleLabel.color = 0xFF80C0;
			titleLabel.setTextWithFont(signNames[0], 22);
			addChild(titleLabel);
			soulLabel.setPosition(153, 94);
			addChild(soulLabel);
			needsInit = false;
		}
		// The map UI is hidden only when the screen is at least as large as the display in both
		// directions.
		if (GameEngine.getScreenWidth() <= getWidth() && GameEngine.getScreenHeight() <= getHeight())
		{
			MapScene.uiManager.setVisible(false);
		}
		// Each activation clears local progress and locks every tab but the first until
		// onStarChartData sets progress again.
		StarNode.progressLevel = 0;
		for (int i = 1; i < signNodes.length; i++)
		{
			signNodes[i].setEnabled(false);
		}
		scene.focusIndex(0);
		titleLabel.setText(signNames[0]);
		titleLabel.setPosition(width - titleLabel.getWidth() >> 1, 57);
		PacketHub.sendRequest();
		recenter();
	}

	/**
	 * 处理升星节点说明文本
	 * 
	 * @param packet 数据包
	 */
	public final void onNodeInfo(Packet packet)
	{
		// The reply applies to whichever node is selected when it arrives; with none selected the
		// packet is left unread.
		StarNode node = selectedNode;
		if (node != null)
		{
			if (packet.readByte() == 0)
			{
				// Reply layout: status byte, cost int, line count byte, then that many strings,
				// each wrapped in a font tag and followed by a line break; a blank line and the
				// cost line end the hint.
				node.requiredSoul = packet.readInt();
				node.upgradeHint = "";
				String s = "";
				byte count = packet.readByte();
				for (int i = 0; i < count; i++)
				{
					s = (new StringBuilder(String.valueOf(s))).append(HtmlTags.font(packet.readString())).append("<br>")
							.toString();
				}
				node.upgradeHint = (new StringBuilder(String.valueOf(node.upgradeHint))).append(s).append("<br>")
						.append(HtmlTags.font((new StringBuilder("升级需要的星魂：")).append(node.requiredSoul).toString()))
						.toString();
				dialog.addLeftButton("激活", listener);
				dialog.showDialog(formatTitle(node), node.upgradeHint, true, true);
			}
			else
			{
				ToastQueue.showToast(packet.readString());
			}
		}
	}

	/**
	 * 请求显示界面，系统未开启时提示
	 * 
	 * @param visible 是否可见
	 */
	@Override
	public final void setShown(boolean visible)
	{
		if (visible && !FeatureState.starChartOpen)
		{
			ToastQueue.showToast("请升级或做任务开启系统！");
		}
		else
		{
			super.setShown(visible);
		}
	}

	/**
	 * 升星结果
	 * 
	 * @param packet 数据包
	 */
	public final void onUpgradeResult(Packet packet)
	{
		if (selectedNode != null)
		{
			if (packet.readByte() == 0)
			{
				Actor actor = Actor.getInstance();
				// Deducts the cost locally and advances progress by one, so the next node starts
				// pulsing and the link into the node just reached switches to image 1009.
				actor.starSoul -= selectedNode.requiredSoul;
				StarNode.progressLevel += 1;
				refreshLabels();
			}
			else
			{
				ToastQueue.showToast(packet.readString());
			}
		}
	}

	/**
	 * 回调方法：回收界面
	 */
	@Override
	public final void onDeactivate()
	{
		for (int i = 0; i < iconIds.length; i++)
		{
			int id = iconIds[i];
			ResourceFacade.unloadImage(id);
		}
		MapScene.uiManager.setVisible(true);
	}

	/**
	 * 刷新标签内容
	 */
	private void refreshLabels()
	{
		// The title follows the focused tab and is recentred; the shift binds after the
		// subtraction, so it halves the free width.
		titleLabel.setText(signNames[scene.getFocusedIndex()]);
		titleLabel.setPosition(width - titleLabel.getWidth() >> 1, titleLabel.getY());
		soulLabel.setText((new StringBuilder("当前星魂:")).append(Actor.getInstance().starSoul).toString());
	}
}
