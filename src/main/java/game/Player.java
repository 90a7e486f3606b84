package game;

public class Player {
	private String name;
	private String strategy; //soldiers on each of the 10 towers, separated by spaces

	public Player(String name, String strategy) {
		this.name = name;
		this.strategy = strategy;
	}

	public String getName() {
		return name;
	}

	public String getStrategy() {
		return strategy;
	}

	//a player is known by its name: a child or mutant replaces the player of the same name
	@Override
	public boolean equals(Object o) {
		return o instanceof Player && name.equals(((Player) o).name);
	}

	@Override
	public int hashCode() {
		// Built from the name alone to match equals, so maps and sets hold one entry per name.
		return name.hashCode();
	}
}
