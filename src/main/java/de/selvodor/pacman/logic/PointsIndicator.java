/*
 * A sprite at a being's position that shows a text and dies once more than STEPS_TO_SHOW steps
 * pass.
 */
package de.selvodor.pacman.logic;

public class PointsIndicator extends Sprite
{
	
	/**
	 * Steps this indicator should be alive.
	 */
	public static final int STEPS_TO_SHOW = 25;
	
	
	
	public final int stepOfCreation;
	public final String text;
	
	
	public PointsIndicator(Being being, int step, String text)
	{
		super(being.getX(), being.getY());
		
		this.stepOfCreation = step;
		this.text = text;
	}

	
	
	
	
	
	public int getStepOfCreation()
	{
		return stepOfCreation;
	}
	
	public String getText()
	{
		return text;
	}
	
	
	@Override public void step(Game game)
	{
		if (null != game)
		{
			// Strict >: created at step 100, it dies at step 126.
			if (game.getStep() - stepOfCreation > STEPS_TO_SHOW)
			{
				die();
			}
		}
	}
	
	
	
}
