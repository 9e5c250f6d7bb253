import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/** The game's sounds, one MMAPI player for each resource. */
final class Sound {
	boolean enabled = true;
	/** 0..100, in step with ScreenManager.volume. */
	int volume = 100;

	private final String[] files, mimeTypes;
	final Player[] players;

	Sound(String[] files, String[] mimeTypes) {
		this.files = files;
		this.mimeTypes = mimeTypes;
		players = new Player[files.length];
	}

	/** Plays sound index loopCount times, while sound is enabled. */
	void play(int index, int loopCount) {
		if (!enabled)
			return;
		try {
			// The previous player is left to close itself when its clip stops: closing a clip
			// that is still playing blocks the frame loop.
			players[index] = null;
			Player player = Manager.createPlayer(getClass().getResourceAsStream(files[index]), mimeTypes[index]);
			player.realize();
			player.setLoopCount(loopCount);
			players[index] = player;
			applyVolume();
			player.start();
		} catch (Exception e) {
			System.out.println("Exception during playing " + files[index] + " " + e);
		}
	}

	/** Sets the players' volume where they have a VolumeControl, muted while not enabled. */
	void applyVolume() {
		for (int i = 0; i < players.length; i++) {
			VolumeControl control = players[i] == null ? null : (VolumeControl) players[i].getControl("VolumeControl");
			if (control != null) {
				control.setLevel(volume);
				control.setMute(!enabled);
			}
		}
	}

	/** Closes the newest player of each sound; earlier ones close themselves when they stop. */
	void reset() {
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null)
				players[i].close();
			players[i] = null;
		}
	}
}
