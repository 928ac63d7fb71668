package de.selvodor.pacman.logic;

import de.selvodor.tools.MathUtil;
import de.selvodor.tools.PlayfieldPosition;

import java.util.LinkedList;

public class Opponent extends Being
{

	/**
	 * moves per step while not frightened
	 */
	public final static int[]	NORMAL_MOVES			= { 1, 1, 0, 1, 1 };

	/**
	 * moves per step while frightened
	 */
	public final static int[]	FRIGHTENED_MOVES		= { 1, 0, 0 };

	/**
	 * moves per step while beeing a ghost
	 */
	public final static int[]	GHOST_MOVES				= { 4 };

	
	/**
	 * number of steps an opponent has to stay in his (individual) den before
	 * being able to leave.
	 */
	public static final int		STEPS_IN_DEN			= 20;

	
	
	
	/** if set the opponent heads back to the den */
	protected boolean	isGhost			= false;

	
	/**
	 * Step ratings, higher is better; IMPOSSIBLE is the lowest.
	 */
	public static final int IMPOSSIBLE		= 0;
	public static final int NOT_ADVISABLE	= 1;
	public static final int POSSIBLE		= 2;
	public static final int DESIRABLE		= 6;
	public static final int RECOMMENDED		= 10;
	
	
	/**
	 * Lookup table to calculate the desirability of a step.<br>
	 * First entry is the mode:
	 * <ul>
	 * <li><code>0</code>: come near - not frightened</li>
	 * <li><code>1</code>: don't come near - frightened</li>
	 * </ul>
	 * The second entry is the distance of sign to the desired sign.
	 */
	public static final int[][]	RATINGS = {
		{DESIRABLE, POSSIBLE, NOT_ADVISABLE},
		{NOT_ADVISABLE, POSSIBLE, DESIRABLE}
	};


	/**
	 * 
	 * @param id					name of this being
	 * @param stepsBeforeInStage	number of steps until we can appear on stage.<br>
	 * 								Note that "in stage" includes being in front of the door of the den.<br>
	 * 								A give value of zero leads to no offset: we will appear immediately.
	 */
	public Opponent(float x, float y, int direction, String id, int stepsBeforeInStage)
	{
		// stepsInDen = stepsBeforeInStage + id * STEPS_IN_DEN, e.g. id "3" with 0 gives 60. A
		// non-numeric id throws NumberFormatException.
		super(id, x, y, direction, stepsBeforeInStage, stepsBeforeInStage + Integer.parseInt(id) * STEPS_IN_DEN);
	}
	
	
	
	
	
	
	
	/**
	 * Decided by the source cell. From a wall nothing is enterable. A non-ghost in the den reaches
	 * only den cells, and from the door only the den. Ghosts may go to free cells, and from the
	 * den also to the door. Any other source allows every move.
	 */
	@Override public boolean canEnterOnContent(Game game, char sourceContent, char destinationContent)
	{
		boolean canEnter = true;
		
		switch(sourceContent)
		{
			// free content
			case Labyrinth.EMPTY:
			case Labyrinth.DOT:
			case Labyrinth.PILL:
				if (isGhost)
				{
					canEnter =	(Labyrinth.EMPTY == destinationContent) ||
								(Labyrinth.DOT == destinationContent) ||
								(Labyrinth.PILL == destinationContent);
				}
				else
				{
					canEnter = true;
				}
				break;
				
			case Labyrinth.WALL:
				canEnter = false;
				break;
				
			case Labyrinth.DOOR:
				if (isGhost)
				{
					canEnter =	(Labyrinth.EMPTY == destinationContent) ||
								(Labyrinth.DOT == destinationContent) ||
								(Labyrinth.PILL == destinationContent);
				}
				else
				{
					canEnter = (Labyrinth.DEN == destinationContent);
					
					// Without a game the step limit is skipped and only the content rule applies.
					if (null != game)
					{
						canEnter = canEnter && game.getStep() >= stepsInDen;
					}
				}
				break;
				
				
			case Labyrinth.DEN:
				if (isGhost)
				{
					canEnter =	(Labyrinth.DOOR == destinationContent) ||
								(Labyrinth.EMPTY == destinationContent) ||
								(Labyrinth.DOT == destinationContent) ||
								(Labyrinth.PILL == destinationContent)
								;
				}
				else
				{
					canEnter =	(Labyrinth.DEN == destinationContent);
				}
				break;
				
		}
		
		return canEnter;
	}
	
	
	
	
	/**
	 * Every pill reverses the current direction.
	 */
	@Override public void pillEatenNotification()
	{
		// update direction
		
		setDirection(Direction.getOppositeDirection(getDirection()));
	}
	
	
	
	
	
	
	

