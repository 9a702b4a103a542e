package start;

import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.TextField;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.solnonia.MessageDialog;
import com.solnonia.connection.MapScene;
import com.solnonia.ui.TextPanel;

import java.lang.reflect.Field;
import java.util.List;

/**
 * What a player sees on the game's own widgets: a widget found by the text it shows, tapped where
 * it is laid out, the texts of the toasts and of the HUD's chat strip, and what the stand-in logged.
 */
final class Ui {
	private Ui() {
	}

	/** A field of the game's, whatever its access; a static one when owner is a class. */
	static Object field(Object owner, String name) throws ReflectiveOperationException {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		while (true) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner instanceof Class ? null : owner);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
				if (type == null) {
					throw e;
				}
			}
		}
	}

	/** The text one widget shows itself, or null. */
	static String own(Container c) {
		return c instanceof TextWidget ? ((TextWidget) c).getText() : c instanceof TextPanel ? ((TextPanel) c).getText()
				: c instanceof TextField ? ((TextField) c).getText() : null;
	}

	/** The first visible widget under root that shows exactly this text, or null. */
	static Container find(Container root, String text) {
		if (!root.isVisible()) {
			return null;
		}
		if (text.equals(own(root))) {
			return root;
		}
		for (int i = root.getChildCount() - 1; i >= 0; i--) {
			Container found = find(root.getChild(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The widget showing this text on the topmost screen or dialog that shows it, or null. */
	static Container find(String text) throws ReflectiveOperationException {
		List<?> layers = (List<?>) field(GameEngine.getSceneManager(), "layers");
		for (int l = layers.size() - 1; l >= 0; l--) {
			List<?> widgets = (List<?>) field(layers.get(l), "widgets");
			for (int w = widgets.size() - 1; w >= 0; w--) {
				Container found = find((Container) widgets.get(w), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the game until no loading dialog shows (at most 2 s), as a player waits to tap. */
	static void settle(GameHost host) {
		host.pumpUntil(2000, () -> !MessageDialog.isLoading());
	}

	/** A tap on the middle of a widget, its place found through its parents, once nothing loads. */
	static void tap(GameHost host, Container c) {
		settle(host);
		int x = c.getWidth() / 2, y = c.getHeight() / 2;
		for (Container p = c; p != null; p = p.getParent()) {
			x += p.getX();
			y += p.getY();
		}
		host.tap(x, y);
	}

	/** A tap on what shows this text on the topmost screen or dialog; false when nothing does. */
	static boolean tap(GameHost host, String text) throws ReflectiveOperationException {
		Container c = find(text);
		if (c != null) {
			tap(host, c);
		}
		return c != null;
	}

	/** A tap on what shows this text under root; false when nothing does. */
	static boolean tap(GameHost host, Container root, String text) {
		Container c = find(root, text);
		if (c != null) {
			tap(host, c);
		}
		return c != null;
	}

	/** Runs the game until a toast shows this text (at most ms); whether one did. */
	static boolean toast(GameHost host, String text, long ms) {
		return host.pumpUntil(ms, () -> Toasts.shown().contains(text));
	}

	/** The lines the HUD's chat strip shows, newest first. */
	static String strip() throws ReflectiveOperationException {
		StringBuilder sb = new StringBuilder();
		for (Object line : (List<?>) field(MapScene.uiManager.messagePanel, "messages")) {
			if (line != null) {
				sb.append(GameHost.text((Container) line)).append('\n');
			}
		}
		return sb.toString();
	}

	/** The body length of the last request with this id that the stand-in logged, -1 for none. */
	static int length(GameHost host, int id) {
		int length = -1;
		for (String line : host.server.getLog()) {
			if (line.startsWith("recv ") && line.contains(" id " + id + " len ")) {
				length = Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
			}
		}
		return length;
	}
}
