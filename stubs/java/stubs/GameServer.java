package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server (the platform link and the game link): a small loopback server
 * that speaks the client's framing and answers each request from a plain text rules file. It
 * computes none of the game's rules; what it sends is what the rules file says.
 * <p>
 * Framing, both ways, big-endian: int length (type + id + body, so body length + 3), byte type,
 * short id, body. Strings are a short length and modified UTF-8.
 * <p>
 * Rules file format, one directive a line, '#' starts a comment:
 * <pre>
 * connect            the packets below go to each link as soon as it connects
 * on ID              the packets below answer each request with this id, in order; packets
 *                    with other ids placed here are pushes that follow the reply. A second
 *                    'on' for the same id answers the second such request, and so on; the
 *                    last one answers every request after it
 * send ID FIELDS...  one packet: its id, then its fields in order
 *   FIELDS...        a line that starts with a field goes on with the packet above it
 * </pre>
 * A field is a type and a value: {@code byte N}, {@code bool true|false}, {@code short N},
 * {@code int N}, {@code long N}, {@code utf "text"} (a single word needs no quotes; \" and \\
 * escape). Repeats are written out one by one. {@code ${port}} anywhere in the file stands for
 * the port the server listens on, so a server list can point the game link back at it. A reply
 * carries the type byte of its request; packets pushed on connect carry type 4.
 * <p>
 * Run alone: {@code java stubs/java/stubs/GameServer.java RULES PORT} (PORT 0 takes any free
 * one); in-process: {@code new GameServer(rulesText, port).start()}, then getPort, getLog, stop.
 */
public final class GameServer {
	/** One packet to send: id and encoded body. */
	static final class Reply {
		final int id;
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(body);

		Reply(int id) {
			this.id = id;
		}
	}

	private final String rules;
	private final int requestedPort;
	private final List<Reply> onConnect = new ArrayList<>();
	private final Map<Integer, List<List<Reply>>> onRequest = new HashMap<>();
	private final Map<Integer, Integer> requestCount = new HashMap<>();
	private final List<String> log = new ArrayList<>();
	private final List<Socket> links = new ArrayList<>();
	private PrintStream echo;
	private ServerSocket server;
	private int linkCount;

	public GameServer(String rules, int port) {
		this.rules = rules;
		this.requestedPort = port;
	}

	/** Also prints each log line to the given stream as it happens. */
	public void setEcho(PrintStream echo) {
		this.echo = echo;
	}

