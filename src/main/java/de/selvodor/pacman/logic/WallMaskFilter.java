package de.selvodor.pacman.logic;

/**
 * The bits in the 8-bit word have the following meaning:
 * <pre>
 *        0
 *     1  .  3
 *        2
 * </pre>
 * <pre>
 *     4     7
 *        .
 *     5     6
 * </pre>
 */
public class WallMaskFilter
{

	/**
	 * Bits 0 to 3 are the edge neighbours, bits 4 to 7 the corners; a set bit means that neighbour
	 * is a wall.
	 */
	public static final int MASK_UP			=  0x01;
	public static final int MASK_LEFT		=  0x02;
	public static final int MASK_DOWN		=  0x04;
	public static final int MASK_RIGHT		=  0x08;
	public static final int MASK_UP_LEFT	=  0x10;	
	public static final int MASK_DOWN_LEFT	=  0x20;
	public static final int MASK_DOWN_RIGHT =  0x40;
	public static final int MASK_UP_RIGHT	=  0x80;
	
	/**
	 * 0x0F: the four edge bits, the only ones the filter result keeps.
	 */
	public static final int MASK_4NEIGHBORS	= MASK_UP | MASK_DOWN | MASK_LEFT | MASK_RIGHT;
	
	
	public static final int WALL_PARTS_TO_PAINT = 4;

	
	/**
	 * {dx, dy, bit}, with y growing downward, so up is dy = -1.
	 */
	public static final int MASK_WALL_POSITIONS[][] = 
	{
		// x, y, direction
		{ 0, -1, MASK_UP },
		{ -1,  0, MASK_LEFT },
		{ 0,  1, MASK_DOWN },
		{ 1,  0, MASK_RIGHT },
		
		{ -1, -1, MASK_UP_LEFT },
		{ -1,  1, MASK_DOWN_LEFT },
		{  1,  1, MASK_DOWN_RIGHT },
		{  1, -1, MASK_UP_RIGHT },
	};

	
	
	
	
	/**
	 * this table contains how to convert the raw wall info into the
	 * wall info we actually want to paint.
	 */
	public static final int MASK_WALLS_FILTER[][] =
	{ 
	// {wall to remove, neighbors that must all be walls}
		{ MASK_UP,		MASK_UP_LEFT | MASK_UP_RIGHT },
		{ MASK_LEFT,	MASK_UP_LEFT | MASK_DOWN_LEFT },
		{ MASK_DOWN,	MASK_DOWN_LEFT | MASK_DOWN_RIGHT },
		{ MASK_RIGHT,	MASK_DOWN_RIGHT | MASK_UP_RIGHT }
	};
	

	
	
	
	
	public static final int MASK_WALLS_META_FILTER[][] =
	{
		// {wall to remove, neighbors of which at least one must be a wall}
		{ MASK_UP,		MASK_DOWN_RIGHT | MASK_RIGHT },
		{ MASK_UP,		MASK_DOWN_LEFT | MASK_LEFT },
		{ MASK_LEFT,	MASK_UP_RIGHT | MASK_UP },
		{ MASK_LEFT,	MASK_DOWN_RIGHT | MASK_DOWN },
		{ MASK_DOWN,	MASK_UP_RIGHT | MASK_RIGHT },
		{ MASK_DOWN,	MASK_UP_LEFT | MASK_LEFT },
		{ MASK_RIGHT,	MASK_UP_LEFT | MASK_UP },
		{ MASK_RIGHT,	MASK_DOWN_LEFT | MASK_DOWN },
	};


	
	
	
	
	
	/**
	 * One entry per 8-bit mask, 256 in all; masks outside 0..255 make the lookup throw.
	 */
	private int converterLookup[];
	
	
	
	public WallMaskFilter()
	{
		// generate lookup-table to tune against walls
		converterLookup = new int[256];
		
		for (int i = 0; i < converterLookup.length; i++)
		{
			converterLookup[i] = calcFilterMaskWalls(i);
		}
	}
	
	
	
	/**
	 * Keeps only the edge bits. An edge is dropped when both its corners are walls and every meta
	 * rule for that edge finds at least one listed neighbour wall. E.g. 0xFF yields 0. 0x93 (up,
	 * left and both upper corners) keeps up, since neither right nor down-right is a wall, giving
	 * 0x03.
	 */
	private int calcFilterMaskWalls(int aWallMask)
	{
		int result = aWallMask & MASK_4NEIGHBORS;
		
		for (int[] f: MASK_WALLS_FILTER)
		{
			// first check - are all required neighbors walls?
			if (f[1] == (aWallMask & f[1]))
			{
				// now, check for inhibiting walls (meta filter)
				boolean somebodyIsInTheWay = false;
				for (int[] i: MASK_WALLS_META_FILTER)
				{
					// we are only interested in the interesting wall
					if (f[0] == i[0])
					{
						// now check the fatal pattern:
						if (0 == (aWallMask & i[1]))
						{
							// we have found somebody who
							// inhibits the filtering
							somebodyIsInTheWay = true;
							break; // from for-loop i
						}
					}
				} // for each i
				if (!somebodyIsInTheWay)
				{
					// remove the wall from the mask
					// to paint
					result = result & (~f[0]);
				}
			} // pattern occurred
		} // for each f
		
		return result;	
	}

	
	
	
	

	/**
	 * 
	 * @param aWallMask
	 * @return <code>aWallMask</code> with the misleading walls removed
	 */
	public int filterMaskWalls(int aWallMask)
	{
		// Precomputed in the constructor, so this is a single array read.
		return converterLookup[aWallMask];
	}

	
	
	
	

}
