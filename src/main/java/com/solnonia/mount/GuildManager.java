package com.solnonia.mount;

import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.cyvolia.kvm.engine.net.OutgoingMessage;

/**
 * Sends the corps requests: create, apply, the applicant and member commands, leaving, the city
 * list, member list and corps info by page and version, the notice and corps messages. The corps
 * packets are the 28xx family beside 2805 (apply for leader), 2817 (build), 2819 and 2820 (army).
 */
public final class GuildManager {
    public static final GuildManager INSTANCE = new GuildManager();

    private static void send(OutgoingMessage message) {
        ConnectionManager.sendToGame(message);
    }

    public static void createGuild(String name) {
        OutgoingMessage message = PacketHandler.createPacket(2801);
        message.writeString(name);
        send(message);
    }

    /**
     * Asks for one page of the city list; version is the one the list last had.
     */
    public static void requestApplyList(short page, long version) {
        OutgoingMessage message = PacketHandler.createPacket(2802);
        message.writeShort(page);
        message.writeLong(version);
        send(message);
    }

    public static void applyToGuild(long guildId) {
        OutgoingMessage message = PacketHandler.createPacket(2803);
        message.writeLong(guildId);
        send(message);
    }

    /**
     * Asks for the own corps' info and notice.
     */
    public static void save(long version) {
        OutgoingMessage message = PacketHandler.createPacket(2804);
        message.writeLong(version);
        send(message);
    }

    public static void requestMembers(long version) {
        OutgoingMessage message = PacketHandler.createPacket(2806);
        message.writeLong(version);
        send(message);
    }

    public static void approveApplicant(long key) {
        OutgoingMessage message = PacketHandler.createPacket(2807);
        message.writeLong(key);
        send(message);
    }

    public static void rejectApplicant(long key) {
        OutgoingMessage message = PacketHandler.createPacket(2808);
        message.writeLong(key);
        send(message);
    }

    /**
     * Leader commands on a member: (1, 5) hands over the lead, (0, 4) names a deputy, (0, 3) an
     * elite and (0, 2) a plain member.
     */
    public final void sendMemberCommand(byte kind, byte rank, long key) {
        OutgoingMessage message = PacketHandler.createPacket(2809);
        message.writeByte(kind);
        message.writeByte(rank);
        message.writeLong(key);
        send(message);
    }

    public static void expel(long key) {
        OutgoingMessage message = PacketHandler.createPacket(2810);
        message.writeLong(key);
        send(message);
    }

    public static void leaveCorps() {
        send(PacketHandler.createPacket(2811));
    }

    public static void publish(String notice) {
        OutgoingMessage message = PacketHandler.createPacket(2812);
        message.writeString(notice);
        send(message);
    }

    public static void sendMessage(String text) {
        OutgoingMessage message = PacketHandler.createPacket(2813);
        message.writeString(text);
        send(message);
    }
}
