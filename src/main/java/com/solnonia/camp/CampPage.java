/*
 * Shows a two-option camp selection panel and sends the chosen camp to the game server. onActivate
 * loads the panel sprite once and attaches it. Dragging onto option child 8 or 9 records it as
 * selectedNode and puts the shared CampPainter on it as an overlay. Pressing that overlay calls
 * joinCamp with the camp for its parent's id, which sends the request and remembers the camp.
 * onJoinResult later reports the outcome, removes the overlay from selectedNode and hides the
 * page.
 */
package com.solnonia.camp;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.HashMap;

public final class CampPage
extends Widget {

	final static byte TEMPLE = 1;
	final static byte TEUTON = 2;

	/**
	 * Filled by the constructor, so until a CampPage exists campName returns null for both camps.
	 */
	private static HashMap campNames = new HashMap(2);

	byte camp;
	Container selectedNode;
	PartPanel scene = null;
	CampPainter painter;

	public CampPage() {
		campNames.put(new Byte(CampPage.TEMPLE), "圣殿");
		campNames.put(new Byte(CampPage.TEUTON), "条顿");

		this.painter = new CampPainter(this);
	}

	public static String campName(byte camp) {
		// Zero or a negative value means no camp; a positive id missing from the map yields null.
		if (camp <= 0) return "无阵营";
		return (String) campNames.get(new Byte(camp));
	}

	/*-----------------------------------------------------------------------*\
	|* 方法
	\*-----------------------------------------------------------------------*/

	private void joinCamp(byte camp) {
		OutgoingMessage p = PacketHandler.createPacket(7818);
		p.writeByte(camp);
		ConnectionManager.sendToGame(p);
		MessageDialog.showLoading();
		// Stored so onJoinResult can name the camp in its success toast.
		this.camp = camp;
	}

	public final void onJoinResult(Packet p) {
		// Status byte 0 means success; any other value is followed by a server message string,
		// which is shown as it is.
		if (p.readByte() != 0) ToastQueue.showToast(p.readString());
		else ToastQueue.showToast("加入" + CampPage.campName(this.camp) + "阵营成功");

		MessageDialog.hideLoading();
		// Relies on onDrag having set selectedNode before the press that led to joinCamp.
		this.selectedNode.removeChild(this.painter);
		this.setVisible(false);
	}

	/*-----------------------------------------------------------------------*\
	|* 重写
	\*-----------------------------------------------------------------------*/

	@Override
	public final void onPress(Container widget, TouchEvent event) {
		if (widget == this.painter) {
			// The painter sits inside the dragged option, so its parent's id, 8 or 9, picks the
			// camp.
			switch (widget.getParent().getId()) {
			case 8: { this.joinCamp(CampPage.TEMPLE); break; }
			case 9: { this.joinCamp(CampPage.TEUTON); break; }
			}
		}
	}

	@Override
	public final void onActivate() {
		PartPanel panel = this.scene;
		if (panel == null) {
			panel = (this.scene = ResourceStore.getSprite(10040));
			// Both option buttons, ids 8 and 9, are marked selected only when the sprite is first
			// loaded.
			for (int a = 8, b = 0; b < 2; ++b, ++a) {
				PartButton s = (PartButton) panel.findChild(a);
				s.setSelected(true);
			}
		} else panel.refreshAll();

		// The page takes the panel's size and is recentred only while the panel is not yet its
		// child.
		if (this.indexOf(panel) == -1) {
			this.setSize(panel.getWidth(), panel.getHeight());
			this.addChild(panel);
			panel.setPosition(0, 0);
			this.recenter();
		}
	}

	@Override
	public final void onDrag(Container part, TouchEvent event) {
		if (part == this.scene.findChild(8) || part == this.scene.findChild(9)) {
			this.selectedNode = part;
			// The painter is resized only when its width differs from the option's, and it is
			// added only if it is not already there, so repeated drags reuse it.
			if (this.selectedNode.getWidth() != painter.getWidth()) {
				this.painter.setSize(this.selectedNode.getWidth(), this.selectedNode.getHeight());
				this.painter.setPosition(0, 0);
			}
			if (this.selectedNode.indexOf(this.painter) == -1) this.selectedNode.addChild(this.painter);
		}
	}

	@Override
	public final void onDeactivate() {
	}
}
