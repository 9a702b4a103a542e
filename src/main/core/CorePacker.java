/*
 * Reads a line-based text description of panels, sprites, raw blobs and images and packs it into
 * two binary files with big-endian fields. main splits each line into words and feeds line().
 * line() opens a record, writes parts or frames into the open record's body through out, and
 * closes the previous record by calling finish() whenever a new top-level directive starts.
 * finish() moves each closed record into one of four section buffers and counts it, and core()
 * then writes the version and those sections, each led by its count. An image writes a descriptor
 * into images and, once for each distinct size, cell layout and look list, a generated PNG into
 * pack, whose offset the descriptor stores.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Build-time packer: turns core.txt into the engine's resource file core.png and the placeholder
 * pixels pack0.png, in the order and fields that ResourceStore.loadCore, PartPanel.load,
 * SpriteData.readFrom, BitmapSprite.load and AddPngcRunnable read (all big-endian).
 * <p>
 * Usage: {@code java src/main/core/CorePacker.java src/main/core/core.txt OUTDIR}
 * <p>
 * The format of core.txt is described at its top.
 */
public final class CorePacker {
	/** Part kinds: type code and the fields that part's reader takes (b s i l z u). */
	static final Map<String, Object[]> PARTS = new HashMap<>();
	static {
		// Layout letters match write(): b byte, s short, i int read through a long literal, l
		// long, z boolean, u modified-UTF string; a part line gives exactly one value for each
		// letter after its id.
		PARTS.put("ViewGroup2", new Object[] {0, "ssss"});
		PARTS.put("ImageWidget", new Object[] {5, "sssss"});
		PARTS.put("PlaceholderView", new Object[] {20, "iiiiss"});
		PARTS.put("TextWidget", new Object[] {24, "ssbbiu"});
		PARTS.put("ValueBar", new Object[] {23, "sssss"});
		PARTS.put("SpriteView", new Object[] {50, "iiibb"});
		PARTS.put("FillRect", new Object[] {51, "iiiii"});
		PARTS.put("TextField", new Object[] {80, "iiiizbsbbuu"});
		PARTS.put("PartButton", new Object[] {81, "ssssbbs"});
		PARTS.put("AppPart", new Object[] {82, "ssssbssssbbs"});
	}

	/** Placeholder colours by kind (RGB; the engine decodes pack0 as RGB_565). */
	static final Map<String, Integer> COLOURS = new HashMap<>();
	static {
		// Colours are 24-bit RGB values passed to setRGB on a TYPE_INT_RGB image; placeholder()
		// rejects any look whose kind is not a key here.
		COLOURS.put("background", 0x1B2838);
		COLOURS.put("panel", 0x4A3C2A);
		COLOURS.put("button", 0x2F5F9F);
		COLOURS.put("pressed", 0xC06A1E);
		COLOURS.put("checked", 0x2E8B57);
		COLOURS.put("disabled", 0x6E6E6E);
		COLOURS.put("icon", 0x7B3FA0);
		COLOURS.put("bar", 0xB8962E);
		COLOURS.put("mark", 0xE0D040);
		COLOURS.put("field", 0x141414);
	}

	/** 5x7 capitals for the words on buttons: seven rows a letter, each a base-32 digit. */
	static final String[] LETTERS = {"ehhvhhh", "uhhuhhu", "ehggghe", "uhhhhhu", "vgguggv", "vgguggg",
			"ehgnhhf", "hhhvhhh", "e44444e", "72222ic", "hikokih", "ggggggv", "hrllhhh", "hhpljhh",
			"ehhhhhe", "uhhuggg", "ehhhlid", "uhhukih", "fgge11u", "v444444", "hhhhhhe", "hhhhha4",
			"hhhllla", "hha4ahh", "hha4444", "v1248gv"};

	/**
	 * Section buffers filled by finish() and image(); they hold only the records, because core()
	 * writes each count in front of its section.
	 */
	final ByteArrayOutputStream panels = new ByteArrayOutputStream();
	final ByteArrayOutputStream sprites = new ByteArrayOutputStream();
	final ByteArrayOutputStream raws = new ByteArrayOutputStream();
	final ByteArrayOutputStream images = new ByteArrayOutputStream();
	final ByteArrayOutputStream pack = new ByteArrayOutputStream();
	/**
	 * Maps a key built from an image's size, cells and looks to the offset of its entry in pack,
	 * so identical placeholders are stored once and shared by several image ids.
	 */
	final Map<String, Integer> packed = new HashMap<>();
	/**
	 * Set by a version line; it stays 0 when the file has none.
	 */
	int version;
	/**
	 * One per closed record of each section; core() writes them with writeShort, which keeps only
	 * the low 16 bits.
	 */
	int panelCount, spriteCount, rawCount, imageCount;

