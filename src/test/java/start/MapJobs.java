package start;

import com.cyvolia.kvm.engine.scene.Sprite;
import com.cyvolia.kvm.engine.widget.Container;
import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.ui.base.BaseComponent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Taps on what the map jobs' tests aim at, and the toasts the game shows. */
final class MapJobs {
	private MapJobs() {
	}

	/** A tap on the middle of a widget, where its last frame drew it. */
	static void tap(GameHost host, Container widget) {
		host.tap(widget.getAbsoluteX() + widget.getWidth() / 2, widget.getAbsoluteY() + widget.getHeight() / 2);
	}

	/** A tap on the middle of a HUD part. */
	static void tap(GameHost host, BaseComponent part) {
		host.tap(part.getX() + part.getWidth() / 2, part.getY() + part.getHeight() / 2);
	}

	/** A tap on a sprite of the map, a little above its feet. */
	static void tap(GameHost host, Sprite sprite) {
		host.tap(MapScene.mapLayer.toScreenX(sprite), MapScene.mapLayer.toScreenY(sprite) - 30);
	}

	/** The texts of the toasts on screen. */
	static List<String> toasts() throws ReflectiveOperationException {
		List<String> texts = new ArrayList<>();
		List<?> pending;
		do {
			try {
				pending = new ArrayList<>((List<?>) field(ToastQueue.class, "pending").get(null));
			} catch (java.util.ConcurrentModificationException e) {
				pending = null; // the draw thread changed the queue: read it again
			}
		} while (pending == null);
		for (Object queued : pending) {
			Object view = field(queued.getClass(), "view").get(queued);
			texts.add(String.valueOf(field(view.getClass(), "text").get(view)));
		}
		return texts;
	}

	/** Whether a toast with this text shows within ms. */
	static boolean toastShows(GameHost host, String text, long ms) {
		return host.pumpUntil(ms, () -> {
			try {
				return toasts().contains(text);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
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
