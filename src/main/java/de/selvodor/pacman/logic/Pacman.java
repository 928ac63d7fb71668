package de.selvodor.pacman.logic;

import de.selvodor.tools.PlayfieldPosition;

import java.util.LinkedList;

public class Pacman extends Being
{
	
	
	
	protected int waitSteps = 0; 
	
	
	
	public Pacman(float x, float y, int direction, int stepsBeforeInStage)
	{
		// Pacman always has the id PACMAN, the id Opponent looks up to chase. It takes no steps in
		// the den.
		super(PACMAN, x, y, direction, stepsBeforeInStage, 0);
	}
	

	
	
	
	@Override
	protected void evalAfterMove(Game game, LinkedList<Game.Event> events)
	{
		final PlayfieldPosition p = field();
		
		if (null != p)
		{
			final Labyrinth board = game.getBoard();
	
			char type = board.get(p.getX(), p.getY());
			
			if (type == Labyrinth.PILL)
			{
				// eat pill
				board.set(p.getX(), p.getY(), Labyrinth.EMPTY);
				// The pill credits its points with this being; a dot credits with null.
				game.addPoints(10, this);
				game.eatPill();
				
				
				// Eating costs the next step: numberOfMovesForThisStep then returns 0 once.
				setWaitSteps(1);
				
				events.add(Game.Event.EATING_PILL);
			}	
			
			// Reads the saved type, so after a pill this branch does not fire even though the cell
			// is now EMPTY.
			if (type == Labyrinth.DOT)
			{
				// eat dot
				board.set(p.getX(), p.getY(), Labyrinth.EMPTY);
				game.addPoints(1, null);
				
				setWaitSteps(1);
				
				events.add(Game.Event.EATING_DOT);
			}
		}
	}
	
	
	
	
	
	
	/**
	 * Each pending wait step consumes one call and yields 0 moves.
	 */
	@Override public int numberOfMovesForThisStep(Game game)
	{
		int moves = 1;
		
		if (0 < waitSteps)
		{
			--waitSteps;

			moves = 0;
		}
		
		return moves;
	}
	
	
	
	
	protected void setWaitSteps(int waitSteps)
	{
		this.waitSteps = waitSteps;
	}
	

	
	@Override public int planNextDirection(Game game)
	{
		// UNDEFINED when there is no game.
		int direction = Direction.UNDEFINED;
		
		if (null != game)
		{
			direction = game.getSuggestedUserGameAction();
		}
		
		return direction;
	}

	
	
}
