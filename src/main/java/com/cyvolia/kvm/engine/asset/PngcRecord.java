/*
 * Persists a version, a force-update flag, a count, a name and a level as a PersistentData record
 * tied to the given file name. readFrom and writeTo use the same field order: int, boolean, int,
 * string, int. A new field must go in at the same position in both, or earlier saved data will be
 * read misaligned.
 */
package com.cyvolia.kvm.engine.asset;

import com.cyvolia.io.DataBlock;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.util.PersistentData;

final class PngcRecord extends PersistentData {
	public int version = 0;
	public boolean forceUpdate = false;
	public int count = 0;
	public String name2 = null;
	public int level = 0;

	public PngcRecord(String fileName2) {
		super(fileName2);
	}

	@Override
	protected final void readFrom(DataReader in) {
		version = in.readInt();
		forceUpdate = in.readBoolean();
		count = in.readInt();
		name2 = in.readString();
		level = in.readInt();
	}

	@Override
	protected final void writeTo(DataBlock out) {
		out.writeInt(version);
		out.writeBoolean(forceUpdate);
		out.writeInt(count);
		out.writeString(name2);
		out.writeInt(level);
	}
}
