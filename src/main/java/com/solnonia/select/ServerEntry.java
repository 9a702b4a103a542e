/*
 * A 300 by 73 server button: loadFromPacket fills its fields from server list data, setLabel
 * builds the centred rich text label, and draw paints a two-frame background plus that label. Taps
 * go to a ServerEntryListener that the constructor binds to this entry, and status decides whether
 * it can be joined.
 */
package com.solnonia.select;

import com.solnonia.session.GameManager;
import com.solnonia.ui.ItemFactory;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.Graphics;

public final class ServerEntry extends PartButton {
	/**
	 * 游戏服编号
	 */
	public int serverId;

	/**
	 * 游戏名字
	 */
	public String serverName = "叼拿声";
	
	/**
	 * 登陆服网址
	 */
	public String address = "";
	
	/**
	 * 登陆服端口
	 */
	public int port = 0;
	
	public int playerCount = 0;
	
	/**
	 * 服务器状态文字
	 */
	public ItemFactory serverStats = new ItemFactory();
	
	/**
	 * 当前最高级别主角
	 */
	public int rank = 0;

	/**
	 * 服务器提示信息
	 */
	public String tip = "";

	/**
	 * 服务器监听
	 */
	private ServerEntryListener listener = null;

	/**
	 * 网络编号
	 */
	public String lineNo = null;

	/**
	 * 服务器状态，0 为可用
	 */
	public byte status = 0;

	public ServerEntry() {
		setSize(300, 73);
		listener = new ServerEntryListener(this, this);
		setListener(listener);
	}

	/**
	 * 从数据报中读取服务区信息
	 * @param reader	数据读取器
	 */
	public final void loadFromPacket(DataReader reader) {
		// Fields must be read in exactly this order: int, string, string, int, string, int,
		// string, byte.
		serverId = reader.readInt();
		serverName = reader.readString();
		address = reader.readString();
		port = reader.readInt();
		tip = reader.readString();
		playerCount = reader.readInt();
		lineNo = reader.readString();
		status = reader.readByte();
		rank = GameManager.saveData.rankOf(serverId);
		// Each load rebuilds the label without a rank prefix and clears the selection.
		setLabel(null);
		setSelected(false);

	}

	/**
	 * 设置标签（区服数字和状态）
	 * @param rankStr	等级文本
	 */
	public final void setLabel(String rankStr) {
		if (rankStr != null) {
			serverStats.layoutAutoWrap(rankStr + HtmlTags.colorFont(serverName, "ffffff") + HtmlTags.colorFont(" (" + lineNo + ")", "00ff00"));
		} else
			serverStats.layoutAutoWrap(HtmlTags.colorFont(serverName, "ffffff") + HtmlTags.colorFont(" (" + lineNo + ")", "00ff00"));

		// Centres the label: in a 300 wide entry, a 180 wide label starts at x 60.
		serverStats.setPosition((width - serverStats.getWidth()) / 2, (height - serverStats.getHeight()) / 2);
	}

	/**
	 * 渲染服务器信息界面
	 * @param h				绘制句柄
	 * @param x				X坐标
	 * @param y				Y坐标
	 * @param clip			剪切
	 */
	@Override
	public final void draw(Graphics h, int x, int y, int clip) {
		// Frame 1 is drawn while active and frame 0 otherwise; the label's own position is added
		// to x and y.
		if (isActive()) {
			ResourceStore.loadImage(2493).drawFrame(h, x, y, 1, 0);
		} else {
			ResourceStore.loadImage(2493).drawFrame(h, x, y, 0, 0);
		}
		serverStats.paint(h, serverStats.getX() + x, serverStats.getY() + y, clip);
	}

	/**
	 * 区服是否可用
	 */
	final public boolean isAvailable() {
		return status == (byte) 0x00;
	}
}
