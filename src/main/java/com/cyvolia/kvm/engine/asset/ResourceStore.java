/*
 * Static registry of the game's resources. loadCore reads core.png in a fixed order (sprite
 * panels, frame sets, raw byte blobs, then images) into IntHashMaps keyed by id, and advances
 * state as each section completes. scanRecordFiles and loadRecords track the id and version of
 * each packed image in records and recordTable. checkVersion decides whether an update is needed,
 * and startDownload opens the connection whose handler feeds loadRecords. Loaded images live in
 * memoryCache, which is read under lock, while additions and removals are queued with
 * GameEngine.runOnSyncThread.
 */
package com.cyvolia.kvm.engine.asset;

import com.cyvolia.io.DataReader;
import com.cyvolia.io.impl.ByteArrayDataReader;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.net.Connection;
import com.cyvolia.kvm.engine.net.PacketHandler;
import com.cyvolia.kvm.engine.sprite.SpriteData;
import com.cyvolia.kvm.engine.util.IntHashMap;
import com.cyvolia.kvm.engine.util.LinkedIntMap;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.DataFiles;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;

/**
 * <p>
 * 资源管理类，包含从文件中读取数据和下载数据
 * </p>
 */
public final class ResourceStore {

	private static String serverUrl;
	private static int minVersion = 0;
	private static int targetVersion = 0;

	private static int hashSeedA = 7;
	private static int hashSeedB = 13;
	static long cacheUsed = 0;
	private static int cacheBits = 15;
	/**
	 * The limit is computed once, when the class loads: 1024 * 1024 * 15 = 15,728,640. Changing
	 * cacheBits later does not change it.
	 */
	static long cacheLimit = 1024 * 1024 * cacheBits;

	/**
	 * 全部索引
	 */
	private static IntHashMap images = new IntHashMap(1);
	private static IntHashMap sprites = new IntHashMap(1);
	private static IntHashMap frameSets = new IntHashMap(1);
	private static IntHashMap rawData = new IntHashMap(1);

	/**
	 * 本地的包内索引
	 */
	private static PngcRecord index = null;
	/**
	 * Guards reads of memoryCache in loadImage.
	 */
	static final Object lock = new Object();
	/**
	 * 加载状态。精灵图模版10, 帧序列20, 原始资源30, 图片50, 扫描完成100
	 */
	public static int state = 0; 
	static LinkedIntMap memoryCache = new PngcEvictor();

	/**
	 * 基础路径
	 */
	static String basePath = null;
	private static String indexPath = null;

	private static boolean needsUpdate = false;
	private static boolean useLocalDir = false;
	private static int coreVersion = 0;

	/**
	 * records holds the entries found locally by scanRecordFiles. recordTable holds the entries
	 * loadRecords found to be new or newer.
	 */
	static IntHashMap records = new IntHashMap();
	static IntHashMap recordTable = new IntHashMap();
	static String defaultPackName = "pack0.png";

	private static Connection downloader = null;
	private static ResourcePacketHandler downloadHandler = null;

	private static boolean forceUpdate = false;

	/**
	 * 获取图片资源
	 */
	public static BitmapSprite getImage(int resourceId) {
		return loadImage(resourceId);
	}

	public static void loadRecords(DataReader in) {
		// recordTable is rebuilt on every call. It gets the entries whose key is missing from
		// records or whose stored version is lower than the incoming one. New entries are not put
		// into records.
		recordTable.clear();
		short count = in.readShort();
		for (int i = 0; i < count; i++) {
			byte format = in.readByte();
			short id = in.readShort();
			short version = in.readShort();
			// Each entry is a format byte, a short id, a short version and an int size. A count of
			// zero or less reads no entries.
			int size = in.readInt();
			PngcEntry entry = (PngcEntry) records.get(id);
			if (entry == null) {
				entry = new PngcEntry((byte) 0);
				entry.format = format;
				entry.id = id;
				entry.version = version;
				entry.size = size;
				recordTable.put(id, entry);
			} else {
				if (entry.version < version) {
					entry.size = size;
					recordTable.put(id, entry);
				}
			}
		}
	}

