/*
 * Named level sets, each with a display name matched by GameProperties.setLevelSet(String) and a
 * number of lives.
 */
package de.selvodor.pacman.logic;

public enum PacmanLevelSet
{
	
	TITLE("Title", 1),
	STANDARD("Standard", 3),
	ADVENT("Advent", 3),
	;
	
	
	
	public final String name;
	public final int numberOfLives;


	private PacmanLevelSet(String name, int numberOfLives)
	{
		this.name = name;
		this.numberOfLives = numberOfLives;
	}
	
}
