/*
 * Bundles a move's destination coordinates with the cell contents at the current and destination
 * positions so that both can be returned at once. The two-argument constructor sets both contents
 * to char 0. equals and hashCode compare the floats by bit pattern, so NaN equals NaN while 0.0f
 * and -0.0f differ, and the two methods agree with each other.
 */
package de.selvodor.pacman.logic;

/**
 * A simply data wrapper class to return multiple values at once from
 * a method.
 */
public class MoveResultInformation
{
	
	public final float xDestPos;
	public final float yDestPos;
	
	public final char valAtCurentPos;
	public final char valAtDestinationPos;
	
	
	public MoveResultInformation(float xDestPos, float yDestPos)
	{
		this.xDestPos = xDestPos;
		this.yDestPos = yDestPos;
		
		// Char 0 is none of Labyrinth's cell codes, so a check for DOOR or DEN on this result
		// finds neither.
		this.valAtCurentPos = 0;
		this.valAtDestinationPos = 0;
	}
	
	
	public MoveResultInformation(float xDestPos, float yDestPos, char valAtCurentPos, char valAtDestinationPos)
	{
		this.xDestPos = xDestPos;
		this.yDestPos = yDestPos;
		
		this.valAtCurentPos = valAtCurentPos;
		this.valAtDestinationPos = valAtDestinationPos;
	}
	
	
	@Override public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + valAtCurentPos;
		result = prime * result + valAtDestinationPos;
		// floatToIntBits matches the bitwise comparison in equals, so equal objects hash alike.
		result = prime * result + Float.floatToIntBits(xDestPos);
		result = prime * result + Float.floatToIntBits(yDestPos);
		return result;
	}


	@Override public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		MoveResultInformation other = (MoveResultInformation)obj;
		if (valAtCurentPos != other.valAtCurentPos)
		{
			return false;
		}
		if (valAtDestinationPos != other.valAtDestinationPos)
		{
			return false;
		}
		if (Float.floatToIntBits(xDestPos) != Float.floatToIntBits(other.xDestPos))
		{
			return false;
		}
		if (Float.floatToIntBits(yDestPos) != Float.floatToIntBits(other.yDestPos))
		{
			return false;
		}
		return true;
	}


	@Override public String toString()
	{
		return "MoveResultInformation [xDestPos=" + xDestPos + ", yDestPos=" + yDestPos + ", valAtCurentPos=" + valAtCurentPos
				+ ", valAtDestinationPos=" + valAtDestinationPos + "]";
	}


}
