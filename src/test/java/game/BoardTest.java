/*
 * Tests the Swing window that Board.main opens by acting as a user would: filling fields, clicking
 * buttons and firing focus loss. Each test opens a fresh Board and disposes every window
 * afterwards. Fields and labels are found by walking the component tree, so the tests depend on
 * the order in which Board adds components. ranking captures System.out while Play runs and waits
 * for MainThread threads, then parses the printed "Results" lines into rank, name, score and
 * strategy. message polls for a JOptionPane dialog, closes it and returns its text.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.MediaTracker;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

//drives the window that Board.main opens, as a user fills it in
class BoardTest {
	/**
	 * Matches a printed ranking line: the rank, a dot and a tab, a name without spaces, " : ", the
	 * score, two tabs, and the strategy as the rest of the line.
	 */
	private static final Pattern RANK = Pattern.compile("(\\d+)\\.\\t(\\S+) : (\\d+)\\t\\t(.*)");
	private Board board;
	private List<JTextField> fields; //10 tower values, players, soldiers, iterations, mutation, 10 user soldiers, name

	@BeforeEach
	void start() throws Exception {
		Board.main(new String[0]);
		// The empty task returns only after earlier queued events are processed, so the window
		// built on the event thread is showing before the frames are searched.
		SwingUtilities.invokeAndWait(() -> {});
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof Board && frame.isShowing()) board = (Board) frame;
		}
		// The list follows find's depth-first order, which gives the field indices listed above.
		fields = find(board, JTextField.class);
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Disposing every window, including dialogs and the Results frame, stops a later test
			// from finding a window left over from this one.
			for (Window window : Window.getWindows()) window.dispose();
		});
	}

	/**
	 * Searches depth first, adding a matching component before its children, so the list follows
	 * the order in which components were added.
	 */
	static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) found.addAll(find((Container) c, type));
		}
		return found;
	}

	JLabel label(String start) {
		// get throws if no label starts with the given text.
		return find(board, JLabel.class).stream().filter(l -> l.getText() != null && l.getText().startsWith(start)).findFirst().get();
	}

	void fill(String players, String soldiers, String iterations) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Towers are given the values 1 to 10.
			for (int i = 0; i < 10; i++) fields.get(i).setText(String.valueOf(i + 1));
			fields.get(10).setText(players);
			fields.get(11).setText(soldiers);
			fields.get(12).setText(iterations);
		});
	}

	/**
	 * Expects at least ten space-separated values, one per user soldier field 14 to 23.
	 */
	void placeSoldiers(String strategy) throws Exception {
		String[] soldiers = strategy.split(" ");
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < 10; i++) fields.get(14 + i).setText(soldiers[i]);
		});
		//the user leaves a field: Board's own listener counts the remaining soldiers
		SwingUtilities.invokeLater(() -> {
			for (FocusListener listener : fields.get(14).getFocusListeners()) {
				// Only listeners whose classes are in the game package are called, so Swing's own
				// focus handling is not triggered.
				if (listener.getClass().getName().startsWith("game.")) listener.focusLost(new FocusEvent(fields.get(14), FocusEvent.FOCUS_LOST));
			}
		});
	}

	//closes the message that the last action showed and returns its text
	String message() throws Exception {
		// Polls for about ten seconds in total: 100 tries, 100 ms apart.
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					Object message = find((JDialog) window, JOptionPane.class).get(0).getMessage();
					SwingUtilities.invokeAndWait(window::dispose);
					// Lets the event thread finish whatever follows the dialog's closing before
					// the caller continues.
					SwingUtilities.invokeAndWait(() -> {});
					return (String) message;
				}
			}
			Thread.sleep(100);
		}
		// fail throws, so the return only satisfies the compiler.
		return fail("no message shown");
	}

	JButton play() {
		return find(board, JButton.class).stream().filter(b -> "Play".equals(b.getText())).findFirst().get();
	}

	//presses Play, waits for the evolution to end and returns the printed ranking
	List<String[]> ranking() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Autoflush is on, so each println reaches the buffer at once.
		System.setOut(new PrintStream(out, true));
		try {
			SwingUtilities.invokeAndWait(play()::doClick);
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// Waits up to a minute for each running MainThread, so the evolution has printed
				// its results before the output is read.
				if (thread instanceof MainThread) thread.join(60000);
			}
		} finally {
			// Restoring the console in finally keeps later tests printing normally even if the
			// click or join fails.
			System.setOut(console);
		}
		List<String[]> ranking = new ArrayList<>();
		String printed = out.toString();
		// On failure, the captured output is shown as the message.
		assertTrue(printed.contains("Results\n"), printed);
		// Only lines after the "Results" header are parsed, and lines that do not match RANK are
		// skipped.
		for (String line : printed.substring(printed.indexOf("Results\n")).split("\n")) {
			Matcher m = RANK.matcher(line);
			if (m.matches()) ranking.add(new String[] { m.group(1), m.group(2), m.group(3), m.group(4) });
		}
		return ranking;
	}

	Frame results() {
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing() && "Results".equals(frame.getTitle())) return frame;
		}
		return fail("no Results window");
	}

	@Test
	void startOpensWindowWithTowerPictures() {
		assertEquals("Genetic algorithm in tower defense game", board.getTitle());
		List<ImageIcon> pictures = new ArrayList<>();
		for (JLabel label : find(board, JLabel.class)) {
			if (label.getIcon() != null) pictures.add((ImageIcon) label.getIcon());
		}
		assertEquals(11, pictures.size()); //ten towers and the soldiers beside the remaining count
		for (ImageIcon picture : pictures) assertEquals(MediaTracker.COMPLETE, picture.getImageLoadStatus());
		// 25 fields: 10 tower values, 4 settings, 10 user soldier fields and the name field.
		assertEquals(25, fields.size());
		// The mutation field starts with its default value.
		assertEquals("0.15", fields.get(13).getText());
	}

	@Test
	void playEvolvesAndPrintsRanking() throws Exception {
		fill("30", "100", "20");
		List<Boolean> playEnabled = new ArrayList<>();
		List<String> iterations = new ArrayList<>();
		play().addPropertyChangeListener("enabled", e -> playEnabled.add((Boolean) e.getNewValue()));
		label("Processing iteration number").addPropertyChangeListener("text", e -> iterations.add((String) e.getNewValue()));

		List<String[]> ranking = ranking();

		// Play is disabled while the evolution runs and enabled again when it ends.
		assertEquals(List.of(false, true), playEnabled);
		// The iteration label changes once per iteration, 20 times here, ending at 20.
		assertEquals(20, iterations.size());
		assertEquals("Processing iteration number 20", iterations.get(19));
		assertEquals(30, ranking.size());
		assertEquals(30, ranking.stream().map(r -> r[1]).distinct().count());
		for (int i = 0; i < 30; i++) {
			assertEquals(String.valueOf(i + 1), ranking.get(i)[0]);
			// Each evolved strategy must spread exactly the 100 soldiers, with no negative count.
			assertEquals(100, GAProcessesTest.sum(ranking.get(i)[3]));
			// Scores never rise down the ranking.
			if (i > 0) assertTrue(Integer.parseInt(ranking.get(i - 1)[2]) >= Integer.parseInt(ranking.get(i)[2]));
		}
		results();
	}

	@Test
	void resultsWindowShowsRankNameMedalScoreStrategy() throws Exception {
		fill("10", "50", "3");
		List<String[]> ranking = ranking();

		// Expected label texts in the Results window, in tree order: an empty first cell, then
		// each rank padded by three spaces on both sides, then the headers and name–score pairs,
		// then the Strategy column.
		List<String> expected = new ArrayList<>(List.of(""));
		for (String[] r : ranking) expected.add("   " + r[0] + "   ");
		expected.addAll(List.of("Name", "Score"));
		// The winner's name carries a trailing space.
		for (String[] r : ranking) expected.addAll(List.of(r[1] + (r[0].equals("1") ? " " : ""), r[2]));
		expected.add("Strategy");
		for (String[] r : ranking) expected.add(r[3]);
		List<String> shown = new ArrayList<>();
		JLabel medal = null;
		for (JLabel label : find(results(), JLabel.class)) {
			if (label.getIcon() == null) shown.add(label.getText());
			else medal = label;
		}
		assertEquals(expected, shown);
		assertEquals(MediaTracker.COMPLETE, ((ImageIcon) medal.getIcon()).getImageLoadStatus());
		// The winner's name is the first label in the medal's container.
		assertEquals(ranking.get(0)[1] + " ", find(medal.getParent(), JLabel.class).get(0).getText());
	}

	@Test
	void userStrategyPlaysInFinalGame() throws Exception {
		fill("10", "100", "3");
		// The first toggle button turns on the user's own strategy.
		SwingUtilities.invokeAndWait(find(board, JToggleButton.class).get(0)::doClick);
		placeSoldiers("10 10 10 10 10 10 10 10 5 15");
		SwingUtilities.invokeAndWait(() -> fields.get(24).setText("Ana"));
		// 10 × 8 + 5 + 15 = 100 placed, so the count beside "Remaining soldiers:" drops to 0.
		assertEquals("0", ((JLabel) label("Remaining soldiers:").getParent().getComponent(1)).getText());

		List<String[]> ranking = ranking();

		// 10 evolved players plus the user's strategy make 11.
		assertEquals(11, ranking.size());
		// The printed strategy ends with a space.
		assertTrue(ranking.stream().anyMatch(r -> r[1].equals("Ana") && r[3].equals("10 10 10 10 10 10 10 10 5 15 ")));
	}

	@Test
	void userStrategyChecksRefuseWrongSoldiers() throws Exception {
		fill("10", "100", "3");
		JToggleButton toggle = find(board, JToggleButton.class).get(0);
		SwingUtilities.invokeAndWait(() -> fields.get(11).setText(""));
		// Uses invokeLater because the click opens a modal message that message must close.
		SwingUtilities.invokeLater(toggle::doClick);
		assertEquals("Enter number of soldiers first!", message());
		// The refused click leaves the toggle unselected.
		assertFalse(toggle.isSelected());

		SwingUtilities.invokeAndWait(() -> fields.get(11).setText("100"));
		SwingUtilities.invokeAndWait(toggle::doClick);
		placeSoldiers("10 10 10 10 10 10 10 10 10 -5");
		assertEquals("You can't put negative number of soldiers!", message());
		// The rejected value in the tenth user field is reset to 0.
		assertEquals("0", fields.get(23).getText());
		placeSoldiers("10 10 10 10 10 10 10 10 10 x");
		assertEquals("Put a positive integer!", message());
		assertEquals("0", fields.get(23).getText());
		// After the reset, the fields sum to 90 of 100, so Play refuses.
		SwingUtilities.invokeLater(play()::doClick);
		assertEquals("You didn't put all your soldiers in the battle!", message());

		// 90 + 20 = 110, more than the 100 soldiers.
		placeSoldiers("10 10 10 10 10 10 10 10 10 20");
		SwingUtilities.invokeLater(play()::doClick);
		assertEquals("You put too many soldiers in the battle!", message());
		// Neither refused Play started an evolution thread.
		assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof MainThread));
	}
}