	/**
	 * Throws unless on grid. Ghosts head for the nearest door and then into the den. Non-ghosts
	 * leave the den by the door, but never while frightened. Outside, they chase PACMAN, or flee it
	 * while frightened. Without a PACMAN being every such step rates NOT_ADVISABLE.
	 */
	@Override protected int rateStep(int direction, Game game, MoveResultInformation info)
	{
		Labyrinth board;
		
		
		if (!isOnGrid())
		{
			// we need to know the content of out grid position
			// for calculation, so we know (and must) be onGrid
			throw new IllegalStateException("Only allowed when on grid");
		}

		board = game.getBoard();
		
		Being pacman = board.getBeing(PACMAN);

		
		int rating;
		
		
		if (isGhost)
		{
			if (Labyrinth.DOOR == info.valAtCurentPos)
			{
				// at the door
	
				if (Labyrinth.DEN == info.valAtDestinationPos)
				{
					rating = DESIRABLE;
				}
				else
				{
					rating = IMPOSSIBLE;
				}
			}
			else if (Labyrinth.DEN == info.valAtCurentPos)
			{
				// in den
	
				rating = IMPOSSIBLE;
			}
			else if (Labyrinth.DOOR == info.valAtDestinationPos)
			{
				// if we are already near the door - go on
				rating = RECOMMENDED;
			}
			else
			{
				// normal - not near door

				PlayfieldPosition door = board.getNearestDoor(getX(), getY());
				rating = rateStep(direction, door.getX(), door.getY(), true);
			}
		}
		else
		{
			if (Labyrinth.DOOR == info.valAtCurentPos)
			{
				// at door
	
				if (Labyrinth.DEN == info.valAtDestinationPos)
				{
					// go back in
					rating = IMPOSSIBLE;
				}
				else
				{
					// go out - it's ok to take his way
					rating = DESIRABLE;
				}
			}
			else if (Labyrinth.DEN == info.valAtCurentPos)
			{
				if (Labyrinth.DOOR == info.valAtDestinationPos)
				{
					// near the door

					if (isFrightened(game))
					{
						// frightened - never go out
						rating = IMPOSSIBLE;
					}
					else
					{
						rating = RECOMMENDED; // coming out - must be desirable
					}
				}
				else
				{
					PlayfieldPosition door = board.getNearestDoor(getX(), getY());
					rating = rateStep(direction, door.getX(), door.getY(), true);
				}
				
			}
			else if (null != pacman)
			{
				// normal step
				
				boolean cameNear = !isFrightened(game);
				
				rating = rateStep(direction, pacman.getX(), pacman.getY(), cameNear);
			}
			else
			{
				rating = NOT_ADVISABLE;
			}
		}

		return rating;
	}

	
	
	
	
	
	/**
	 * @param direction
	 * @param xDest
	 * @param yDest
	 * @param cameNear if not set the distance to the destination will drive the opponent away
	 */
	protected int rateStep(int direction, double xDest, double yDest, boolean cameNear)
	{
		int rating = NOT_ADVISABLE;
		
		double yDir = yDest - getY();
		double xDir = xDest - getX();
		
		
		// Row of RATINGS: 0 to approach the target, 1 to move away.
		int i = cameNear ? 0 : 1;

		
		switch (direction)
		{
			// vertical directions
			case Direction.UP:
			case Direction.DOWN:
				// Index is |sgn(delta) - direction sign|, 0..2. E.g. target below (sgn +1) and a
				// step with sign -1 gives 2: NOT_ADVISABLE when approaching, DESIRABLE when
				// fleeing.
				rating = RATINGS[i][Math.abs(MathUtil.sgn(yDir) - Direction.DIRECTIONS[direction].signs[1])];
				break;

				
			// horizontal directions
			case Direction.LEFT:
			case Direction.RIGHT:
				rating = RATINGS[i][Math.abs(MathUtil.sgn(xDir) - Direction.DIRECTIONS[direction].signs[0])];
				break;

				
			default:
				// Only directions 0 to 3 are rated.
				throw new IllegalArgumentException("Unknown direction " + direction);
		}
		
		return rating;
	}
	

	
	
	
	
	@Override
	protected int[] getStepWaits(Game game)
	{
		int[] waits;
		
		// Ghost mode takes precedence over being frightened.
		if (isGhost)
		{
			waits = GHOST_MOVES;
		}
		else if (isFrightened(game))
		{
			waits = FRIGHTENED_MOVES;
		}
		else
		{
			waits = NORMAL_MOVES;
		}
		
		return waits;
	}



	/**
	 * - if we are a ghost and we are in the den - the ghost mode is over
	 */
	@Override protected void evalAfterMove(Game game, LinkedList<Game.Event> events)
	{
		// Ghost mode ends only on grid, on a DEN cell.
		if (	isGhost() &&
				isOnGrid() &&
				Labyrinth.DEN == game.getBoard().get(Math.round(getX()), Math.round(getY()))
			)
		{
			// end ghost mode
			setGhost(false);
		}
		
	}
	
	
	
	
	

	
	
	public boolean isFrightened(Game game)
	{
		return (Game.PILL_NOT_ACTIVE != game.remainingTicksPillIsActive());
	}
	
	
	
	
	
	
	
	@Override public boolean isGhost()
	{
		return isGhost;
	}
	
	
	
	public void setGhost(boolean isGhost)
	{
		this.isGhost = isGhost;
	}
	
	
	
}
