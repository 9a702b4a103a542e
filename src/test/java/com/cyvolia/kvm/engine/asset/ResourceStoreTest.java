/*
 * Writes a core file byte by byte, packs it as the asset "core.png" in a temporary package and
 * gives that to the test app before its activity is created, so ResourceStore.loadCore reads it
 * through the app's assets. The test then checks the version, a panel with its two parts, and a
 * raw data entry read back through a DataReader.
 */
package com.cyvolia.kvm.engine.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.TestApp;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartPanel;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceStoreTest {

	/** An asset manager holding one asset, read from a package the test writes. */
	static AssetManager assetsWith(String name, byte[] data) throws Exception {
		File apk = File.createTempFile("assets", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			// The "assets/" prefix puts the entry where the asset manager looks up assets, so it
			// is found under its bare name.
			zip.putNextEntry(new ZipEntry("assets/" + name));
			zip.write(data);
			zip.closeEntry();
		}
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		return assets;
	}

	@After
	public void tearDown() {
		// Clears the shared static so that a later test does not build its activity with this
		// package's assets.
		TestApp.assets = null;
	}

	@Test
	public void loadsPanelWithItsPartsFromCoreFile() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		out.writeInt(3);
		// panels: one, id 10001, 300x200, a plain part and a grouped button
		out.writeShort(1);
		out.writeByte(0);
		out.writeInt(10001);
		out.writeInt(0);
		out.writeInt(0);
		out.writeByte(2);
		out.writeShort(300);
		out.writeShort(200);
		out.writeByte(0);
		out.writeShort(1);
		// The plain part's fields follow: id 1, then x 10, y 20, width 100, height 40; the asserts
		// read back its id and width.
		out.writeShort(10);
		out.writeShort(20);
		out.writeShort(100);
		out.writeShort(40);
		// The part after tag 81 comes back as a PartButton: id 2, x 10, y 80, width 120, height
		// 30, then mode 2, group 1 and image -1, in the order PartPanelTest lists them.
		out.writeByte(81);
		out.writeShort(2);
		out.writeShort(10);
		out.writeShort(80);
		out.writeShort(120);
		out.writeShort(30);
		out.writeByte(2);
		out.writeByte(1);
		out.writeShort(-1);
		// no sprite data
		out.writeShort(0);
		// raw data: key 7, three bytes
		out.writeShort(1);
		out.writeByte(0);
		out.writeInt(7);
		out.writeInt(0);
		out.writeInt(3);
		out.write(new byte[] {5, 6, 7});
		// no images
		out.writeShort(0);
		TestApp.assets = assetsWith("core.png", bytes.toByteArray());
		// The assets are set before the activity is built, so the app already has them when it is
		// created.
		Robolectric.buildActivity(TestApp.class).create();

		assertTrue(ResourceStore.loadCore());
		assertEquals(3, ResourceStore.getCoreVersion());
		PartPanel panel = ResourceStore.getSprite(10001);
		assertEquals(300, panel.getWidth());
		assertEquals(200, panel.getHeight());
		assertEquals(2, panel.getChildCount());
		assertEquals(1, panel.getChild(0).getId());
		assertEquals(100, panel.getChild(0).getWidth());
		PartButton button = (PartButton) panel.getChild(1);
		assertEquals(2, button.getId());
		assertEquals(80, button.getY());
		DataReader raw = ResourceStore.getRawData(7);
		assertEquals(5, raw.readByte());
		assertEquals(6, raw.readByte());
	}
}
