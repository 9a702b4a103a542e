package start;

import com.cyvolia.kvm.engine.widget.Container;
import com.solnonia.ui.TextPanel;

/** The words a screen shows: GameHost.text's labels, with the words on text buttons too. */
final class Labels {
	private Labels() {
	}

	static String of(Container widget) {
		StringBuilder sb = new StringBuilder(widget instanceof TextPanel ? ((TextPanel) widget).getText() : "");
		sb.append(GameHost.text(widget));
		for (int i = 0; i < widget.getChildCount(); i++) {
			sb.append(of(widget.getChild(i)));
		}
		return sb.toString();
	}
}
