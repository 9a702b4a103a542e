package start;

import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.solnonia.ui.TextPanel;

/** The words a screen shows, as GameHost.text gives them, with the words on its text buttons. */
final class Labels {
	private Labels() {
	}

	static String of(Container widget) {
		StringBuilder sb = new StringBuilder(widget instanceof TextPanel ? ((TextPanel) widget).getText()
				: widget instanceof TextWidget ? String.valueOf(((TextWidget) widget).getText()) : "");
		for (int i = 0; i < widget.getChildCount(); i++) {
			sb.append(of(widget.getChild(i)));
		}
		return sb.toString();
	}
}
