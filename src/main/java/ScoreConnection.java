import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * One exchange with the score server at GameView.scoreServer. Mode 0 fetches the hall of fame,
 * "name~~score~~..." or "null~~null", for ScreenManager.parseHallOfFame; mode 1 posts
 * ScreenManager.playerName and pendingScore in the same form.
 */
final class ScoreConnection extends Thread {
	/** The latest connection; cancel() clears it, so a cancelled fetch hands nothing on. */
	private static ScoreConnection active;

	private final int mode;
	private volatile HttpConnection connection;

	ScoreConnection(int mode) {
		this.mode = mode;
		active = this;
	}

	/** Closes the latest connection and drops its result. */
	static void cancel() {
		ScoreConnection cancelled = active;
		active = null;
		if (cancelled != null)
			cancelled.close();
	}

	public void run() {
		try {
			connection = (HttpConnection) Connector.open(GameView.scoreServer);
			if (mode == 1) {
				connection.setRequestMethod(HttpConnection.POST);
				OutputStream out = connection.openOutputStream();
				out.write((ScreenManager.playerName + "~~" + ScreenManager.pendingScore + "~~").getBytes());
				out.close();
			}
			InputStream in = connection.openInputStream();
			StringBuffer reply = new StringBuffer();
			for (int c = in.read(); c != -1; c = in.read())
				reply.append((char) c);
			in.close();
			if (mode == 0 && active == this)
				ScreenManager.parseHallOfFame(reply.toString());
		} catch (Exception e) {
			System.out.println("Exception in score connection " + e);
		} finally {
			close();
		}
	}

	private void close() {
		try {
			if (connection != null)
				connection.close();
		} catch (Exception e) {
			System.out.println("Exception closing score connection " + e);
		}
	}
}
