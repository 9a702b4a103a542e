/*
 * Checks that a PngcRecord writes its fields to the file at the path it was built with, and that a
 * new record on the same path reads them back. It also checks that loading from a path with no
 * file returns false instead of throwing.
 */
package com.cyvolia.kvm.engine.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersistentDataTest {

	@Test
	public void savedRecordLoadsBack() throws Exception {
		File file = File.createTempFile("index", ".dat");
		PngcRecord record = new PngcRecord(file.getPath());
		record.version = 12;
		record.forceUpdate = true;
		record.count = 3;
		// The non-ASCII name and the negative level below show that characters beyond ASCII and
		// the sign of a number survive the round trip.
		record.name2 = "包 pack";
		record.level = -7;
		assertTrue(record.save());

		PngcRecord loaded = new PngcRecord(file.getPath());
		assertTrue(loaded.load());
		assertEquals(12, loaded.version);
		assertTrue(loaded.forceUpdate);
		assertEquals(3, loaded.count);
		assertEquals("包 pack", loaded.name2);
		assertEquals(-7, loaded.level);
		file.delete();
	}

	@Test
	public void missingFileDoesNotLoad() {
		assertFalse(new PngcRecord(new File(System.getProperty("java.io.tmpdir"), "no-such-index.dat").getPath()).load());
	}
}
