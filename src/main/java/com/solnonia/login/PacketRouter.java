/*
 * Routes each incoming game-server packet through a fixed chain of handlers and stops at the first
 * one that reports it handled the packet. A handler earlier in the chain therefore wins any id
 * that a later one would also claim. Packets that no handler takes fall through to two switches,
 * one for friend ids and one for player-panel ids; anything still unmatched is dropped with no
 * effect. createPacket builds the outgoing messages for this server.
 */
package com.solnonia.login;

import com.solnonia.MessageDialog;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.mail.MailHandler;
import com.solnonia.mount.BattleHandler;
import com.solnonia.mount.BuffManager;
import com.solnonia.mount.ChatHandler;
import com.solnonia.mount.ExchangeHandler;
import com.solnonia.mount.ExtraPacketHandler;
import com.solnonia.mount.GeneralPacketHandler;
import com.solnonia.mount.MessageDispatcher;
import com.solnonia.mount.MountManager;
import com.solnonia.mount.PacketHub;
import com.solnonia.mount.QuizEventHandler;
import com.solnonia.mount.RankPackets;
import com.solnonia.mount.RecordManager;
import com.solnonia.mount.RelationManager;
import com.solnonia.mount.RequestHandler;
import com.solnonia.mount.SessionPacketHandler;
import com.solnonia.mount.SignInHandler;
import com.solnonia.mount.TeamHandler;
import com.solnonia.data.Actor;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;

public final class PacketRouter {

	/**
	 * Unlike LoginHandler.createRequest, this passes two fixed extra arguments alongside the id;
	 * OutgoingMessage defines what they mean.
	 */
	public static OutgoingMessage createPacket(int id) {
	    return new OutgoingMessage(4, id, 0x100);
	}

	// 依次交给各个处理器，直到有一个处理了该消息
	public static void route(Packet packet) {
	    // Chat is tried first, and each later step runs only when every earlier handler returned
	    // false. Reordering the chain changes which handler sees ids that several of them accept.
	    boolean success = ChatHandler.INSTANCE.handlePacket(packet);
	    if (success) {
	        return;
	    }
	    // 零散消息包
	    success = PacketHandler.handlePacket(packet);
	    if (success) {
	        return;
	    }

	    //邮件
	    success = MailHandler.dispatch(packet);
	    if (success) {
	        return;
	    }

	    success = SessionPacketHandler.dispatchSessionPacket(packet);
	    if (success) {
	        return;
	    }

	    success = MessageDispatcher.dispatchPacket(packet);
	    if (success) {
	        return;
	    }

	    // 记录
	    success = RecordManager.handlePacket(packet);
	    if (success) {
	        return;
	    }

	    // BUFF
	    success = BuffManager.getInstance().handleStatePacket(packet);
	    if (success) {
	        return;
	    }

	    success = RequestHandler.INSTANCE.handlePacket(packet);
	    if (success) {
	        return;
	    }

	    success = TeamHandler.INSTANCE.handlePacket(packet);
	    if (success) {
	        return;
	    }

	    success = PacketHub.INSTANCE.dispatch(packet);
	    if (success) {
	        return;
	    }

	    //排名
	    success = RankPackets.INSTANCE.handleRankPacket(packet);
	    if (success) {
	        return;
	    }

	    success = RelationManager.INSTANCE.handleRelationPacket(packet);
	    if (success) {
	        return;
	    }

	    success = GeneralPacketHandler.INSTANCE.handlePacket(packet);
	    if (success) {
	        return;
	    }

	    success = MountManager.INSTANCE.handleMessage(packet);
	    if (success) {
	        return;
	    }

	    //签到相关
	    success = SignInHandler.INSTANCE.handlePacket(packet);
	    if (success) {
	        return;
	    }

	    //兑换
	    success = ExchangeHandler.INSTANCE.handlePacket(packet);
	    if (success) {
	        return;
	    }

	    success = ExtraPacketHandler.INSTANCE.handlePacket(packet);
	    if (success) {
	        return;
	    }

	    //出题
	    success = QuizEventHandler.handlePacket(packet);
	    if (success) {
	        return;
	    }

	    success = BattleHandler.INSTANCE.handlePacket(packet);
	    if (success) {
	        return;
	    }

	    // Friend ids 8551 to 8553 are handled here once every chained handler has declined. The
	    // default branch resets success to false, so unmatched ids reach the next switch.
	    success = true;
	    switch(packet.getId()) {
	    case 8551:
	        MapScene.friendPanel.handleFriendPacket(packet);
	        // For 8551 the dialogs are hidden after the packet is handled, while for 8552 they are
	        // hidden first.
	        MessageDialog.hideAll();
	        break;
	    case 8552:
	        MessageDialog.hideAll();
	        MapScene.friendPanel.handleInviteReply(packet);
	        break;
	    case 8553:
	        MapScene.friendPanel.chatScreen.handleChatUpdate(packet);
	        break;
	    default:
	        success = false;
	        break;
	    }
	    if (success) {
	        return;
	    }

	    // Covers player-panel ids 7825 to 7827 plus 7611; any other id returns silently.
	    switch(packet.getId()) {
	    case 7825:
	        MessageDialog.hideAll();
	        MapScene.playerPanel.onGeneralStatsReceived(packet);
	        break;
	    case 7826:
	        MessageDialog.hideAll();
	        MapScene.playerPanel.onTitleSwitch(packet);
	        break;
	    case 7827:
	        MapScene.playerPanel.onMedalNumberReceived(packet);
	        break;
	    case 7611: {
	        // Packet 7611 carries two shorts, read in order into primaryValue and then
	        // secondaryValue on the shared Actor instance.
	        short primaryValue = packet.readShort();
	        short secondaryValue = packet.readShort();
	        Actor userData = Actor.getInstance();
	        userData.primaryValue = primaryValue;
	        userData.secondaryValue = secondaryValue;
	        break;
	    }
	    default:
	        return;
	    }
	}

}
