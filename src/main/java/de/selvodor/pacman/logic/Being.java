package de.selvodor.pacman.logic;

import de.selvodor.tools.MathUtil;
import de.selvodor.tools.PlayfieldDimension;
import de.selvodor.tools.PlayfieldPosition;
import de.selvodor.tools.log.Logger;

import java.util.LinkedList;

/**
 * Equality and hash code use only the id, so two beings with the same id count as one. compareTo
 * orders by each id's position in BEINGS_ORDER.
 */
public class Being extends Sprite implements Comparable<Being>, Cloneable {
	
	protected Logger logger = Logger.getRootLogger();

	public static final String PACMAN = "P";
	public static final String FRUIT = "F";
	public static final String BLINKY = "1";
	public static final String PINKY = "2";
	public static final String INKY = "3";
	public static final String CLYDE = "4";

	/**
	 * compareTo takes each id's index in this string, so ids must be single characters. An id not
	 * in the string gets index -1 and sorts before Pac-Man.
	 */
	public static final String BEINGS_ORDER = PACMAN + FRUIT + BLINKY + PINKY + INKY + CLYDE;

	protected int[] directionRatings = new int[Direction.DIRECTIONS.length];

	public int[] getDirectionRatings() {
		return directionRatings;
	}

	public boolean isPacPan() {
		return id.equals(PACMAN);
	}

	public boolean isFruit() {
		return id.equals(FRUIT);
	}

	public boolean isOpponent() {
		return (id.equals(INKY) || id.equals(BLINKY) || id.equals(PINKY) || id.equals(CLYDE));
	}

	/**
	 * Override it to have ghosts :-)
	 * 
	 * @return
	 */
	public boolean isGhost() {
		return false;
	}
	
	public boolean canEnterOnContent(Game game, char content, char currentContent) {
		// Only '#' and '=' block. Every other board character, including ':' and blanks, can be
		// entered unless a subclass overrides this.
		return content != Labyrinth.WALL && content != Labyrinth.DOOR; 
	}