	/** Binds to loopback, reads the rules with ${port} filled in and starts accepting links. */
	public synchronized void start() throws IOException {
		server = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
		try {
			parse(rules.replace("${port}", String.valueOf(server.getLocalPort())));
		} catch (IllegalArgumentException e) {
			server.close();
			throw e;
		}
		Thread accept = new Thread(this::acceptLoop, "game server stand-in");
		accept.setDaemon(true);
		accept.start();
		log("listening on port " + server.getLocalPort());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Log lines so far: links opened and closed, each packet received and sent. */
	public List<String> getLog() {
		synchronized (log) {
			return new ArrayList<>(log);
		}
	}

	public synchronized void stop() {
		try {
			if (server != null) {
				server.close();
			}
			for (Socket s : links) {
				s.close();
			}
		} catch (IOException e) {
			log("stop: " + e);
		}
	}

	private void log(String line) {
		synchronized (log) {
			log.add(line);
		}
		if (echo != null) {
			echo.println("[server] " + line);
		}
	}

	private void parse(String text) {
		List<Reply> block = null;
		Reply last = null;
		String[] lines = text.split("\r?\n");
		for (int n = 0; n < lines.length; n++) {
			List<String> words = split(lines[n], n + 1);
			if (words.isEmpty()) {
				continue;
			}
			String head = words.get(0);
			try {
				if (head.equals("connect") && words.size() == 1) {
					block = onConnect;
				} else if (head.equals("on") && words.size() == 2) {
					block = new ArrayList<>();
					onRequest.computeIfAbsent(Integer.parseInt(words.get(1)), k -> new ArrayList<>()).add(block);
				} else if (head.equals("send") && words.size() >= 2 && block != null) {
					last = new Reply(Integer.parseInt(words.get(1)));
					block.add(last);
					writeFields(last, words.subList(2, words.size()));
				} else if (last != null && !head.equals("send")) {
					writeFields(last, words);
				} else {
					throw new IllegalArgumentException("unexpected " + head);
				}
			} catch (RuntimeException | IOException e) {
				throw new IllegalArgumentException("rules line " + (n + 1) + ": " + e.getMessage(), e);
			}
		}
	}

	private static void writeFields(Reply r, List<String> words) throws IOException {
		if (words.size() % 2 != 0) {
			throw new IllegalArgumentException("a field needs a type and a value");
		}
		for (int i = 0; i < words.size(); i += 2) {
			String value = words.get(i + 1);
			switch (words.get(i)) {
				case "byte": r.out.writeByte(Integer.parseInt(value)); break;
				case "bool": r.out.writeBoolean(Boolean.parseBoolean(value)); break;
				case "short": r.out.writeShort(Integer.parseInt(value)); break;
				case "int": r.out.writeInt(Integer.parseInt(value)); break;
				case "long": r.out.writeLong(Long.parseLong(value)); break;
				case "utf": r.out.writeUTF(value); break;
				default: throw new IllegalArgumentException("unknown field type " + words.get(i));
			}
		}
	}

	/** Splits a line into words; a quoted word may hold spaces, \" and \\. */
	private static List<String> split(String line, int lineNo) {
		List<String> words = new ArrayList<>();
		int i = 0;
		while (i < line.length()) {
			char c = line.charAt(i);
			if (c == '#') {
				break;
			} else if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '"') {
				StringBuilder sb = new StringBuilder();
				i++;
				while (i < line.length() && line.charAt(i) != '"') {
					if (line.charAt(i) == '\\' && i + 1 < line.length()) {
						i++;
					}
					sb.append(line.charAt(i++));
				}
				if (i >= line.length()) {
					throw new IllegalArgumentException("rules line " + lineNo + ": unclosed quote");
				}
				i++;
				words.add(sb.toString());
			} else {
				int start = i;
				while (i < line.length() && !Character.isWhitespace(line.charAt(i))) {
					i++;
				}
				words.add(line.substring(start, i));
			}
		}
		return words;
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				int link;
				synchronized (this) {
					links.add(s);
					link = ++linkCount;
				}
				Thread t = new Thread(() -> serve(s, link), "game server link " + link);
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!server.isClosed()) {
					log("accept: " + e);
				}
			}
		}
	}

	private void serve(Socket s, int link) {
		log("link " + link + " open");
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			send(out, link, 4, onConnect);
			while (true) {
				int length = in.readInt();
				int type = in.readByte();
				int id = in.readShort() & 0xffff;
				in.readFully(new byte[length - 3]);
				log("recv link " + link + " type " + type + " id " + id + " len " + (length - 3));
				List<List<Reply>> answers = onRequest.get(id);
				if (answers == null) {
					log("no rule for id " + id);
				} else {
					int n;
					synchronized (requestCount) {
						n = requestCount.merge(id, 1, Integer::sum) - 1;
					}
					send(out, link, type, answers.get(Math.min(n, answers.size() - 1)));
				}
			}
		} catch (EOFException e) {
			log("link " + link + " closed by client");
		} catch (IOException e) {
			log("link " + link + " closed: " + e.getMessage());
		}
	}

	private void send(OutputStream out, int link, int type, List<Reply> replies) throws IOException {
		for (Reply r : replies) {
			byte[] body = r.body.toByteArray();
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(frame);
			d.writeInt(body.length + 3);
			d.writeByte(type);
			d.writeShort(r.id);
			d.write(body);
			out.write(frame.toByteArray());
			out.flush();
			log("send link " + link + " type " + type + " id " + r.id + " len " + body.length);
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: java stubs/java/stubs/GameServer.java RULES PORT");
			System.exit(2);
		}
		String text = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
		GameServer gs = new GameServer(text, Integer.parseInt(args[1]));
		gs.setEcho(System.out);
		gs.start();
		Thread.currentThread().join();
	}

	/** Pushes the packets of a rules block ("send" lines) to the link that opened last, as the server would unasked. */
	public void push(String packets) throws IOException {
		GameServer block = new GameServer("", 0);
		block.parse("connect\n" + packets);
		Socket link;
		synchronized (this) {
			link = links.get(links.size() - 1);
		}
		send(link.getOutputStream(), linkCount, 4, block.onConnect);
	}
}
