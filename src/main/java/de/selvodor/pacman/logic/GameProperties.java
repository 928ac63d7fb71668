/*
 * Holds the settings of one game, a level number and a level set, and can be copied with clone.
 * The level set can be given as an enum constant or looked up by its display name.
 */
package de.selvodor.pacman.logic;

import de.selvodor.tools.Assert;

public class GameProperties implements Cloneable
{

	
	
	private int level;
	
	private PacmanLevelSet levelSet;

	
	
	
	
	
	
	public GameProperties()
	{
		// Starts at level 0 with no level set, so getLevelSet returns null until a setter runs.
		level	= 0;
		levelSet = null;
	}
	
	
	
	
	
	
	/**
	 * Sets the level this game has.
	 * @param level
	 */
	public void setLevel(int level)
	{
		this.level = level;
	}
	
	
	public int getLevel()
	{
		return level;
	}
	
	
	public void setLevelSet(PacmanLevelSet levelSet)
	{
		this.levelSet = levelSet;
	}
	
	
	public void setLevelSet(String levelSetName)
	{
		// Fallback when no constant's name matches, ignoring case: "advent" gives ADVENT, while an
		// unknown name or null gives STANDARD.
		PacmanLevelSet levelSet = PacmanLevelSet.STANDARD;
		
		
		for (PacmanLevelSet l : PacmanLevelSet.values())
		{
			if (l.name.equalsIgnoreCase(levelSetName))
			{
				levelSet = l;
				break;
			}
		}
		
		this.levelSet = levelSet;
	}
	
	
	public PacmanLevelSet getLevelSet()
	{
		return levelSet;
	}
	
	
	@Override public GameProperties clone()
	{
		GameProperties clone = null;
		try
		{
			// Shallow copy, so the clone refers to the same levelSet constant.
			clone = (GameProperties)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// cannot occur: this class is Cloneable
			Assert.assertTrue(false);
		}
		
		return clone;
	}
	
	
	
	
}
