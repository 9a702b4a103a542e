/*
 * Saves and loads a subclass's data as a short version followed by whatever writeTo writes. On
 * load, that version is read into version before readFrom runs. storageType 0 uses openAssetOrFile
 * and writeToFile, and 1 uses the private-file calls. Any other type, or a null name, makes load
 * return false, and save does the same.
 */
package com.cyvolia.kvm.engine.util;

import com.cyvolia.io.DataBlock;
import com.cyvolia.io.DataReader;
import com.cyvolia.io.impl.ByteArrayDataWriter;
import com.cyvolia.io.impl.StreamDataReader;
import com.cyvolia.kvm.platform.DataFiles;

import java.io.DataInputStream;
import java.io.InputStream;

public abstract class PersistentData {

	protected int version = 0;
	protected DataBlock buffer = null;
	protected int storageType;
	protected String name;

	public PersistentData(String name_) {
		this.buffer = null;
		this.name = name_;
		this.buffer = new ByteArrayDataWriter(1024);
	}

	protected abstract void readFrom(DataReader reader);

	protected abstract void writeTo(DataBlock block);

	public final boolean save() {
		boolean success = false;
		String fileName = this.name;
		if (fileName == null) {
			return false;
		} else {
			// The buffer is reused across saves and cleared first, so earlier output is not
			// written again.
			this.buffer.clear();
			// Prepend data version.
			this.buffer.writeShort(this.version);
			try {
				this.writeTo(this.buffer);
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
			if (this.storageType == 0) {
				DataFiles.writeToFile(this.buffer, fileName);
				success = true;
			} else if (this.storageType == 1) {
				DataFiles.writeToPrivateFile(this.buffer, fileName);
				success = true;
			}
		}
		return success;
	}

	public final boolean load() {
		boolean success = false;
		String fileName = this.name;
		if (fileName == null) {
			return false;
		} else {
			DataReader reader = null;
			if (this.storageType == 0) {
				InputStream input = DataFiles.openAssetOrFile(fileName);
				if (input == null) {
					return false;
				}
				reader = new StreamDataReader(new DataInputStream(input));
			} else if (this.storageType == 1) {
				DataInputStream input = DataFiles
						.openPrivateDataInput(fileName);
				if (input == null) {
					return false;
				}
				reader = new StreamDataReader(input);
			} else {
				return false;
			}
			try {
				// version is overwritten before readFrom, so a subclass can branch on it. If
				// readFrom throws, the new version stays while load returns false.
				this.version = reader.readShort();
				this.readFrom(reader);
				success = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				reader.close();
			}
		}
		return success;
	}
}
