package start;

import com.solnonia.ToastQueue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/** The texts of the toasts the game shows now (ToastQueue's queue, read as the draw thread leaves it). */
final class Toasts {
	private Toasts() {
	}

	static String shown() {
		try {
			Field pending = ToastQueue.class.getDeclaredField("pending");
			pending.setAccessible(true);
			StringBuilder sb = new StringBuilder();
			for (Object queued : new ArrayList<>((List<?>) pending.get(null))) {
				Field view = queued.getClass().getDeclaredField("view");
				view.setAccessible(true);
				Object text = view.get(queued);
				Field field = text.getClass().getDeclaredField("text");
				field.setAccessible(true);
				sb.append(field.get(text)).append('\n');
			}
			return sb.toString();
		} catch (ConcurrentModificationException e) {
			return "";
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
