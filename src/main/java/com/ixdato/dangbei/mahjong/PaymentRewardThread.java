package com.ixdato.dangbei.mahjong;

import com.fendatia.core.GameConfig;
import com.fendatia.core.ToolUtil;
import com.fendatia.handler.PacketBuilder;
import com.priledor.GamePacket;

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
			GamePacket packet = new GamePacket();
			packet.separator = -1;
			packet.cmd = PacketBuilder.CMD_CLAIM_COINS;
			packet.valueA = activity.player == null ? 0 : activity.player.uid;
			packet.index = (short) (GameConfig.msgIndex++ % 65535);
			activity.sendBytes(ToolUtil.encodePacket(packet));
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
