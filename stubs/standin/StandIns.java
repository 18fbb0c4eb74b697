package standin;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Starts the stand-in game server and account service on this machine, with the data of
 * stubs/standin. Run from the project root; the ports are the client's settings
 * (res/values/config.xml).
 */
public final class StandIns {
	public static final int GAME_PORT = 18733;
	public static final int ACCOUNT_PORT = 18734;

	public final Accounts accounts;
	public final GameServer gameServer;
	public final AccountService accountService;

	/**
	 * delayMillis paces the stand-in players; countdownMillis is how long the player may take
	 * before being played for; seed shuffles the walls.
	 */
	public StandIns(long delayMillis, long countdownMillis, long seed) throws IOException {
		Path dir = Paths.get("stubs", "standin");
		accounts = Accounts.load(dir.resolve("accounts.txt"));
		gameServer = new GameServer(accounts, dir.resolve("rooms.txt"), delayMillis, countdownMillis, seed);
		accountService = new AccountService(accounts, "3.2", "3.0");
	}

	public StandIns start() throws IOException {
		gameServer.start(GAME_PORT);
		accountService.start(ACCOUNT_PORT);
		return this;
	}

	public void stop() throws IOException {
		gameServer.stop();
		accountService.stop();
	}

	public static void main(String[] args) throws Exception {
		new StandIns(600, GameServer.COUNTDOWN_MILLIS, System.nanoTime()).start();
		System.out.println("stand-in game server on localhost:" + GAME_PORT + ", account service on http://localhost:" + ACCOUNT_PORT);
		Thread.currentThread().join();
	}
}
