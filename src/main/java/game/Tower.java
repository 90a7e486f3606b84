/*
 * Holds tower values parsed from a space-separated string and reparses the text on every call.
 */
package game;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

public class Tower {
	private String[] towerValues;

	/**
	 * Values are kept as text, and the sum and the sort read the first ten, so the string needs at
	 * least ten numbers.
	 */
	public Tower(String values) {
		towerValues = values.split(" ");
	}

	public int getTowerValue(int n) {
		return Integer.parseInt(towerValues[n]);
	}

	public int getTowerSum() {
		int sum = 0;
		for (int i = 0; i < 10; i++) {
			sum += Integer.parseInt(towerValues[i]);
		}
		return sum;
	}

	public Integer[] getSortedTowers() {
		Integer[] sortedIndices = new Integer[10];
		int br = 0;
		Map<Integer, Integer> towers_sorted = new LinkedHashMap<>();
        for (int i = 0; i < 10; i++) {
            towers_sorted.put(i, Integer.parseInt(towerValues[i]));
        }
        // Orders indices by value, highest first; the stable sort keeps lower indices first among
        // equal values. For values 5 9 1, index 1 comes first.
        towers_sorted = towers_sorted
                .entrySet()
                .stream()
                .sorted(Entry.comparingByValue(Comparator.reverseOrder()))
                .collect(Collectors.toMap(Entry::getKey, Entry::getValue, (oldValue, newValue) -> oldValue, LinkedHashMap::new));
        for (Entry<Integer, Integer> entry : towers_sorted.entrySet()) {
        	sortedIndices[br++] = entry.getKey();
        }
        return sortedIndices;
	}
}
