/*
 * Genetic algorithm operators over Player strategies, each one a space-separated string of ten
 * integer soldier counts per tower. Selection picks three players by their position in the result
 * map's iteration order. Crossover breeds the first two and replaces the third with the child,
 * both in the player list and in the selected set. Mutation then rewrites the second and third
 * entries of that set, which after crossover are the second parent and the child. For that reason
 * the calls must come in the order selection, crossover, mutation.
 */
package game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GAProcesses {
	
	/**
	 * Needs at least three players: with three, 3 * 0.9 = 2.7 still yields the positions 0, 1 and
	 * 2.
	 */
	public static Set<Player> selection(Map<Player, Integer> playersResults) {
		int numOfPlayers = playersResults.size();
		
		List<Integer> selectedIndices = new LinkedList<>();
		Set<Player> selectedPlayers = new LinkedHashSet<>();
		
		ArrayList<Integer> list = new ArrayList<>();
		// Example: 10 players give candidate positions 0 to 8, so position 9 is never chosen.
		for(int i=0;i<numOfPlayers*0.9;i++) list.add(i);//choose new players for evolution, with exception of the last 10%
		Collections.shuffle(list);
		for(int i=0;i<3;i++) {
			selectedIndices.add(list.get(i)); //randomly select 3 players for evolution
		}
		Collections.sort(selectedIndices);
		
		int br = 0;
		// Positions are counted in the map's iteration order, and the LinkedHashSet keeps that
		// order, so the first player in the set is the earliest one in the map.
		for(Map.Entry<Player,Integer> p: playersResults.entrySet()) {
			if(selectedIndices.contains(br))
				selectedPlayers.add(p.getKey());
			br++;
		}
		
		return selectedPlayers;
	}
	
	public static void crossover(List<Player> players, Set<Player> selectedPlayers) {
		Player parent1 = (Player)selectedPlayers.toArray()[0];
		Player parent2 = (Player)selectedPlayers.toArray()[1];
		Player weakestPlayer = (Player)selectedPlayers.toArray()[2];
		String[] parent1Strategy = parent1.getStrategy().split(" ");
		String[] parent2Strategy = parent2.getStrategy().split(" ");
		
		Integer[] newStrategy = new Integer[10];
		
		// Math.random() * 3 truncated gives 0, 1 or 2 with equal chance.
		int crossoverType = (int)(Math.random() * 3);//choose 0,1 or 2
		
		switch(crossoverType) {
			case 0:
				newStrategy = crossover1(parent1Strategy,parent2Strategy,newStrategy);
				break;
			case 1:
				newStrategy = crossover2(parent1Strategy,parent2Strategy,newStrategy);
				break;
			case 2:
				newStrategy = crossover3(parent1Strategy,parent2Strategy,newStrategy);
				break;
		}
		
		newStrategy = MainThread.adaptSoldiers(newStrategy);
		
		// Arrays.toString gives "[1, 2, 3]"; removing the brackets and commas leaves "1 2 3", the
		// same format that split(" ") reads.
		String childStrategy = Arrays.toString(newStrategy).replaceAll("\\[|\\]|,","");
		
		// The child keeps the replaced player's name.
		Player child = new Player(weakestPlayer.getName(),childStrategy);
		
		//put a child in a collection of all players
		players.remove(weakestPlayer);
		// Player removal relies on Player equality; the child is appended to the end of the list.
		players.add(child);
		
		//replace the weakest player with child for mutation
		selectedPlayers.remove(weakestPlayer);
		// A LinkedHashSet appends at the end, so the child becomes the third element, which
		// mutation reads at index 2.
		selectedPlayers.add(child);
	}
	
	//simple crossover for discrete values
	public static Integer[] crossover1(String[] parent1Strategy, String[] parent2Strategy, Integer[] newStrategy) {
		for(int i=0;i<10;i++) {
			// Integer division truncates: 7 and 4 give 5. This path skips scale and goes straight
			// to adaptSoldiers.
			newStrategy[i] = (Integer.parseInt(parent1Strategy[i]) + Integer.parseInt(parent2Strategy[i]))/2;
		}
		return newStrategy;
	}
	
	//one-point crossover
	public static Integer[] crossover2(String[] parent1Strategy, String[] parent2Strategy, Integer[] newStrategy) {
		// Cut point from 0 to 10: 0 takes every tower from parent 2, and 10 takes every tower from
		// parent 1.
		int singlePoint = (int)(Math.random() * 11);
		
		for(int i=0;i<singlePoint;i++) newStrategy[i] = Integer.parseInt(parent1Strategy[i]);
		for(int i=singlePoint;i<10;i++) newStrategy[i] = Integer.parseInt(parent2Strategy[i]);
		
		newStrategy = scale(newStrategy);
		
		return newStrategy;
	}
	
	//crossover taking even towers from the first parent and odd towers from the second
	public static Integer[] crossover3(String[] parent1Strategy, String[] parent2Strategy, Integer[] newStrategy) {
		for(int i=0;i<10;i++) {
			// Even towers come from parent 1 and odd towers from parent 2.
			if(i%2 == 0) newStrategy[i] = Integer.parseInt(parent1Strategy[i]);
			else newStrategy[i] = Integer.parseInt(parent2Strategy[i]);
		}
		
		newStrategy = scale(newStrategy);
		
		return newStrategy;
	}
	
	//spread the difference to the number of soldiers evenly over all towers, in steps of 10
	public static Integer[] scale(Integer[] newStrategy) {
		// Starts from the soldier total and subtracts each tower to get the shortfall (positive)
		// or excess (negative).
		int remainder = MainThread.getNumOfSoldiers();
		
		for(int i=0;i<10;i++) {
			remainder = remainder - newStrategy[i];
		}
		
		// Example: total 100, sum 77, so remainder 23; two rounds add 2 to every tower, leaving a
		// sum of 97 and a remainder of 3. The leftover always stays between -9 and 9.
		while(remainder >= 10) {
			for(int i=0;i<10;i++)
				newStrategy[i] = newStrategy[i] + 1;
			remainder -= 10;
		}
		while(remainder <= -10) {
			for(int i=0;i<10;i++)
				newStrategy[i] = newStrategy[i] - 1;
			remainder += 10;
		}
		
		return newStrategy;
	}
	
	//mutate two of the selected players in each iteration
	public static void mutation(List<Player> players, Set<Player> selectedPlayers,
			float mutationProbability) {
		// After crossover these are the second parent and the child; the first parent is left
		// unchanged.
		Player p1 = (Player)selectedPlayers.toArray()[1];
		Player p2 = (Player)selectedPlayers.toArray()[2];
		
		String[] p1Strategy = p1.getStrategy().split(" ");
		String[] p2Strategy = p2.getStrategy().split(" ");
		
		Integer[] mutatedStrategy1 = new Integer[10];
		Integer[] mutatedStrategy2 = new Integer[10];
		
		// Both players get the same mutation type in a given call.
		int mutationType = (int) (Math.random() * 3); //choose 0,1 or 2
		
		switch(mutationType) {
			case 0:
				mutatedStrategy1 = mutate1(p1Strategy, mutationProbability);
				mutatedStrategy2 = mutate1(p2Strategy, mutationProbability);
				break;
			case 1:
				mutatedStrategy1 = mutate2(p1Strategy, mutationProbability);
				mutatedStrategy2 = mutate2(p2Strategy, mutationProbability);
				break;
			case 2:
				mutatedStrategy1 = mutate3(p1Strategy, mutationProbability);
				mutatedStrategy2 = mutate3(p2Strategy, mutationProbability);
				break;
		}

		String p1mutatedStrategy = Arrays.toString(mutatedStrategy1).replaceAll("\\[|\\]|,","");
		String p2mutatedStrategy = Arrays.toString(mutatedStrategy2).replaceAll("\\[|\\]|,","");
		
		Player p1Mutated = new Player(p1.getName(),p1mutatedStrategy);
		Player p2Mutated = new Player(p2.getName(),p2mutatedStrategy);
		
		// The originals leave the list and their mutated copies are appended under the same names.
		players.remove(p1);
		players.remove(p2);
		players.add(p1Mutated);
		players.add(p2Mutated);
		
	}
	
	//mutate whole strategy - random mutation
	public static Integer[] mutate1(String[] strategy, float mutationProbability) {
		Integer[] mutatedStrategy = new Integer[10];
		
		for(int i=0;i<10;i++) {
			// Each tower is tested on its own, so on average mutationProbability * 10 towers
			// change.
			double r = Math.random();
			if(r < mutationProbability) {
				// The offset is uniform over -5 to 5; the result is clamped to the range 0 to the
				// soldier total.
				int offset = (int)(Math.random() * 11) - 5;
				mutatedStrategy[i] = Integer.parseInt(strategy[i]) + offset;
				if(mutatedStrategy[i] > MainThread.getNumOfSoldiers()) mutatedStrategy[i] = MainThread.getNumOfSoldiers();
				if(mutatedStrategy[i] < 0) mutatedStrategy[i] = 0;
			} else {
				mutatedStrategy[i] = Integer.parseInt(strategy[i]);
			}
		}
		
		mutatedStrategy = MainThread.adaptSoldiers(mutatedStrategy);
		
		return mutatedStrategy;
	}
	
	//mutate by adding/subtracting from one tower value in one iteration and 
	//subtracting/adding same value to next tower value
	public static Integer[] mutate2(String[] strategy, float mutationProbability) {
		Integer[] mutatedStrategy = new Integer[10];
		
		// Works on the pairs (0,1), (2,3) and so on, with one probability test per pair.
		for(int i=0;i<10;i+=2) {
			double r = Math.random();
			if(r < mutationProbability) {
				int offset = (int)(Math.random() * 11) - 5;
				
				mutatedStrategy[i] = Integer.parseInt(strategy[i]) + offset;
				if(mutatedStrategy[i] > MainThread.getNumOfSoldiers()) mutatedStrategy[i] = MainThread.getNumOfSoldiers();
				if(mutatedStrategy[i] < 0) mutatedStrategy[i] = 0;
				
				// The same offset is subtracted from the odd tower, so the pair sum holds unless
				// clamping changes it. Example: 3 and 8 with offset -5 give -2, clamped to 0, and
				// 13.
				mutatedStrategy[i+1] = Integer.parseInt(strategy[i+1]) - offset;
				if(mutatedStrategy[i+1] > MainThread.getNumOfSoldiers()) mutatedStrategy[i+1] = MainThread.getNumOfSoldiers();
				if(mutatedStrategy[i+1] < 0) mutatedStrategy[i+1] = 0;
			} else {
				mutatedStrategy[i] = Integer.parseInt(strategy[i]);
				mutatedStrategy[i+1] = Integer.parseInt(strategy[i+1]);
			}
		}

		mutatedStrategy = MainThread.adaptSoldiers(mutatedStrategy);
		
		return mutatedStrategy;
	}
	
	//mutate by randomly swap two tower values
	public static Integer[] mutate3(String[] strategy, float mutationProbability) {
		Integer[] mutatedStrategy = new Integer[10];
		for(int i=0;i<10;i++) mutatedStrategy[i] = Integer.parseInt(strategy[i]);
			
		// One test decides for the whole strategy, and at most one swap happens.
		double r = Math.random();
		if(r < mutationProbability) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			for(int i=0;i<10;i++) list.add(i);
			// Taking the first two entries of a shuffled 0 to 9 list guarantees two different
			// towers, and swapping them keeps the total unchanged.
			Collections.shuffle(list);
			int first = list.get(0), second = list.get(1); //get two random integers in range 0-9
			int temp = mutatedStrategy[first];
			mutatedStrategy[first] = mutatedStrategy[second];
			mutatedStrategy[second] = temp;
		}
		
		mutatedStrategy = MainThread.adaptSoldiers(mutatedStrategy);
		
		return mutatedStrategy;
	}
}
