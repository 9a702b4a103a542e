package start;

import com.cyvolia.kvm.engine.widget.Container;
import com.solnonia.ToastQueue;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/** The texts of the toasts the game shows now (ToastQueue's queue, read as the draw thread leaves it). */
final class Toasts {
	private Toasts() {
	}

	/** The texts of the toasts queued or showing, one a line. */
	static String shown() {
		try {
			StringBuilder sb = new StringBuilder();
			for (Object queued : new ArrayList<>((List<?>) Ui.field(ToastQueue.class, "pending"))) {
				Object view = Ui.field(queued, "view");
				sb.append(view instanceof Container && !view.getClass().getSimpleName().equals("OutlinedText")
						? GameHost.text((Container) view) : Ui.field(view, "text")).append('\n');
			}
			return sb.toString();
		} catch (ConcurrentModificationException e) {
			return "";
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
