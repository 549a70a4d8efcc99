/*
 * Plays a scripted session rather than checking anything. Gestures go to the host one by one until
 * the app finishes, and Robolectric's log is filtered so only the engine's lines reach the real
 * standard output.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start: launches App through the host's part, plays the gestures of the file named by
 * -Dgestures (one a line: tap X Y, swipe X1 Y1 X2 Y2, back, wait MS) and prints the engine's own
 * log lines until the gestures end or the app finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void play() throws Exception {
		List<String> gestures = Files.readAllLines(Paths.get(System.getProperty("gestures")));
		final PrintStream out = System.out;
		ShadowLog.stream = new PrintStream(new OutputStream() {
			StringBuilder line = new StringBuilder();

			@Override
			public void write(int b) {
				// Bytes gather into the line until a newline; the newline itself is never stored.
				if (b != '\n') {
					line.append((char) b);
					return;
				}
				// Prints the line only when "/AS " starts at its second character, then empties
				// the buffer either way.
				if (line.indexOf("/AS ") == 1)
					out.println(line);
				line.setLength(0);
			}
		}, true);
		AppHost host = AppHost.launch();
		for (String gesture : gestures) {
			if (host.finished())
				break;
			out.println("> " + gesture);
			host.play(gesture);
		}
		host.frames(3);
		if (host.finished())
			out.println("> the app finished");
	}
}
