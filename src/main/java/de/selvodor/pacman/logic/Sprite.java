package de.selvodor.pacman.logic;

import de.selvodor.tools.MathUtil;

/**
 * A base class for beings on a labyrinth (see class {@link de.selvodor.pacman.logic.Labyrinth}).
 * <p>
 * A being is anything on the labyrinth:
 * <ul>
 * <li>the scores
 * <li>the played (User controlled)
 * <li>the opponents.
 * </ul>
 * </p>
 * <p>
 * Even if this class implements an <code>x</code> and <code>y</code>
 * vector quite a few consistency checks are performed.
 * </p>
 * <p>
 * We interpret the numbers in the <code>vector</code> thus:
 * <ol>
 * <li>a number with a fraction part in the interval of +- {@link #EPSILON} is considered to be on the grid.
 * <li>one value (x or y) must be a whole number. Otherwise we would float (too much). 
 * </ol>
 * </p>
 */
public class Sprite implements Cloneable
{
	
	/**
	 * Positions snap to quarter cells; EPSILON 0.125 is half that step.
	 */
	public static final float RESOLUTION = 0.25f;
	public static final float EPSILON = RESOLUTION / 2f;
	

	protected float vector[] = new float[2];
	protected boolean isAlive = true;



	public static boolean areEqual(float a, float b)
	{
		// Strict <: values exactly 0.125 apart are not equal.
		return Math.abs(a - b) < Sprite.EPSILON;
	}
	
	
	public static boolean isOnGrid(float value)
	{
		return areEqual(value, Math.round(value));
	}

	
	public static boolean isOnGrid(float x, float y)
	{
		return isOnGrid(x) && isOnGrid(y);
	}

	
	public static boolean isLegalPosition(float x, float y)
	{
		// At least one coordinate must be on grid: (13.5, 23) is legal, (13.5, 23.25) is not.
		return isOnGrid(x) || isOnGrid(y);
	}

	
	public static int floor(float value)
	{
		return (int)Math.floor(value);
	}


	public static int ceil(float value)
	{
		return (int)Math.ceil(value);
	}
	

	public static float round(float value)
	{
		return MathUtil.round(value, RESOLUTION);
	}

	
	
	
	
	
	public Sprite()
	{
		
	}
	
	
	public Sprite(float x, float y)
	{
		set(x, y);
	}

	
	
	
	
	
	public float getX()
	{
		return vector[0];
	}
	
	public float getY()
	{
		return vector[1];
	}

	
	
	public float get(int axis)
	{
		return vector[axis];
	}
	
	
	public void set(float x, float y)
	{
		// Rounded before the check. On an illegal position it throws and neither coordinate
		// changes.
		x = round(x);
		y = round(y);
		
		if (isLegalPosition(x, y))
		{
			vector[0] = x;
			vector[1] = y;
		}
		else
		{
			throw new IllegalArgumentException("At least one value (x or y) should be integer");
		}
	}
	
	
	
	public boolean isOnGrid()
	{
		return isOnGrid(getX()) && isOnGrid(getY());
	}
	
	
	
	
	/**
	 * Do one step.<br>
	 * Called by a regular call to the game instance.<br>
	 * may do (things that need to be done at regular intervalls):
	 * <ul>
	 * <li>evaluate a current situation,
	 * <li>change gravity/forces,
	 * <li>die,
	 * <li>etc.
	 * </ul>
	 */
	public void step(Game g)
	{
		
	}
	
	
	
	
	public boolean isAlive()
	{
		return isAlive;
	}
	
	
	public void die()
	{
		isAlive = false;
	}




	
	
	@Override
	public Sprite clone()
	{
		Sprite clone = null;
		try
		{
			clone = (Sprite)super.clone();
			// The array is copied so clone and original move independently; super.clone alone
			// would share it.
			clone.vector = vector.clone();
			
		}
		catch (CloneNotSupportedException e)
		{
			// cannot occur: this class is Cloneable
		}
		
		return clone;
	}

	
	
	
}
