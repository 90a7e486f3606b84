/*
 * Scores a round robin among the players: each player's space-separated strategy is parsed into
 * soldier counts for ten towers, and every pair meets once. On each tower, the side with strictly
 * more soldiers gains that tower's value from Tower, and a tie gives nothing. The totals are
 * stored highest first. getResults returns null until run has finished.
 */
package game;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

public class GameThread extends Thread {
	private List<Player> players;
	private Tower tower;
	private Map<Player, Integer> results;

	public GameThread(List<Player> players, Tower tower) {
		this.players = players;
		this.tower = tower;
	}

	//every player meets every other player once; each tower goes to the one with more soldiers on it
	@Override
	public void run() {
		Map<Player, Integer> scores = new LinkedHashMap<>();
		int[][] soldiers = new int[players.size()][10];
		for (int i = 0; i < players.size(); i++) {
			scores.put(players.get(i), 0);
			String[] strategy = players.get(i).getStrategy().split(" ");
			for (int t = 0; t < 10; t++) {
				// A strategy with fewer than ten numbers, or with a token that is not an integer,
				// makes run throw here.
				soldiers[i][t] = Integer.parseInt(strategy[t]);
			}
		}
		for (int i = 0; i < players.size(); i++) {
			for (int j = i + 1; j < players.size(); j++) {
				for (int t = 0; t < 10; t++) {
					if (soldiers[i][t] > soldiers[j][t]) {
						scores.merge(players.get(i), tower.getTowerValue(t), Integer::sum);
					} else if (soldiers[j][t] > soldiers[i][t]) {
						scores.merge(players.get(j), tower.getTowerValue(t), Integer::sum);
					}
				}
			}
		}
		// The sort is stable, so equal scores keep the order of the players list. The merge
		// function never runs, because the keys are already unique.
		results = scores.entrySet()
				.stream()
				.sorted(Entry.comparingByValue(Comparator.reverseOrder()))
				.collect(Collectors.toMap(Entry::getKey, Entry::getValue, (oldValue, newValue) -> oldValue, LinkedHashMap::new));
	}

	public Map<Player, Integer> getResults() {
		return results;
	}
}
