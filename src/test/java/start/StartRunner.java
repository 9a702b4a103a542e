package start;

import android.app.Activity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher Activity under Robolectric against the stand-in servers, driven by an
 * input script. Its name keeps it out of the ordinary test run; it runs with
 * <pre>
 * mvn -q test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false \
 *     -Dstart.rules=stubs/rules/start.txt -Dstart.script=stubs/rules/start.script
 * </pre>
 * Other settings: start.activity (the Activity's class name, com.cyvolia.channel.ChannelRunnable
 * unless given) and start.out (the folder of the shots). The script holds one command a line;
 * '#' starting a word begins a comment, blank lines are skipped. Input goes to the Activity on
 * top (the game's, or an SDK screen) and its dialogs; after each command the Activities that the
 * program has asked for are started, as the system would, and a game Activity that has finished
 * is ended.
 * <pre>
 * tap X Y              a touch down and up
 * drag X1 Y1 X2 Y2     down, moves, up
 * type TEXT            the rest of the line into the focused input, then Done; ${code} in it is
 *                      the code that the SDK stand-in last sent to a phone
 * back                 the back key
 * wait MS              the game runs on for MS milliseconds
 * shot NAME            the screen saved as NAME.png
 * pay INDEX            the channel host's payment call, ChannelSdk.startPayment("selectMoney", INDEX)
 * bind TYPE            the SDK caller's start of BindMobilePhoneActivity with the extra type (1 to 5)
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

	@Test
	public void start() throws Exception {
		String rules = new String(Files.readAllBytes(Paths.get(System.getProperty("start.rules", "stubs/rules/start.txt"))),
				StandardCharsets.UTF_8);
		List<String> script = Files.readAllLines(Paths.get(System.getProperty("start.script", "stubs/rules/start.script")),
				StandardCharsets.UTF_8);
		File shots = new File(System.getProperty("start.out", new File(System.getProperty("java.io.tmpdir"), "start-shots").getPath()));
		System.out.println("[host] shots go to " + shots.getAbsolutePath());
		GameHost host = new GameHost(shots);
		try {
			host.startServers(rules);
			host.launch(Class.forName(System.getProperty("start.activity", "com.cyvolia.channel.ChannelRunnable"))
					.asSubclass(Activity.class));
			for (int n = 0; n < script.size(); n++) {
				String command = script.get(n).replaceFirst("(^|\\s)#.*", "").trim();
				if (!command.isEmpty()) {
					System.out.println("[script] " + command);
					run(host, command, n + 1);
					host.startAsked();
				}
			}
		} finally {
			host.stop();
		}
	}

	private static void run(GameHost host, String command, int lineNo) throws Exception {
		String[] w = command.split("\\s+");
		try {
			switch (w[0]) {
			case "tap":
				host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "drag":
				host.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
				break;
			case "type":
				host.type(command.substring(4).trim().replace("${code}", String.valueOf(host.code())));
				break;
			case "back":
				host.back();
				break;
			case "wait":
				host.pump(Long.parseLong(w[1]));
				break;
			case "shot":
				host.shot(w[1]);
				break;
			case "pay":
				host.pay(Integer.parseInt(w[1]));
				break;
			case "bind":
				host.bind(Integer.parseInt(w[1]));
				break;
			default:
				throw new IllegalArgumentException("unknown command");
			}
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			throw new IllegalArgumentException("script line " + lineNo + ": " + command + ": " + e.getMessage(), e);
		}
	}
}
