/*
 * Runs an evolutionary tournament in which players split a fixed number of soldiers across ten
 * towers. The static setters store the settings that run() reads, so they must all be called
 * before run(). run() plays a game with a population from three random strategy generators. Each
 * iteration then keeps the first previous results, refills with fresh random players, applies the
 * genetic steps and plays again. An optional user joins one final game, whose results are printed
 * and shown in a ResultFrame.
 */
package game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class MainThread extends Thread {
	private static String towerValues;
	private static int numOfPlayers;
	private static int numOfSoldiers;
	private static int numOfIterations;
	private static float mutationProbability;
	private static Player user;

	@Override
	public void run() {
		List<Player> players = new ArrayList<>();
		@SuppressWarnings("resource")
		Scanner sc = new Scanner(System.in);
		Tower tower = new Tower(towerValues);

		// The population is split into thirds by integer division, and the third group takes the
		// remainder: 10 players give 3 A, 3 B and 4 C.
		for (int i = 0; i < (numOfPlayers / 3); i++) {
			Player p = new Player("A" + (i + 1), randomStrategy(numOfSoldiers));
			players.add(p);
		}

		for (int i = 0; i < (numOfPlayers / 3); i++) {
			Player p = new Player("B" + (i + 1), randomStrategy2(numOfSoldiers, tower));
			players.add(p);
		}

		for (int i = 0; i < (numOfPlayers - 2 * (numOfPlayers / 3)); i++) {
			Player p = new Player("C" + (i + 1), randomStrategy3(numOfSoldiers, tower));
			players.add(p);
		}

		GameThread gameThread = new GameThread(players, tower);
		// run() is called directly, so the game finishes on this thread before getResults() is
		// read.
		gameThread.run();

		int totalNumOfPlayers = numOfPlayers;
		List<Player> newPlayers = new ArrayList<>();

		for (int i = 0; i < numOfIterations; i++) {
			Board.setIterationLabel(i + 1);

			newPlayers = new ArrayList<>();

			Map<Player, Integer> results = gameThread.getResults();

			int br = 0;
			for (Map.Entry<Player, Integer> entry : results.entrySet()) {
				br++;
				newPlayers.add(entry.getKey());
				// Keeps entries in the map's iteration order until the count reaches 90% of the
				// population; with 30 players the loop stops at the 27th entry.
				if (br >= (numOfPlayers * 0.9)) {
					break;
				}
			}

			// The places not carried over are refilled in thirds as at the start: with 30 players
			// and 27 kept, one each of A, B and C. The running counter keeps each new name
			// distinct.
			for (int j = 0; j < ((numOfPlayers-br) / 3); j++) {
				Player p = new Player("A" + (i + 1) + "_" + (++totalNumOfPlayers), randomStrategy(numOfSoldiers));
				newPlayers.add(p);
			}

			for (int j = 0; j < ((numOfPlayers-br) / 3); j++) {
				Player p = new Player("B" + (i + 1) + "_" + (++totalNumOfPlayers), randomStrategy2(numOfSoldiers, tower));
				newPlayers.add(p);
			}

			for (int j = 0; j < (numOfPlayers - br - 2 * ((numOfPlayers-br) / 3)); j++) {
				Player p = new Player("C" + (i + 1) + "_" + (++totalNumOfPlayers), randomStrategy3(numOfSoldiers, tower));
				newPlayers.add(p);
			}

			// Runs numOfPlayers / 10 rounds, each drawing from the previous results and acting on
			// the new list.
			for (int j = 0; j < (numOfPlayers / 10); j++) {
				Set<Player> selectedPlayers = GAProcesses.selection(results);
				GAProcesses.crossover(newPlayers, selectedPlayers);
				GAProcesses.mutation(newPlayers, selectedPlayers, mutationProbability);
			}

			gameThread = new GameThread(newPlayers, tower);
			gameThread.run();
		}

		// The user plays only one extra game, against the final population.
		if (user != null && Board.isUserPlaying()) {
			newPlayers.add(user);
			gameThread = new GameThread(newPlayers, tower);
			gameThread.run();
		}

		Board.finish();

		System.out.println("Results");
		int rank = 0;
		for (Map.Entry<Player, Integer> entry : gameThread.getResults().entrySet()) {
			System.out.println(
					(++rank) + ".\t" + entry.getKey().getName() + " : " + entry.getValue() + "\t\t" + entry.getKey().getStrategy());
		}

		new ResultFrame(gameThread.getResults(), players);

		sc.close();
	}

	public static void setUser(Player user) {
		MainThread.user = user;
	}

	public static void setTowerValues(String towerValues) {
		MainThread.towerValues = towerValues;
	}

	public static void setNumOfPlayers(int numOfPlayers) {
		MainThread.numOfPlayers = numOfPlayers;
	}

	public static void setNumOfSoldiers(int numOfSoldiers) {
		MainThread.numOfSoldiers = numOfSoldiers;
	}

	public static void setNumOfIterations(int numOfIterations) {
		MainThread.numOfIterations = numOfIterations;
	}

	public static void setMutationProbability(float mutationProbability) {
		MainThread.mutationProbability = mutationProbability;
	}

	public static int getNumOfSoldiers() {
		return numOfSoldiers;
	}

	/**
	 * Scales ten weights from 0 to 99 to numOfSoldiers * weight / sum, so with 100 soldiers and a
	 * weight sum of 450, a weight of 45 gives 10. Integer division rounds down, and adaptSoldiers
	 * adds the missing soldiers.
	 */
	public static String randomStrategy(int numOfSoldiers) {
		Integer[] randomStrategy = new Integer[10];
		int sum = 0;
		for (int i = 0; i < 10; i++) {
			randomStrategy[i] = (int) (Math.random() * 100);
			sum += randomStrategy[i];
		}

		for (int i = 0; i < 10; i++) {
			randomStrategy[i] = (numOfSoldiers * randomStrategy[i]) / sum;
		}

		randomStrategy = adaptSoldiers(randomStrategy);

		String strategy = Arrays.toString(randomStrategy).replaceAll("\\[|\\]|,", "");
		return strategy;
	}

	public static String randomStrategy2(int numOfSoldiers, Tower tower) {
		Integer[] randomStrategy = new Integer[10];
		int remainingSoldiers = numOfSoldiers;
		for (int i = 0; i < 10; i++) {
			// Each tower draws up to three times its value-proportional share of the soldiers
			// left; the float cast stops that share truncating to zero. The modulo keeps each draw
			// below the remainder, so the last tower gets at least one.
			randomStrategy[i] = (int) (Math.random() * ((float) tower.getTowerValue(i) / tower.getTowerSum())
					* remainingSoldiers * 3.0) % remainingSoldiers;
			remainingSoldiers -= randomStrategy[i];
			// Tower 9 takes everything left, so the counts sum to numOfSoldiers.
			if (i == 8) {
				randomStrategy[9] = remainingSoldiers;
				break;
			}
		}
		String strategy = Arrays.toString(randomStrategy).replaceAll("\\[|\\]|,", "");
		return strategy;
	}

	public static String randomStrategy3(int numOfSoldiers, Tower tower) {
		Integer[] randomStrategy = new Integer[10];
		int remainingSoldiers = numOfSoldiers;

		// Fills towers from highest value to lowest, each taking a random part of what remains;
		// the lowest tower takes the rest.
		Integer[] sortedTowers = tower.getSortedTowers();
		for (int i = 0; i < 10; i++) {
			randomStrategy[sortedTowers[i]] = (int) (Math.random() * remainingSoldiers);
			remainingSoldiers -= randomStrategy[sortedTowers[i]];
			if (i == 8) {
				randomStrategy[sortedTowers[i + 1]] = remainingSoldiers;
				break;
			}
		}

		String strategy = Arrays.toString(randomStrategy).replaceAll("\\[|\\]|,", "");

		return strategy;
	}

	/**
	 * Clamps negatives to zero, then adds or removes single soldiers at random indices until the
	 * total equals the static numOfSoldiers. The ten-element array is changed in place and
	 * returned.
	 */
	public static Integer[] adaptSoldiers(Integer[] strategy) {

		for (int i = 0; i < 10; i++) {
			if (strategy[i] < 0) {
				strategy[i] = 0;
			}
		}

		int remainder = numOfSoldiers;
		for (int i = 0; i < 10; i++) {
			remainder -= strategy[i];
		}

		if (remainder > 0) {
			for (int j = 0; j < remainder; j++) {
				int r = (int) (Math.random() * 10.0);
				strategy[r] += 1;
			}
			return strategy;
		} else if (remainder < 0) {
			for (int j = 0; j < (-1) * remainder; j++) {
				int r = (int) (Math.random() * 10.0);
				if (strategy[r] > 0) {
					strategy[r] -= 1;
				} else {
					// A draw on an empty tower is retried, so no count goes negative.
					j -= 1;
				}
			}
			return strategy;
		} else {
			return strategy;
		}
	}
}
