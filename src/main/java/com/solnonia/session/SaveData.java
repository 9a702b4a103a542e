package com.solnonia.session;

import com.cyvolia.io.DataBlock;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.util.PersistentData;

/**
 * The player's saved login: account and password, the last game server and role, and how many
 * roles the player has on each server used so far. Kept in a private file.
 */
public final class SaveData extends PersistentData {
    public String account = "";
    public String password = "";
    public String serverIp = "";
    public String serverHost = "";
    public int serverPort = 0;
    public long saveTime = 0L;
    public int lastId = 0;
    public long lastRoleKey = 0L;
    public int lastServerId = 0;
    /** Server ids and the role count on each, in the order first used. */
    private int[] serverIds = new int[0];
    private int[] roleCounts = new int[0];

    public SaveData(String name) {
        super(name);
        this.storageType = 1;
    }

    @Override
    protected final void readFrom(DataReader reader) {
        account = reader.readString();
        password = reader.readString();
        serverIp = reader.readString();
        serverHost = reader.readString();
        serverPort = reader.readInt();
        saveTime = reader.readLong();
        lastId = reader.readInt();
        lastRoleKey = reader.readLong();
        lastServerId = reader.readInt();
        int n = reader.readShort();
        serverIds = new int[n];
        roleCounts = new int[n];
        for (int i = 0; i < n; i++) {
            serverIds[i] = reader.readInt();
            roleCounts[i] = reader.readInt();
        }
    }

    @Override
    protected final void writeTo(DataBlock block) {
        block.writeString(account);
        block.writeString(password);
        block.writeString(serverIp);
        block.writeString(serverHost);
        block.writeInt(serverPort);
        block.writeInt((int) (saveTime >> 32));
        block.writeInt((int) saveTime);
        block.writeInt(lastId);
        block.writeInt((int) (lastRoleKey >> 32));
        block.writeInt((int) lastRoleKey);
        block.writeInt(lastServerId);
        block.writeShort(serverIds.length);
        for (int i = 0; i < serverIds.length; i++) {
            block.writeInt(serverIds[i]);
            block.writeInt(roleCounts[i]);
        }
    }

    public final boolean hasAccount() {
        return account != null && account.length() > 0;
    }

    public final boolean hasLastServer() {
        return lastServerId != 0;
    }

    public final void clearLastServer() {
        lastServerId = 0;
    }

    /** The number of roles saved for the server, 0 when it was never used. */
    public final int rankOf(int serverId) {
        int i = indexOf(serverId);
        return i < 0 ? 0 : roleCounts[i];
    }

    /** A role was created on the server: it becomes the last server and its count grows by one. */
    public final void setServer(int serverId) {
        setServer(serverId, rankOf(serverId) + 1);
    }

    /** Makes the server the last one used and stores its role count. */
    public final void setServer(int serverId, int roleCount) {
        lastServerId = serverId;
        int i = indexOf(serverId);
        if (i < 0) {
            i = serverIds.length;
            int[] ids = new int[i + 1];
            int[] counts = new int[i + 1];
            System.arraycopy(serverIds, 0, ids, 0, i);
            System.arraycopy(roleCounts, 0, counts, 0, i);
            ids[i] = serverId;
            serverIds = ids;
            roleCounts = counts;
        }
        roleCounts[i] = roleCount;
    }

    /** A role was deleted on the server: its count drops by one. */
    public final void selectRole(int serverId) {
        int i = indexOf(serverId);
        if (i >= 0 && roleCounts[i] > 0) {
            roleCounts[i]--;
        }
    }

    private int indexOf(int serverId) {
        for (int i = 0; i < serverIds.length; i++) {
            if (serverIds[i] == serverId) {
                return i;
            }
        }
        return -1;
    }
}