	//扫描本地的图片包
	public static void scanRecordFiles(String indexPath, String basePath, boolean useLocalDir) {
		ResourceStore.basePath = basePath;
		ResourceStore.indexPath = indexPath;
		ResourceStore.useLocalDir = useLocalDir;
		File baseDir = new File(basePath);
		// If the directory is missing, nothing is scanned, but state still ends at 100.
		if (!baseDir.exists()) {
			baseDir = null;
		}
		
		if (baseDir != null && baseDir.isDirectory()) {
			File[] files = baseDir.listFiles();
			for (int i = 0; i < files.length; i++) {
				DataInputStream inputStream = null;
				try {
					inputStream = new DataInputStream(new FileInputStream(files[i]));
					PngcEntry entry = new PngcEntry((byte) 0);
					entry.format = inputStream.readByte();
					// Files with format 10 are skipped, and the finally block still closes their
					// stream.
					if (entry.format == 10) {
						continue;
					}
					entry.id = inputStream.readShort();
					entry.version = inputStream.readShort();
					inputStream.close();
					// The first file read for an id wins, and later files with the same id are
					// ignored whatever their version.
					if (records.get(entry.id) == null) {
						records.put(entry.id, entry);
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (Exception exception2) {
						exception2.printStackTrace();
					}
				}
			}
		}
		state = 100;
	}

	/**
	 * 加载核心文件
	 */
	public static boolean loadCore() {
		boolean result = false;
		DataReader in = DataFiles.readDataReader("core.png");
		if(in == null) {
			System.err.println("找不到 core.png 资源");
		} else {
			try {
				// core.png starts with a format byte and an int version, then four sections, each
				// led by a short count.
				in.readByte();
				coreVersion = in.readInt();
				short count = in.readShort();
				sprites = new IntHashMap(count);
				for(int i = 0; i < count; i++) {
					PartPanel panel = new PartPanel();
					in.readByte();
					panel.panelId = in.readInt();
					in.readInt();
					in.readInt();
					try {
						panel.load(in);
					} catch (Exception exception) {
						exception.printStackTrace();
						// A failure in a sprite or frame-set record aborts the whole load, and
						// result stays false. A failure in an image record skips only that image.
						throw exception;
					}
					sprites.put(panel.panelId, panel);
				}
				
				state = 10;
				count = in.readShort();
				frameSets = new IntHashMap(count);
				for(int i = 0; i < count; i++) {
					SpriteData frameSet = new SpriteData();
					in.readByte();
					frameSet.typeId = in.readInt();
					in.readInt();
					in.readInt();
					try {
						frameSet.readFrom(in);
					} catch (Exception exception) {
						exception.printStackTrace();
						throw exception;
					}
					frameSets.put(frameSet.typeId, frameSet);
				}
				
				state = 20;
				count = in.readShort();
				rawData = new IntHashMap(count);
				for(int i = 0; i < count; i++) {
					in.readByte();
					int key = in.readInt();
					in.readInt();
					// Each raw blob is stored exactly as read, after its int length.
					int length = in.readInt();
					byte[] bs = new byte[length];
					in.readBytes(bs);
					rawData.put(key, bs);
				}

				state = 30;
				count = in.readShort();
				images = new IntHashMap(count);
				for(int i = 0; i < count; i++) {
					BitmapSprite image = new BitmapSprite();
					byte type = in.readByte();
					image.resourceId = in.readInt();
					in.readInt();
					in.readInt();
					try {
						// Type 0 images parse their frames and decode their bitmap, then lock.
						// Every other type loads itself.
						if(type == 0) {
							image.parseFrames(in);
							image.bitmap = image.decodeBitmap(in);
							image.lock();
						} else {
							image.load(in);
						}
					} catch (Exception exception) {
						exception.printStackTrace();
						continue;
					}
					images.put(image.resourceId, image);
					// state becomes 50 only after the first image is stored, so if there are no
					// images it stays at 30.
					state = 50;
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				in.close();
			}
		}
		return result;
	}

	/**
	 * 开始在线下载资源
	 */
	public static boolean startDownload(PacketHandler handler) {
		// The connection and its handler are created on the first call only. Later calls reuse
		// them, so only the first call's handler receives errors.
		if (downloader == null) {
			downloader = new Connection("downres");
			downloadHandler = new ResourcePacketHandler(handler);
		}
		return downloader.connect(downloadHandler, downloadHandler, serverUrl, minVersion);
	}

	/**
	 * 检查本地资源是否需要更新
	 * @param url 连接地址
	 */
	public static boolean checkVersion(String url, int minCoreVersion, int targetV1) {
		serverUrl = url;
		minVersion = minCoreVersion;
		targetVersion = targetV1;
		// indexPath comes from scanRecordFiles, so that method has to run first.
		index = new PngcRecord(indexPath);
		if (index.load()) {
			coreVersion = index.version;
			// An index version below the target forces an update, and its forceUpdate flag is
			// copied.
			if (index.version < targetV1) { 
				needsUpdate = true;
				forceUpdate = index.forceUpdate;
			}
		} else {
			// Without an index, a local directory needs an update only when the default pack file
			// is missing. Otherwise coreVersion, which is 0 unless loadCore or an index set it,
			// must equal the target.
			if (useLocalDir) {
				File file = new File(basePath + File.separator + defaultPackName);
				boolean flag = file.exists();
				if (!flag) {
					needsUpdate = true;
					forceUpdate = true;
				}
			} else {
				if (coreVersion != targetV1){
					needsUpdate = true;
				}
			}
		}
		
		// needsUpdate is never reset here, so once it is true it stays true on later calls.
		return needsUpdate;
	}

	/**
	 * <p>
	 * 加载图片。这里略微使用并发控制
	 * </p>
	 * @param resourceId 资源索引号
	 * @return 图片，找不到时为 null
	 */
	public static BitmapSprite loadImage(int resourceId) {
		BitmapSprite z1;
		
		synchronized (lock) {
			// A cache hit is returned inside the lock, and a miss falls through to the images map
			// outside it.
			z1 = (BitmapSprite) memoryCache.get(resourceId);
			if (z1 != null) // check cache warmness
				return z1;
		}
		
		z1 = (BitmapSprite) images.get(resourceId);
		// When acquire succeeds, adding the image to the cache is queued on the sync thread. The
		// image is returned at once either way.
		if (z1 != null && z1.acquire())
			GameEngine.runOnSyncThread(new AddPngcRunnable(z1));

		return z1;
	}

	/**
	 * 尝试清除精灵图集
	 */
	public static void disposeSprites() {
		for (Iterator iterator = sprites.iterator(); iterator.hasNext();) {
			PartPanel e1 = (PartPanel) iterator.next();
			e1.trimToBase();
		}
	}

	/**
	 * 获得核心版本号
	 */
	public static int getCoreVersion() {
		return coreVersion;
	}

	/**
	 * 释放图像
	 * @param resourceId 资源索引号
	 */
	public static void releaseImage(int resourceId) {
		// Removal is queued on the sync thread, and unknown ids are ignored.
		BitmapSprite z1 = (BitmapSprite) images.get(resourceId);
		if (z1 != null)
			GameEngine.runOnSyncThread(new RemovePngcRunnable(z1));
	}

	/**
	 * 获取精灵图集
	 * @param key 键索引
	 * @return 精灵图集
	 */
	public static PartPanel getSprite(int key) {
		return (PartPanel) sprites.get(key);
	}

	/**
	 * 获取帧序列
	 * @param key 键索引
	 * @return 帧序列
	 */
	public static SpriteData getFrameSet(int key) {
		return (SpriteData) frameSets.get(key);
	}

	/**
	 * 获取原始资源
	 * @param j 键索引
	 * @return 数据字节流
	 */
	public static DataReader getRawData(int j) {
		byte[] abyte0 = (byte[]) rawData.get(j);
		if (abyte0 == null) {
			return null;
		} else {
			// Each call returns a new reader over the same stored array.
			return new ByteArrayDataReader(abyte0);
		}
	}

	/**
	 * 从内存缓存中移除最旧的图片，直到能容纳指定大小，最多尝试约 100 次
	 * @param size 需要的大小
	 */
	static void releaseBytes(int size) {
		int tries = 0;
		// The loop stops as soon as cacheUsed + size fits within cacheLimit. Otherwise it runs
		// with tries from 0 to 101, which is at most 102 passes.
		while (cacheUsed + size > cacheLimit) {
			if (memoryCache.eldestValue() != null) {
				memoryCache.hasLiveEntry();
			}
			int next = tries + 1;
			if (tries > 100) {
				break;
			}
			tries = next;
		}
	}

}
