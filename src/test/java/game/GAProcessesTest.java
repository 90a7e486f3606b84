/*
 * Tests two genetic steps in isolation. adaptSoldiers must turn any count array into non-negative
 * counts summing to the soldier total, which each test first sets to 100. crossover must replace
 * the player named by the last selected entry with a child under that name. It must keep the list
 * size and unique names, even when the replaced player is selected again.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GAProcessesTest {

	@BeforeEach
	void soldiers() {
		MainThread.setNumOfSoldiers(100);
	}

	/**
	 * Trims the trailing space of printed strategies and asserts each count is non-negative.
	 */
	static int sum(String strategy) {
		return Arrays.stream(strategy.trim().split(" ")).mapToInt(Integer::parseInt).peek(n -> assertTrue(n >= 0)).sum();
	}

	@Test
	void adaptSoldiersBringsStrategyToNumberOfSoldiers() {
		// This sums to 126, above 100. The next array sums to 40, below it.
		Integer[] tooMany = MainThread.adaptSoldiers(new Integer[] { -5, 50, 50, 30, 0, 0, 0, 0, 0, 1 });
		Integer[] tooFew = MainThread.adaptSoldiers(new Integer[] { -5, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
		for (Integer[] strategy : List.of(tooMany, tooFew)) {
			assertEquals(100, Arrays.stream(strategy).mapToInt(n -> n).peek(n -> assertTrue(n >= 0)).sum());
		}
	}

	@Test
	void crossoverReplacesWeakestByNameEvenWhenSelectedAgain() {
		Player p1 = new Player("A1", "10 10 10 10 10 10 10 10 10 10");
		Player p2 = new Player("B1", "0 0 0 0 0 0 0 0 50 50");
		Player weakest = new Player("C1", "100 0 0 0 0 0 0 0 0 0");
		List<Player> players = new ArrayList<>(List.of(p1, p2, weakest, new Player("A2", "0 0 0 0 0 0 0 0 0 100")));
		Set<Player> selected = new LinkedHashSet<>(List.of(p1, p2, weakest));

		GAProcesses.crossover(players, selected);
		Player child = players.get(3);
		assertEquals("C1", child.getName());
		assertNotSame(weakest, child);
		assertEquals(100, sum(child.getStrategy()));
		// The lists are compared with Player.equals, which checks names, so this passes whether
		// the set holds the old C1 object or the child.
		assertEquals(List.of(p1, p2, child), new ArrayList<>(selected));

		// the same iteration selects the replaced player again from the earlier results
		GAProcesses.crossover(players, new LinkedHashSet<>(List.of(p2, p1, weakest)));
		assertEquals(4, players.size());
		assertEquals(4, players.stream().map(Player::getName).distinct().count());
	}
}
