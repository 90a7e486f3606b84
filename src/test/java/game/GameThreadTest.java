package game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GameThreadTest {

	@Test
	void towerGoesToMoreSoldiersTieToNobodyScoresAddUpHighestFirst() {
		// Tower t is worth t + 1, so the towers total 55.
		Tower tower = new Tower("1 2 3 4 5 6 7 8 9 10");
		Player a = new Player("a", "10 10 10 10 10 10 10 10 10 10");
		Player b = new Player("b", "0 0 0 0 0 0 0 0 50 50");
		Player c = new Player("c", "10 0 0 0 0 0 0 0 0 90");
		Player d = new Player("d", "0 0 0 0 0 0 0 0 0 0");
		// Given in reverse of the expected order, so the checked order comes from sorting.
		GameThread game = new GameThread(List.of(d, c, b, a), tower);
		// Runs on this thread, so the results are ready once the call returns.
		game.run();

		// a: 36 against b, 44 against c (tie on the first tower), 55 against d
		// b: 19 against a, 9 against c, 19 against d; c: 10, 1 + 10, 1 + 10; d wins nothing
		assertEquals(List.of(a, b, c, d), new ArrayList<>(game.getResults().keySet()));
		assertEquals(List.of(135, 47, 32, 0), new ArrayList<>(game.getResults().values()));
	}
}
