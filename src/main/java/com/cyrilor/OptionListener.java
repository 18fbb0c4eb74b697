package com.cyrilor;

/**
 * What KeyHandler reports when a key chooses something.
 */
public interface OptionListener {
	/** A button with this action id was chosen. */
	void onSelect(short actionId);

	/** A kong was chosen; DeskInfo.gangChoice holds its button. */
	void onChoiceSelected();

	/** The hand tile at DeskInfo.lastTouchMjIndex was chosen. */
	void onTouchMj();
}
