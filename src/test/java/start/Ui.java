package start;

import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.solnonia.ToastQueue;
import com.solnonia.ui.TextPanel;

import java.lang.reflect.Field;
import java.util.List;

/**
 * What a player sees on the game's own widgets: a widget found by the text it shows, tapped where
 * it was last drawn, and the texts of the toasts showing.
 */
final class Ui {
	private Ui() {
	}

	/** The text one widget shows itself, or null. */
	static String own(Container c) {
		return c instanceof TextWidget ? ((TextWidget) c).getText() : c instanceof TextPanel ? ((TextPanel) c).getText() : null;
	}

	/** The first visible widget under root that shows exactly this text, or null. */
	static Container find(Container root, String text) {
		if (!root.isVisible()) {
			return null;
		}
		if (text.equals(own(root))) {
			return root;
		}
		for (int i = 0; i < root.getChildCount(); i++) {
			Container found = find(root.getChild(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A tap on the middle of a widget, its place found through its parents. */
	static void tap(GameHost host, Container c) {
		int x = c.getWidth() / 2, y = c.getHeight() / 2;
		for (Container p = c; p != null; p = p.getParent()) {
			x += p.getX();
			y += p.getY();
		}
		host.tap(x, y);
	}

	/** A tap on the widget under root that shows this text; false when none shows it. */
	static boolean tap(GameHost host, Container root, String text) {
		Container c = find(root, text);
		if (c != null) {
			tap(host, c);
		}
		return c != null;
	}

	/** The texts of the toasts queued or showing, one a line. */
	static String toasts() throws ReflectiveOperationException {
		Field pending = ToastQueue.class.getDeclaredField("pending");
		pending.setAccessible(true);
		StringBuilder sb = new StringBuilder();
		for (Object queued : ((List<?>) pending.get(null)).toArray()) {
			Field view = queued.getClass().getDeclaredField("view");
			view.setAccessible(true);
			Object v = view.get(queued);
			try {
				Field text = v.getClass().getDeclaredField("text");
				text.setAccessible(true);
				sb.append(text.get(v));
			} catch (NoSuchFieldException e) {
				sb.append(GameHost.text((Container) v));
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/** Runs the game until a toast shows this text (at most ms); whether one did. */
	static boolean toast(GameHost host, String text, long ms) {
		return host.pumpUntil(ms, () -> {
			try {
				return toasts().contains(text);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