	public Being(String id, float x, float y, int direction, int stepsBeforeInStage, int stepsInDen) {
		super();
		this.id = id;
		set(x, y);
		this.direction = direction;
		this.stepsBeforeInStage = stepsBeforeInStage;
		this.stepsInDen = stepsInDen;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Being other = (Being) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public int compareTo(Being pBeing) {
		// The result is the difference of the two indices. Pac-Man, at index 0, compares lower
		// than every other listed being.
		return BEINGS_ORDER.indexOf(getId()) - BEINGS_ORDER.indexOf(pBeing.getId());
	}

	public String getId() {
		return id;
	}

	protected String id;

	/**
	 * The step count in the game at which the being enters the playground.
	 */
	public final int stepsBeforeInStage;
	public final int stepsInDen;

	/**
	 * Current direction or -1 (= undefined): 0=up, 1=down, 2=left, 3=right.
	 */
	protected int direction = Direction.LEFT;

	/**
	 * The direction the being wants to take next, or -1 if none. Can point into a wall.
	 */
	protected int nextDirection = Direction.UNDEFINED;

	public int getDirection() {
		return direction;
	}

	public void setDirection(int pDirection) {
		if (Direction.UNDEFINED == pDirection) {
			direction = pDirection;
			logger.debug("Being " + id + " set direction to undefined.");
		} else {
			direction = Direction.norm(pDirection);
			logger.debug("Being " + id + " set direction to " + Direction.DIRECTIONS[direction].name + ".");
		}
	}

	protected int getNextDirection() {
		return nextDirection;
	}

	public void setNextDirection(int nextDirection) {
		this.nextDirection = Direction.norm(nextDirection);
	}

	/**
	 * Has to plan the direction to walk for the next move through the maze.
	 * 
	 * @return The new planned direction.
	 */
	public int planNextDirection(Game game) {
		// A new direction is chosen only on a grid point. Between fields the previous wish is
		// returned unchanged.
		int plannedDirection = getNextDirection();
		if (isOnGrid()) {
			int[] rating = rateAllDirections(game);
			// Kept so that getDirectionRatings() shows the ratings behind the latest choice.
			directionRatings = rating;
			try {
				// An out-of-bounds failure of the weighted pick is taken to mean no direction was
				// available, and is logged as that.
				plannedDirection = MathUtil.randomDistributed(rating);
			} catch (ArrayIndexOutOfBoundsException exc) {
				logger.error(getId() + " has no direction to move to from position ("
						+ getX() + "," + getY() + ")");
				plannedDirection = Direction.UNDEFINED;
			}
		}

		return plannedDirection;
	}
	
	/**
	 * Calculates the position reached by a move from the current position according to direction, if possible.
	 * 
	 * @param direction
	 * @return The move result or null, if there is no possible move.
	 */
	public MoveResultInformation calcMoveDestinationIfPossible(Game game, int direction) {

		// One move is a quarter field. For example, x = 5.0 moving left gives 4.75, so four moves
		// cross one field.
		float x = round(vector[0] + RESOLUTION * Direction.DIRECTIONS[direction].signs[0]);
		float y = round(vector[1] + RESOLUTION * Direction.DIRECTIONS[direction].signs[1]);

		// Game is allowed to be null as parameter.
		if (null != game) {

			// tunnel check using game context
			PlayfieldDimension size = game.getBoard().getSize();
			// The wrap uses the width minus one. With 28 playable columns, x = -0.25 in a tunnel
			// row becomes 27.75.
			x = MathUtil.modulo(x, size.getWidth() - 1); // -1 to compensate for the newline character...
			y = MathUtil.modulo(y, size.getHeight() - 1);

		}

		if (!isLegalPosition(x, y)) {
			// return null, to hint, that there is no possible move.
			return null;
		}

		// Game is allowed to be null as parameter.
		if (null != game) {

			// wall check using game context
			int currentFieldX = floor(x);
			int currentFieldY = floor(y);
			int nextFieldX = currentFieldX;
			int nextFieldY = currentFieldY;
			switch (direction) {
			case Direction.UP:
				currentFieldY = ceil(vector[1]); // because we already have a decimal position
				nextFieldY = floor(y);
				break;
			case Direction.DOWN:
				currentFieldY = floor(vector[1]); // because we already have a decimal position
				nextFieldY = ceil(y);
				break;
			case Direction.LEFT:
				currentFieldX = ceil(vector[0]); // because we already have a decimal position
				nextFieldX = floor(x);
				break;
			case Direction.RIGHT:
				currentFieldX = floor(vector[0]); // because we already have a decimal position
				nextFieldX = ceil(x);
				break;
			// With any other direction index, current and next stay the same field.
			default: // Do nothing.
			}

			char nextContent = game.getBoard().get(nextFieldX, nextFieldY);
			char currentContent = game.getBoard().get(currentFieldX, currentFieldY);

			// if a derived class does not allow the movement, return null to hint, that there is no possible move.
			if (!canEnterOnContent(game, nextContent, currentContent)) {
				return null;
			}

			return new MoveResultInformation(x, y, currentContent, nextContent);
		}

		// Without a game there is neither tunnel wrapping nor a wall check. Only isLegalPosition
		// decides.
		return new MoveResultInformation(x, y);
	}

	/**
	 * Moves from the current position to the next position according to pDirection if possible.
	 * 
	 * @param pDirection
	 * @return true, if the being has moved.
	 */
	protected boolean moveIfPossible(Game game, int pDirection) {
		boolean hasMoved = false;
		MoveResultInformation mvr = calcMoveDestinationIfPossible(game, pDirection);
		if (null != mvr) {
			vector[0] = mvr.xDestPos;
			vector[1] = mvr.yDestPos;
			hasMoved = true;
		}
		return hasMoved;
	}

	/**
	 * Returns the number of moves for the current game step, taken cyclically from the step waits.
	 * 
	 * @param game
	 */
	public int numberOfMovesForThisStep(Game game) {
		int numberOfMovesForThisStep = 1;
		int[] stepWaits = getStepWaits(game);
		// The counter is wrapped before use, so it stays a valid index even if getStepWaits
		// returns arrays of different lengths between calls.
		stepCounter = MathUtil.modulo(stepCounter, stepWaits.length);
		// An entry is the number of moves in this step. Zero means the being stands still for this
		// step.
		numberOfMovesForThisStep = stepWaits[stepCounter];
		stepCounter++;
		return numberOfMovesForThisStep;
	}

	/**
	 * Can be defined for each being.
	 * 
	 * @return
	 */
	protected int[] getStepWaits(Game game) {
		return DEFAULT_STEP_WAITS;
	}

	/**
	 * One move in every step.
	 */
	public static final int[] DEFAULT_STEP_WAITS = { 1 };

	/**
	 * Index into the step waits of this being.
	 */
	private int stepCounter = 0;

	/**
	 * Can be overwritten to have an influence on the game.
	 * 
	 * @param pGame
	 */
	protected void evalAfterMove(Game pGame, LinkedList<Game.Event> eventsThisStep) {
		// nothing to do here.
	}

	public void move(Game game, LinkedList<Game.Event> eventsThisStep) {

		// Each move within a step replans and rechecks walls on its own.
		int numberOfMovesForThisStep = numberOfMovesForThisStep(game);

		for (int i = 0; i < numberOfMovesForThisStep; i++) {

			// Plan the next direction
			int plannedDirection = planNextDirection(game);

			// An undefined plan keeps the earlier wish, for example one set from user input.
			if (plannedDirection != Direction.UNDEFINED) {
				setNextDirection(plannedDirection);
			}

			// firstly try to move with the nextDirection.
			boolean hasAlreadyMoved = false;
			// The turn is tried first. It is consumed only when it succeeds, so a wish pointing
			// into a wall waits until a later move makes it possible.
			if (nextDirection != Direction.UNDEFINED && direction != nextDirection) {
				hasAlreadyMoved = moveIfPossible(game, nextDirection);
				if (hasAlreadyMoved) {
					direction = nextDirection;
					nextDirection = Direction.UNDEFINED;
				}
			}

			// another step in the old direction, if the nextDirection did not
			// work at all
			if (!hasAlreadyMoved) {
				hasAlreadyMoved = moveIfPossible(game, direction);
			}

			// evalAfterMove runs only after an actual move, and only with a game context.
			if (hasAlreadyMoved && null != game) {
				evalAfterMove(game, eventsThisStep);
			}
		}
	}

	public PlayfieldPosition field() {
		PlayfieldPosition pos = null;
		if (isOnGrid()) {
			// Off the grid there is no field, and null is returned.
			pos = new PlayfieldPosition(Math.round(vector[0]), Math.round(vector[1]));
		}
		return pos;
	}

	public boolean touches(Being anotherbeing) {
		float dx = Math.abs(getX() - anotherbeing.getX());
		float dy = Math.abs(getY() - anotherbeing.getY());

		// This is the Manhattan distance. Positions lie on quarter steps, so beings 0.75 apart
		// touch and beings 1.0 apart do not.
		return (dx + dy) < 0.8;
	}

	public void pillEatenNotification() {
	}

	@Override
	public Being clone() {
		return (Being) super.clone();
	}

	protected int rateStep(int pCandidateDirection, Game game, MoveResultInformation mvi) {
		
		
		// Every reachable direction gets the same weight, which gives a uniform random choice
		// unless a subclass overrides this.
		return 1;
	}

	public int[] rateAllDirections(Game game) {

		// Unreachable directions keep rating 0.
		int[] rating = new int[Direction.DIRECTIONS.length];

		for (int directionIndex = 0; directionIndex < Direction.DIRECTIONS.length; directionIndex++) {

			// calculate next move destination
			MoveResultInformation mvi = calcMoveDestinationIfPossible(game, directionIndex);
			if (null != mvi) {
			
				// rate the possible move direction for this being
				rating[directionIndex] = rateStep(directionIndex, game, mvi);
				
			}
		}

		// finally forbid turnarounds
		forbidTurnaround(rating);

		// return rating for the possible directions
		return rating;
	}

	/**
	 * The Method removes 'the opposite direction' from the directions rating got from rateAllDirections().
	 * 
	 * @param rates
	 */
	protected void forbidTurnaround(int rates[]) {

		// turnaround only forbidden, if there is more than one rated direction
		if (MathUtil.count(rates) > 1 && Direction.UNDEFINED != getDirection()) {
			int oppositeDirection = Direction.getOppositeDirection(getDirection());
			rates[oppositeDirection] = Math.min(rates[oppositeDirection], 0);
		}
	}

}
