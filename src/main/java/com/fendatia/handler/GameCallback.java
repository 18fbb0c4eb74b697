package com.fendatia.handler;

import com.priledor.BoardParams;

/**
 * What MessageHandler reports to the table while it decodes packets.
 */
public interface GameCallback {
	/** The dice of the wall break. */
	void onDiceValue(int diceValue);

	/** Exchange dice (result 1) or the swapped tiles (result 2); 0 for a bad message. */
	void onExchangeDice(BoardParams params, byte result);

	/** An operation choice: 0 multiplier set, 1 to 3 the operation of that seat. */
	void onOperation(byte operation, byte seat);

	/** A win offered while the player has already won and has nothing else to do. */
	void onHuDenied();

	/** Only "guo" was offered where it means nothing. */
	void onNoAction();

	void onDealFinished();

	void onRoundSettled();
}
