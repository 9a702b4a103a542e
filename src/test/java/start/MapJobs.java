package start;

import com.cyvolia.kvm.engine.scene.Sprite;
import com.cyvolia.kvm.engine.widget.Container;
import com.solnonia.connection.MapScene;
import com.solnonia.ui.base.BaseComponent;

import java.lang.reflect.Field;

/** Taps on what the map jobs' tests aim at. */
final class MapJobs {
	private MapJobs() {
	}

	/** A tap on the middle of a widget, where its last frame drew it. */
	static void tap(GameHost host, Container widget) {
		host.tap(widget.getAbsoluteX() + widget.getWidth() / 2, widget.getAbsoluteY() + widget.getHeight() / 2);
	}

	/** A tap on the middle of a child, placed within the parent where the parent's last frame drew it. */
	static void tap(GameHost host, Container parent, Container child) {
		host.tap(parent.getAbsoluteX() + child.getX() + child.getWidth() / 2,
				parent.getAbsoluteY() + child.getY() + child.getHeight() / 2);
	}

	/** A tap on the widget within root that shows this text, placed within its parent. */
	static void tap(GameHost host, Container root, String text) throws ReflectiveOperationException {
		for (int i = 0; i < root.getChildCount(); i++) {
			Container child = root.getChild(i);
			if (find(child, text) == child) {
				tap(host, root, child);
				return;
			} else if (find(child, text) != null) {
				tap(host, child, text);
				return;
			}
		}
		throw new AssertionError("nothing shows " + text);
	}

	/** A tap on the middle of a HUD part. */
	static void tap(GameHost host, BaseComponent part) {
		host.tap(part.getX() + part.getWidth() / 2, part.getY() + part.getHeight() / 2);
	}

	/** A tap on a sprite of the map, a little above its feet. */
	static void tap(GameHost host, Sprite sprite) {
		host.tap(MapScene.mapLayer.toScreenX(sprite), MapScene.mapLayer.toScreenY(sprite) - 30);
	}

	/** The first widget within root (root included) that shows this text, or null. */
	static Container find(Container root, String text) throws ReflectiveOperationException {
		Object shown;
		try {
			shown = field(root.getClass(), "text").get(root);
		} catch (NoSuchFieldException e) {
			shown = GameHost.text(root);
		}
		if (text.equals(shown)) {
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

	static Field field(Class<?> type, String name) throws NoSuchFieldException {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
