package com.ixdato.dangbei.mahjong;

import com.fendatia.handler.PacketBuilder;

/**
 * After a paid purchase: claims the bought coins from the game server every few seconds until
 * it answers (854) or the time runs out, which tells the player to claim them later.
 */
final class PaymentRewardThread extends Thread {
	static final long CLAIM_MILLIS = 3000;
	final PhoneMajiongActivity activity;

	PaymentRewardThread(PhoneMajiongActivity activity) {
		super("payment-reward");
		this.activity = activity;
		activity.canClaimCoin = true;
		setDaemon(true);
	}

	@Override
	public void run() {
		while (activity.canClaimCoin && System.currentTimeMillis() - activity.paymentTime < activity.roomTimeout) {
			activity.sendBytes(PacketBuilder.createClaimPacket(activity.player == null ? 0 : activity.player.uid));
			try {
				Thread.sleep(CLAIM_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
		}
		if (activity.canClaimCoin && PhoneMajiongActivity.messageHandler != null) {
			PhoneMajiongActivity.messageHandler.sendEmptyMessage(1000);
		}
	}
}