	/** The record being read: a panel or sprite body, or a raw blob; a sprite's texture list. */
	ByteArrayOutputStream body, header, seqHead;
	/**
	 * Collects the finished sequences of the open sprite; finish() copies and then resets it, so
	 * it is empty again when the next sprite starts.
	 */
	final ByteArrayOutputStream seqBody = new ByteArrayOutputStream();
	/**
	 * Writes into body of the open record and is replaced by open() for each panel, sprite or raw
	 * record; image lines do not use it.
	 */
	DataOutputStream out;
	/**
	 * Kind of the open record (panel, sprite or raw), or null when none is open; need() and
	 * finish() test it.
	 */
	String record;
	/**
	 * partCount counts a panel's parts and is written as one byte; seqCount counts a sprite's
	 * sequences; seqParts counts the frames of the open sequence; panelW and panelH come from the
	 * panel line.
	 */
	int recordId, partCount, seqCount, seqParts, panelW, panelH;

	public static void main(String[] args) throws IOException {
		// Exactly two arguments: the text file and the output directory, which is created if
		// missing.
		if (args.length != 2) {
			System.err.println("usage: java CorePacker.java core.txt OUTDIR");
			System.exit(2);
		}
		CorePacker p = new CorePacker();
		List<String> lines = Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8);
		for (int n = 0; n < lines.size(); n++) {
			// Any RuntimeException from a line, including NumberFormatException or
			// IndexOutOfBoundsException for missing words, is rethrown with the file name and
			// 1-based line number in front.
			try {
				p.line(split(lines.get(n)));
			} catch (RuntimeException e) {
				throw new IllegalArgumentException(args[0] + ":" + (n + 1) + ": " + e.getMessage(), e);
			}
		}
		// Closes the last record; without this call the final panel, sprite or raw blob would
		// never reach its section.
		p.finish();
		Path dir = Paths.get(args[1]);
		Files.createDirectories(dir);
		// core.png holds the packed sections rather than PNG data; only the entries inside
		// pack0.png carry real PNG bytes.
		Files.write(dir.resolve("core.png"), p.core());
		Files.write(dir.resolve("pack0.png"), p.pack.toByteArray());
	}

	/**
	 * Dispatches one split line by its first word; blank and comment-only lines give an empty list
	 * and are skipped.
	 */
	void line(List<String> w) throws IOException {
		if (w.isEmpty()) {
			return;
		}
		String head = w.get(0);
		switch (head) {
			case "version":
				// Integer.decode accepts decimal, 0x hex and leading-zero octal with an optional
				// sign, here and for the numbers below, so 010 reads as 8.
				version = Integer.decode(w.get(1));
				break;
			case "panel":
				// Each top-level directive first closes the open record, so a record ends where
				// the next one starts.
				finish();
				open("panel", w);
				// panel ID W H: the size is kept here and written by finish() in the panel's
				// header.
				panelW = Integer.decode(w.get(2));
				panelH = Integer.decode(w.get(3));
				break;
			case "sprite":
				finish();
				open("sprite", w);
				// sprite ID textures T1 T2 ...: the header is a short count of texture ids
				// followed by each id as a short, so sprite 5 textures 3 4 gives 2, 3, 4.
				if (!w.get(2).equals("textures")) {
					throw new IllegalArgumentException("sprite ID textures ID...");
				}
				header = new ByteArrayOutputStream();
				DataOutputStream h = new DataOutputStream(header);
				h.writeShort(w.size() - 3);
				for (String t : w.subList(3, w.size())) {
					h.writeShort(Integer.decode(t));
				}
				break;
			case "sequence":
				// sequence TYPE V1 V2 ... closes any open sequence first, then keeps a header of
				// the type byte, a byte count of values and each value as a short; frames that
				// follow go into body.
				need("sprite");
				endSequence();
				seqCount++;
				seqHead = new ByteArrayOutputStream();
				DataOutputStream sh = new DataOutputStream(seqHead);
				sh.writeByte(Integer.decode(w.get(1)));
				sh.writeByte(w.size() - 2);
				for (String v : w.subList(2, w.size())) {
					sh.writeShort(Integer.decode(v));
				}
				break;
			case "frame":
				need("sprite");
				// A frame needs an open sequence and draw as its tenth word, after 8 values, and
				// the draw list must come in whole groups of five; a 15-word line has one group.
				if (seqHead == null || w.indexOf("draw") != 9 || (w.size() - 10) % 5 != 0) {
					throw new IllegalArgumentException("frame (in a sequence) takes 8 values, then draw and groups of 5");
				}
				seqParts++;
				for (String v : w.subList(1, 9)) {
					out.writeShort(Integer.decode(v));
				}
				// A zero byte follows the eight values, then the count of draw values (not groups)
				// as a short, then each value; one group gives a count of 5.
				out.writeByte(0);
				out.writeShort(w.size() - 10);
				for (String v : w.subList(10, w.size())) {
					out.writeShort(Integer.decode(v));
				}
				break;
			case "raw":
				finish();
				open("raw", w);
				// raw ID TYPE VALUE ...: fields may start on the raw line and continue on later
				// lines, which the default branch passes to fields() while record is raw.
				fields(w.subList(2, w.size()));
				break;
			case "image":
				finish();
				// An image is written at once rather than kept as an open record; the finish()
				// before it leaves record null, so a part line after it fails need().
				image(w);
				break;
			default:
				if (PARTS.containsKey(head)) {
					need("panel");
					Object[] kind = PARTS.get(head);
					String layout = (String) kind[1];
					// Only codes 81 and above may be one word short; a PartButton has 7 layout
					// letters, so its 8-word line becomes 9 words. w.add works because split
					// returns an ArrayList.
					if ((Integer) kind[0] >= 81 && w.size() == layout.length() + 1) {
						w.add("-1"); // a button's image, its last value, left out: none
					}
					// The part name and id plus one word for each layout letter, so an ImageWidget
					// with 5 letters needs 7 words.
					if (w.size() != layout.length() + 2) {
						throw new IllegalArgumentException(head + " takes an id and " + layout.length() + " values");
					}
					partCount++;
					// Each part is its type code as a byte, its id as a short, then its values in
					// layout order.
					out.writeByte((Integer) kind[0]);
					out.writeShort(Integer.decode(w.get(1)));
					for (int i = 0; i < layout.length(); i++) {
						write(layout.charAt(i), w.get(i + 2));
					}
				} else if ("raw".equals(record)) {
					// Continuation line of a raw blob: the whole line, first word included, is
					// read as type/value pairs.
					fields(w);
				} else {
					throw new IllegalArgumentException("unknown directive " + head);
				}
		}
	}

	/**
	 * Starts a new record with a fresh body and out; panelW, panelH and header are not reset here.
	 */
	void open(String kind, List<String> w) throws IOException {
		record = kind;
		recordId = Integer.decode(w.get(1));
		partCount = 0;
		seqCount = 0;
		body = new ByteArrayOutputStream();
		out = new DataOutputStream(body);
	}

	/** Writes the open sequence: its type, values and part count, then its frames. */
	void endSequence() throws IOException {
		// With no open sequence nothing is written; the sequence's frames were written to body, so
		// body is moved into seqBody after the header and then emptied for the next sequence.
		if (seqHead != null) {
			DataOutputStream d = new DataOutputStream(seqBody);
			d.write(seqHead.toByteArray());
			// The frame count goes between the header and the frames.
			d.writeShort(seqParts);
			d.write(body.toByteArray());
			body.reset();
		}
		seqHead = null;
		seqParts = 0;
	}

	/**
	 * Rejects a directive unless the open record is of the given kind; after finish() record is
	 * null, so these directives also fail between records.
	 */
	void need(String kind) {
		if (!kind.equals(record)) {
			throw new IllegalArgumentException("only inside a " + kind);
		}
	}

	/** Ends the open record and appends it to its section. */
	void finish() throws IOException {
		// Called by every top-level directive and once at the end; with no open record it does
		// nothing, so repeated calls do no harm.
		if (record == null) {
			return;
		}
		byte[] data = body.toByteArray();
		if (record.equals("panel")) {
			DataOutputStream d = new DataOutputStream(panels);
			// Each record starts with 13 bytes: kind byte 0, the id, an int 0 and a last int,
			// which is 0 for panels and sprites and the body length for raw blobs.
			recordHeader(d, 0, recordId, 0);
			d.writeByte(partCount);
			d.writeShort(panelW);
			d.writeShort(panelH);
			d.write(data);
			panelCount++;
		} else if (record.equals("sprite")) {
			// Flushes the last sequence; the sprite's data is the sequences gathered in seqBody,
			// because endSequence leaves body empty.
			endSequence();
			data = seqBody.toByteArray();
			seqBody.reset();
			DataOutputStream d = new DataOutputStream(sprites);
			recordHeader(d, 0, recordId, 0);
			d.write(header.toByteArray());
			d.writeByte(seqCount);
			d.write(data);
			spriteCount++;
		} else {
			DataOutputStream d = new DataOutputStream(raws);
			// A raw blob stores its length; the fields byte 1 short 2 make 3 bytes, so last is 3.
			recordHeader(d, 0, recordId, data.length);
			d.write(data);
			rawCount++;
		}
		// No record is open now, so finish() does nothing until open() runs again.
		record = null;
	}

	/**
	 * Every caller shown passes kind 0, and the second int is always 0.
	 */
	static void recordHeader(DataOutputStream d, int kind, int id, int last) throws IOException {
		d.writeByte(kind);
		d.writeInt(id);
		d.writeInt(0);
		d.writeInt(last);
	}

	/** image ID W H KIND... [grid CW CH | rects X Y W H ...] [cells KIND[/WORD]...] */
	void image(List<String> w) throws IOException {
		// Reads the image size; the cell list and the frame data are then built by one of the two
		// layouts below.
		int id = Integer.decode(w.get(1));
		int width = Integer.decode(w.get(2));
		int height = Integer.decode(w.get(3));
		int i = 4;
		List<int[]> cells = new ArrayList<>();
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		DataOutputStream f = new DataOutputStream(frames);
		// rects: groups of four numbers X Y W H, read until the cells word or until fewer than
		// four words remain; the frame data is a 0 byte, a byte count of rectangles and each
		// rectangle as four shorts.
		if (i < w.size() && w.get(i).equals("rects")) {
			i++;
			while (i + 3 < w.size() && !w.get(i).equals("cells")) {
				cells.add(new int[] {Integer.decode(w.get(i)), Integer.decode(w.get(i + 1)),
						Integer.decode(w.get(i + 2)), Integer.decode(w.get(i + 3))});
				i += 4;
			}
			f.writeByte(0);
			f.writeByte(cells.size());
			for (int[] c : cells) {
				for (int v : c) {
					f.writeShort(v);
				}
			}
		} else {
			// A grid; by default three by three cells, so a stretched image has corners, edges
			// and a middle (PlatformGraphics.drawNineSlice).
			int cw = width / 3, ch = height / 3;
			// grid CW CH replaces the default cell size; a 90x30 image without grid gets 30 by 10
			// cells.
			if (i < w.size() && w.get(i).equals("grid")) {
				cw = Integer.decode(w.get(i + 1));
				ch = Integer.decode(w.get(i + 2));
				i += 3;
			}
			// An image narrower or lower than 3 pixels gets a default cell of 0 and is rejected
			// unless grid is given.
			if (cw < 1 || ch < 1) {
				throw new IllegalArgumentException("empty cells in image " + id);
			}
			// Cells run row by row, left to right, and only whole cells count; a 100-wide image
			// with 30-wide cells gets three per row and leaves 10 pixels unused.
			for (int y = 0; y + ch <= height; y += ch) {
				for (int x = 0; x + cw <= width; x += cw) {
					cells.add(new int[] {x, y, cw, ch});
				}
			}
			// A -1 byte marks the grid layout, followed by the cell size as two shorts.
			f.writeByte(-1);
			f.writeShort(cw);
			f.writeShort(ch);
		}
		// Both layouts must end with the cells word; if no looks follow it, placeholder() fails as
		// soon as there is any cell.
		if (i >= w.size() || !w.get(i).equals("cells")) {
			throw new IllegalArgumentException("image ID W H [grid CW CH | rects ...] cells KIND[/WORD]...");
		}
		List<String> looks = w.subList(i + 1, w.size());
		// The key covers everything that shapes the pixels but not the id, so two images with the
		// same size, cells and looks share one pack entry, stored under the first id.
		String key = width + "x" + height + " " + Arrays.deepToString(cells.toArray()) + " " + looks;
		Integer offset = packed.get(key);
		if (offset == null) {
			// The offset is pack's size before the entry, so it points at the entry's 13-byte
			// header, not at the PNG bytes.
			offset = pack.size();
			packed.put(key, offset);
			byte[] png = placeholder(width, height, cells, looks);
			DataOutputStream p = new DataOutputStream(pack);
			// Same 13-byte layout as recordHeader, with the PNG length as the last int.
			p.writeByte(0);
			p.writeInt(id);
			p.writeInt(0);
			p.writeInt(png.length);
			p.write(png);
		}
		DataOutputStream d = new DataOutputStream(images);
		// The descriptor: kind byte 1, the id, two zero ints, a zero short, the pack offset, width
		// and height as shorts, then the frame data built above.
		d.writeByte(1);
		d.writeInt(id);
		d.writeInt(0);
		d.writeInt(0);
		d.writeShort(0);
		d.writeInt(offset);
		d.writeShort(width);
		d.writeShort(height);
		d.write(frames.toByteArray());
		imageCount++;
	}

	/** A solid rectangle a cell in its kind's colour, with the cell's word in the middle. */
	static byte[] placeholder(int width, int height, List<int[]> cells, List<String> looks) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int c = 0; c < cells.size(); c++) {
			// Each cell takes the look at its own index, and cells past the end of the list repeat
			// the last one; with looks bar and button/OK over four cells, cells 2 and 3 reuse
			// button without the word, because the word is blanked once c reaches looks.size().
			String look = looks.get(Math.min(c, looks.size() - 1));
			int slash = look.indexOf('/');
			String kind = slash < 0 ? look : look.substring(0, slash);
			// Underscores in a word stand for spaces, since split breaks unquoted words at
			// whitespace.
			String word = slash < 0 || c >= looks.size() ? "" : look.substring(slash + 1).replace('_', ' ');
			Integer colour = COLOURS.get(kind);
			if (colour == null) {
				throw new IllegalArgumentException("unknown image kind " + kind);
			}
			int[] r = cells.get(c);
			for (int y = r[1]; y < r[1] + r[3]; y++) {
				for (int x = r[0]; x < r[0] + r[2]; x++) {
					img.setRGB(x, y, colour);
				}
			}
			// Black ink on bar and mark, white on every other kind.
			int ink = kind.equals("bar") || kind.equals("mark") ? 0x000000 : 0xFFFFFF;
			// Letters are 5x7 on a 6-pixel pitch, and the scale, from 1 to 3, is the largest that
			// keeps the word within 90% of the cell width and 80% of its height using integer
			// division. For a 100x30 cell and a 4-letter word, 100*9/10/24 = 3 and 30*8/10/7 = 3,
			// so the scale is 3.
			int scale = Math.max(1, Math.min(Math.min(3, r[2] * 9 / 10 / Math.max(1, 6 * word.length())), r[3] * 8 / 10 / 7));
			// Centres the word, whose width is 6 per letter less the trailing gap, times scale; in
			// the example 23*3 = 69 pixels, so x0 is 15 into the cell and y0 is (30-21)/2 = 4.
			int x0 = r[0] + (r[2] - (6 * word.length() - 1) * scale) / 2;
			int y0 = r[1] + (r[3] - 7 * scale) / 2;
			for (int k = 0; k < word.length(); k++) {
				char ch = word.charAt(k);
				// Only capitals A to Z are drawn; spaces and other characters still take their
				// 6-pixel slot.
				if (ch < 'A' || ch > 'Z') {
					continue;
				}
				String rows = LETTERS[ch - 'A'];
				for (int row = 0; row < 7; row++) {
					// Each row is a base-32 digit whose five low bits are the columns, with bit 16
					// as the leftmost.
					int bits = Character.digit(rows.charAt(row), 32);
					for (int col = 0; col < 5; col++) {
						if ((bits & (16 >> col)) != 0) {
							// Each set bit becomes a scale-by-scale square, and pixels outside the
							// cell are dropped, so a word too long even at scale 1 stays within
							// its cell.
							for (int d = 0; d < scale * scale; d++) {
								int px = x0 + (k * 6 + col) * scale + d % scale;
								int py = y0 + row * scale + d / scale;
								if (px >= r[0] && px < r[0] + r[2] && py >= r[1] && py < r[1] + r[3]) {
									img.setRGB(px, py, ink);
								}
							}
						}
					}
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// ImageIO's PNG writer produces the bytes stored after each pack entry's header.
		ImageIO.write(img, "png", png);
		return png.toByteArray();
	}

	/** Typed fields of a raw blob: byte N, bool B, short N, int N, long N, utf "text". */
	void fields(List<String> w) throws IOException {
		// Words come in type/value pairs; an odd count means a value is missing.
		if (w.size() % 2 != 0) {
			throw new IllegalArgumentException("a field needs a type and a value");
		}
		for (int i = 0; i < w.size(); i += 2) {
			String type = w.get(i);
			// The type's index picks the matching letter in bsilzu, so int maps to i and bool to
			// z.
			int at = Arrays.asList("byte", "short", "int", "long", "bool", "utf").indexOf(type);
			if (at < 0) {
				throw new IllegalArgumentException("unknown field type " + type);
			}
			write("bsilzu".charAt(at), w.get(i + 1));
		}
	}

	void write(char type, String value) throws IOException {
		switch (type) {
			// writeByte and writeShort keep only the low 8 or 16 bits, so 255 and -1 write the
			// same byte.
			case 'b': out.writeByte(Integer.decode(value)); break;
			case 's': out.writeShort(Integer.decode(value)); break;
			// Ints go through Long.decode so unsigned literals such as 0xFFFFFFFF are accepted;
			// the cast keeps the low 32 bits, giving -1 here.
			case 'i': out.writeInt((int) (long) Long.decode(value)); break;
			case 'l': out.writeLong(Long.decode(value)); break;
			// Boolean.parseBoolean gives true only for the word true in any letter case; any other
			// word writes false.
			case 'z': out.writeBoolean(Boolean.parseBoolean(value)); break;
			// Anything else, such as u in a part layout, uses writeUTF: a 2-byte length, then
			// modified UTF-8.
			default: out.writeUTF(value);
		}
	}

	/**
	 * A zero byte and the version come first, then the sections in fixed order (panels, sprites,
	 * raws, images), each led by its count as a short.
	 */
	byte[] core() throws IOException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(all);
		d.writeByte(0);
		d.writeInt(version);
		d.writeShort(panelCount);
		d.write(panels.toByteArray());
		d.writeShort(spriteCount);
		d.write(sprites.toByteArray());
		d.writeShort(rawCount);
		d.write(raws.toByteArray());
		d.writeShort(imageCount);
		d.write(images.toByteArray());
		return all.toByteArray();
	}

	/** Splits a line into words; '#' starts a comment, a quoted word may hold spaces, \" and \\. */
	static List<String> split(String line) {
		List<String> words = new ArrayList<>();
		int i = 0;
		while (i < line.length()) {
			char c = line.charAt(i);
			// A # ends the line only outside quotes, so a quoted word may contain one.
			if (c == '#') {
				break;
			} else if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '"') {
				StringBuilder sb = new StringBuilder();
				for (i++; i < line.length() && line.charAt(i) != '"'; i++) {
					// A backslash takes the next character as it is, so \" keeps a quote and \\
					// keeps a backslash; a backslash as the last character leaves the quote
					// unclosed.
					if (line.charAt(i) == '\\' && i + 1 < line.length()) {
						i++;
					}
					sb.append(line.charAt(i));
				}
				if (i >= line.length()) {
					throw new IllegalArgumentException("unclosed quote");
				}
				i++;
				// A quoted word may be empty, so "" yields an empty word, which runs of whitespace
				// never do.
				words.add(sb.toString());
			} else {
				int start = i;
				while (i < line.length() && !Character.isWhitespace(line.charAt(i))) {
					i++;
				}
				// An unquoted word runs to the next whitespace, so a quote inside it, as in a"b,
				// is kept as it is.
				words.add(line.substring(start, i));
			}
		}
		return words;
	}
}
