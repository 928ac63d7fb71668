package de.selvodor.pacman.logic;

import de.selvodor.tools.MathUtil;
import de.selvodor.tools.log.Logger;

import java.util.LinkedList;
import java.util.List;

public class Game {

	/**
	 * Built by levelFactory: the board text, the beings and the delay in milliseconds while
	 * running.
	 */
	public static class LevelInfo {

		int level;

		String lab;

		Being[] beings;

		int waitTicks;
	}

	private transient Logger logger = Logger.getLogger(getClass());

	/**
	 * The factory is hard coded here. It informs the game engine about the labyrinth, the participating beings and
	 * the step delay of the level.
	 * 
	 * @param pLevel
	 * @return
	 */
	public LevelInfo levelFactory(int pLevel) {

		LevelInfo result = null;

		// A negative level yields null.
		if (0 <= pLevel) {
			result = new LevelInfo();
			result.level = pLevel;
			PacmanLevelSet set = props.getLevelSet();
			final int ticksDegreeDivisor; // Because we want to accelerate slower...
			switch (set) {

			// Lab for the standard mode
			case STANDARD:

				// two alternating labyrinths
				ticksDegreeDivisor = 2;
				// Even levels use the first labyrinth and odd levels the second.
				if (0 == (pLevel % ticksDegreeDivisor)) {

					result.lab = 
						"############################\n" +
						//234567890123456789012345678
						"#............##............#\n" +
						"#.####.#####.##.#####.####.#\n" +
						"#o#  #.#   #.##.#   #.#  #o#\n" +
						"#.####.#####.##.#####.####.#\n" +
						"#..........................#\n" +
						"#.####.##.########.##.####.#\n" +
						"#.####.##.########.##.####.#\n" +
						"#......##....##....##......#\n" +
						"######.##### ## #####.######\n" +
						"     #.##### ## #####.#     \n" +
						"     #.##          ##.#     \n" +
						"     #.## ###==### ##.#     \n" +
						"######.## #::::::# ##.######\n" +
						"      .   #::::::#   .      \n" +
						"######.## #::::::# ##.######\n" +
						"     #.## ######## ##.#     \n" +
						"     #.##          ##.#     \n" +
						"     #.## ######## ##.#     \n" +
						"######.## ######## ##.######\n" +
						"#............##............#\n" +
						"#.####.#####.##.#####.####.#\n" +
						"#o####.#####.##.#####.####o#\n" +
						"#...##.......  .......##...#\n" +
						"###.##.##.########.##.##.###\n" +
						"###.##.##.########.##.##.###\n" +
						"#......##....##....##......#\n" +
						"#.##########.##.##########.#\n" +
						"#.##########.##.##########.#\n" +
						"#..........................#\n" +
						"############################\n";
					
				} else {
					//123456789012345678901234567890
					result.lab = 
						"############################\n" +
						"#............##............#\n" +
						"#.####.#####.##.#####.####.#\n" +
						"#o#  #.#   #.##.#   #.#  #o#\n" +
						"#.####.#####.##.#####.####.#\n" +
						"#..........................#\n" +
						"#.####.##.########.##.####.#\n" +
						"#.####.##.########.##.####.#\n" +
						"#......##....##....##......#\n" +
						"######.##### ## #####.######\n" +
						"     #.##### ## #####.#     \n" +
						"     #.##          ##.#     \n" +
						"     #.## ###==### ##.#     \n" +
						"######.## #::::::# ##.######\n" +
						"      .   #::::::#   .      \n" +
						"######.## #::::::# ##.######\n" +
						"     #.## ######## ##.#     \n" +
						"     #.##          ##.#     \n" +
						"     #.## ######## ##.#     \n" +
						"######.## ######## ##.######\n" +
						"#............##............#\n" +
						"#.####.#####.##.#####.####.#\n" +
						"#...##.#####.##.#####.##...#\n" +
						"###.##.......  .......##.###\n" +
						"###.##..##..####..##..##.###\n" +
						"#.......##..####..##.......#\n" +
						"#.########...##...########.#\n" +
						"#.########...##...########.#\n" +
						"#.##....##...##...##....##.#\n" +
						"#o...##..............##...o#\n" +
						"############################\n";

				}
				// Both standard labyrinths use the same beings.
				result.beings = Labyrinth.BEINGS;
				break;

			// Lab for the adv mode
			case ADVENT:

				// Board is constant
				//         12345678901234567890123456789
				ticksDegreeDivisor = 1;
				result.lab = 
					"          ###               \n" +
					"         ##.##              \n" +
					"         #.o.#         ###  \n" +
					"         #.#.#        ##.## \n" +
					"         #.#.#        #.o.# \n" +
					"         #.#.#        #.#.# \n" +
					"  ###    #.#.#        #.#.# \n" +
					" ##.##   #.#.#    ### #.#.# \n" +
					"##.o.#   #.#.######.###.#.# \n" +
					"##.#.#####.#.#...#.o.##.#.# \n" +
					"##.#.#...#.#.#.#.#.#.##.#.# \n" +
					"##.#.#.#.........#.#.##.#.# \n" +
					"##.#.#...####==###.#.##.#.# \n" +
					"##.#.#.#..#::::::#.#.##...# \n" +
					"##.#...##.#::::::#.#.#..####\n" +
					"##.#.#.#..#::::::#.#.#.#...#\n" +
					" ..#.#...#########.#.#...#. \n" +
					"##...#.#....#....#.#....#..#\n" +
					"#..##..#.##...##.#...###..##\n" +
					"##....#..##.#..#...##.....# \n" +
					"##..#...#...##...#....##..# \n" +
					"###..######....########..## \n" +
					"  ##.......#####........##  \n" +
					"   #######.......########   \n" +
					"         #########          \n" +
					"                            \n" +
					" ##  ###  #  # #### #  # ###\n" +
					"#### # ## #  # #    ## #  # \n" +
					"#  # #  # #  # ###  ####  # \n" +
					"#### # ## #### #    # ##  # \n" +
					"#  # ###   ##  #### #  #  # \n"; 
					// 12345678901234567890123456789		
					result.beings = Labyrinth.BEINGS;
				break;

			// Lab for the title screen
			case TITLE:
				ticksDegreeDivisor = 3;
				result.lab = 
				// 123456789012345678901234567890
				"    # . #  #####  ######    \n" + 
				"  . #   # .  #    #  .      \n" + 
				"  o #####    #.   ###### o  \n" + 
				"    #   #  . #         #    \n" + 
				"    #.  #    #  . ######    \n" + 
				"  .       .          .   .  \n" + 
				"   ########    .            \n" + 
				" . ########       .         \n" + 
				"   ##    ## ###### .#####   \n" + 
				"   ## .  ## ######  ##### . \n" + 
				"   ######## ##. ##  ##      \n" + 
				" . ######## ##  ##  ##  .   \n" + 
				"   ## .     ####### #####   \n" + 
				".  ##       ####### #####  .\n" + 
				"         .             .    \n" + 
				" ## .     ##      .         \n" + 
				" ###     ### ######. ###### \n" + 
				" ####   #### ######  ######.\n" + 
				" ########### ## .##  ## .## \n" + 
				".## ##### ## ##  ##  ##  ## \n" + 
				" ##  ###  ## ####### ##. ## \n" + 
				" ##    .  ## ####### ##  ## \n" + 
				"         .             .    \n" + 
				"############################\n" +
				// 123456789012345678901234567890
				"#............o............ #\n" + 
				"#####==#####################\n" + 
				"  #::::::#                  \n" + 
				"  #::::::#                  \n" + 
				"  #::::::#                  \n" + 
				"  ########                  \n" +
				"                            \n";
				
				result.beings = Labyrinth.BEINGS_TITLE;
				break;
			default:
				ticksDegreeDivisor = 3;
				// With assertions disabled, this falls through with a null labyrinth and divisor
				// 3.
				assert(false);
				break;
			}
			
			// The delay shrinks with the level, bounded to keep the game playable.
			result.waitTicks = GAME_STEP_DELAY * (100 - 25 * MathUtil.bound(pLevel / ticksDegreeDivisor, 0, 3)) / 100;
		}
		return result;
	}

	public static final int PILL_DURATION = 100;

	public static final int PILL_NOT_ACTIVE = -1;

	private GameProperties props = new GameProperties();

	private int points = 0;

	private LevelInfo levelInfo;

	private int lives = 3;

	private Labyrinth board = new Labyrinth();

	private Mode mode = Mode.LEVELINTRO;

	/**
	 * Counts on each game execution the pass in current game mode.
	 */
	private int stepCnt = 0;

	/**
	 * Does contain the step number of the current level, where the PacMan most recently ate a pill. The ghost eating
	 * bonus duration can be checked by compare with the current value of step. The initial value -100 keeps the
	 * pill inactive at the start.
	 */
	private int stepOfPillEaten = -100;

	private int opponentsEaten = 0;

	private int suggestedUserGameDirection = Direction.UNDEFINED;

	public enum Event {
		LEVEL_STARTED,
		GAME_STARTED,
		FRUIT_ENTERED,
		EATING_DOT,
		EATING_PILL,
		PILL_ENDED,
		FRUIT_ENDED,
		EATING_FRUIT,
		EATING_GHOST,
		LEVEL_DONE,
		LIFE_LOST,
		GAME_OVER
	}

	/**
	 * The game modes with their duration in steps.
	 */
	public enum Mode {

		/**
		 * Durations are counted in calls to step(). RUNNING, with -1, never ends by count. It ends
		 * only through dots or collisions.
		 */
		LEVELINTRO(10),
		GAMEINTRO(50),
		RUNNING(-1),
		LEVELDONE(10),
		LIFELOST(10),
		GAMEOVER (10), 
		WAITAFTERGAME(100), 
		
		OUTRO (10),
		GAMEFINISHED(1);

		public final int duration;

		private Mode(int pDuration) {
			duration = pDuration;
		}
	}

	protected LinkedList<Sprite> sprites = new LinkedList<Sprite>();

	/**
	 * The default delay between two game engine steps.
	 */
	public static final int GAME_STEP_DELAY = 120;

	public Game(String levelSetName) {
		props.setLevelSet(levelSetName);
		initGame(props);
	}

	public synchronized Mode getMode() {
		return mode;
	}

	/**
	 * Reset to 0 and then incremented at the end of step(), so the first pass in a new mode sees
	 * stepCnt == 1. The one-time actions below rely on this.
	 */
	protected void setMode(Mode mode) {
		this.mode = mode;
		stepCnt = 0;
	}

	public synchronized int getLevel() {
		return levelInfo.level;
	}

	/**
	 * Try to estimate a delay lengths in milliseconds, which shall be used by the executing event loop, before the next
	 * step here in the game logic should be done.
	 * 
	 * @return number of milliseconds for sleep
	 */
	public int getSleepDelay() {
		int result = GAME_STEP_DELAY;
		switch (mode) {
		case RUNNING:
			// Only the running game uses the level's faster pace. Every other mode waits
			// GAME_STEP_DELAY.
			result = levelInfo.waitTicks;
			break;
		default:
		}
		return result;
	}

	public GameProperties getProperties() {
		return props;
	}

	public synchronized void initGame(GameProperties props) {

		this.props = props;
		this.points = 0;

		// The start count of lives also marks a fresh game in GAMEINTRO.
		lives = props.getLevelSet().numberOfLives;

		logger.debug("Level=" + props.getLevel());
		this.initLevel(props.getLevel());

	}

	public synchronized void initLevel(int pLevel) {

		levelInfo = levelFactory(pLevel);

		this.board.init(levelInfo.lab, levelInfo.beings);

		mode = Mode.LEVELINTRO;
		stepCnt = 0;

		this.suggestedUserGameDirection = Direction.UNDEFINED;

		sprites.clear();

		this.stepOfPillEaten = -100;

	}

	public synchronized int getStep() {
		return stepCnt;
	}

	public synchronized void setStep(int pStepCnt) {
		this.stepCnt = pStepCnt;
	}

	public synchronized int getPoints() {
		return points;
	}

	public synchronized void addPoints(int pPoints, Being pBeing) {
		points += pPoints;
		if (null != pBeing) {
			sprites.add(new PointsIndicator(pBeing, getStep(), Integer.toString(pPoints)));
		}
	}

	public synchronized Labyrinth getBoard() {
		return board;
	}

	/**
	 * This is the working list of the sprites. It contains all sprites to process.
	 * 
	 * @return
	 */
	public synchronized LinkedList<Sprite> getSprites() {
		return sprites;
	}

	/**
	 * Executes one step of the game according to the current mode.
	 * 
	 * @return The events raised in this step.
	 */
	public synchronized LinkedList<Event> step() {

		LinkedList<Event> eventsThisStep = new LinkedList<>();

		switch (mode) {
		case RUNNING:
			gameStep(eventsThisStep);
			// This is checked after the step. Clearing the last dot in the same step as a deadly
			// collision ends the level rather than costing a life.
			if (0 == board.getRemainingDots()) {
				setMode(Mode.LEVELDONE);
			}
			break;
		case LEVELINTRO:
			// These run once per intro, including after a lost life. The beings are reset, but the
			// dots on the board are not.
			if (stepCnt == 1) {
				
				this.suggestedUserGameDirection = Direction.UNDEFINED;

				// Clear sprites left over from before.
				sprites.clear();
				
				// Reset the beings of the level
				board.initBeings(levelInfo.beings);
				
				stepOfPillEaten = -100;
				
				if (PacmanLevelSet.TITLE != props.getLevelSet()) {
					// No level start event on the title screen
					eventsThisStep.add(Event.LEVEL_STARTED);
				}
							
			}
			if (stepCnt >= mode.duration) {
				setMode(Mode.GAMEINTRO);
			}
			break;
		case GAMEINTRO:
			// Only a fresh game (no points, full lives) plays out the intro. Otherwise the intro
			// is skipped within this pass.
			if ((PacmanLevelSet.TITLE != props.getLevelSet() ) && (( 0 == points) && (lives == props.getLevelSet().numberOfLives))) {
				// Only a freshly started game outside of the title screen gets the game start event.
				if (stepCnt == 1) {
					eventsThisStep.add(Event.GAME_STARTED);
				}
			} else {
				stepCnt = mode.duration;
			}
			if (stepCnt >= mode.duration) {
				setMode(Mode.RUNNING);
			}
			break;
		case LEVELDONE:
			if ((stepCnt == 1) && (PacmanLevelSet.TITLE != props.getLevelSet() )){
				eventsThisStep.add(Event.PILL_ENDED);
				eventsThisStep.add(Event.FRUIT_ENDED);
				eventsThisStep.add(Event.LEVEL_DONE);
			}
			if (stepCnt >= mode.duration) {
				// initLevel already sets LEVELINTRO. setMode repeats it and resets the counter.
				this.initLevel(levelInfo.level + 1);
				setMode(Mode.LEVELINTRO);
			}
			break;
		case LIFELOST:
			if ((stepCnt == 1) && (PacmanLevelSet.TITLE != props.getLevelSet() )) {
				eventsThisStep.add(Event.PILL_ENDED);
				eventsThisStep.add(Event.FRUIT_ENDED);
				eventsThisStep.add(Event.LIFE_LOST);
			}
			if (stepCnt >= mode.duration) {
				// A life is taken only after the pause, so getLives() still shows the old count
				// during LIFELOST.
				lives--;
				
				if (lives <= 0) {
					setMode(Mode.GAMEOVER);
				} else {
					setMode(Mode.LEVELINTRO);
				}
			}
			break;
		case GAMEOVER:
			if ((PacmanLevelSet.TITLE != props.getLevelSet() ) && (stepCnt == 1)) {
				eventsThisStep.add(Event.GAME_OVER);
			}
			if (stepCnt >= mode.duration) {
				stepOfPillEaten = -100;
				setMode(Mode.WAITAFTERGAME);
			}
			break;
		
		case WAITAFTERGAME:
			if (stepCnt >= mode.duration) {
				setMode(Mode.OUTRO);
			}
			break;
		case OUTRO:
			if (stepCnt >= mode.duration) {
				setMode(Mode.GAMEFINISHED);
			}
			break;
		case GAMEFINISHED:
			if (stepCnt >= mode.duration) {
				// Holds the counter in place, so the mode stays finished until a new game is set
				// up.
				stepCnt = mode.duration; // no movement from GAMEFINISHED until initGame() is called
			}
			break;
		default:
			throw new IllegalStateException("Unknown game mode " + mode);
		}

		// The increment comes after the mode handling, so a mode switched to above starts counting
		// at 1 in the next pass.
		stepCnt++;

		return eventsThisStep;
	}

	/**
	 * The game engine step body: 1. updating the sprites, 2. moving all beings, 3. letting new beings enter,
	 * 4. evaluating collisions, 5. removing dead beings and sprites.
	 */
	protected void gameStep(LinkedList<Event> eventsThisStep) {

		// 1. Update the sprites.
		for (Sprite sprite : sprites) {
			sprite.step(this);
		}

		List<Being> beings = board.getBeings();

		// 2. Move all beings on board
		for (Being being : beings) {
			try {
				// An IllegalArgumentException from one being skips only that being's move.
				being.move(this, eventsThisStep);
			} catch (IllegalArgumentException ignored) {
			}
		}

		// 3. Let beings enter the stage at their step
		for (Being being : board.getBeingTemplates()) {
			// stepCnt restarts with each RUNNING phase, so entry steps count from the start of
			// that phase, again after every lost life. An entry happens only on the exact step,
			// and a failed addBeing is not retried.
			if (being.stepsBeforeInStage == stepCnt) {
				if (board.addBeing(being.getId())) {
					if (being.isFruit()) {
						eventsThisStep.add(Event.FRUIT_ENTERED);
					}
				}
			}
		}

		// 4. Evaluate collisions
		for (Being b1 : beings) {
			for (Being b2 : beings) {
				// compareTo < 0 visits each pair once and keeps Pac-Man as the first argument of
				// onCollision. Pairs without Pac-Man have no effect.
				if (b1.compareTo(b2) < 0 && b1.touches(b2)) {
					onCollision(b1, b2, eventsThisStep);
				}
			}
		}

		// 5. Remove dead beings
		removeDeadBeings();

		removeDeadSprites();

		// The end is reported one step before remainingTicksPillIsActive turns to -1.
		if (1 == remainingTicksPillIsActive()) {
			eventsThisStep.add(Event.PILL_ENDED);
		}

		logger.trace("gameStep() : step=" + stepCnt);
	}

	protected void removeDeadBeings() {
		boolean end;
		// The scan restarts after each removal, so the list does not change under a running
		// for-each.
		do {
			end = true;
			for (Being being : board.getBeings()) {
				if (!being.isAlive()) {
					removeBeing(being);
					end = false;
					break;
				}
			}
		} while (!end);
	}

	protected void removeDeadSprites() {
		boolean end;
		do {
			end = true;
			for (Sprite sprite : sprites) {
				if (!sprite.isAlive()) {
					sprites.remove(sprite);
					end = false;
					break;
				}
			}
		} while (!end);
	}

	public void onCollision(Being being, Being collidingBeing, LinkedList<Event> eventsThisStep) {
		if (being.isPacPan()) {
			if (collidingBeing.isFruit()) {
				this.addPoints(50, collidingBeing);
				collidingBeing.die();
				eventsThisStep.add(Event.FRUIT_ENDED);
				eventsThisStep.add(Event.EATING_FRUIT);
				
			} else if (collidingBeing.isOpponent() && !collidingBeing.isGhost()) {
				// Eaten opponents score 100, 200, 300 and so on, counted from the last eatPill().
				if (PILL_NOT_ACTIVE != remainingTicksPillIsActive()) {
					opponentsEaten++;
					this.addPoints(opponentsEaten * 100, collidingBeing);
					((Opponent) collidingBeing).setGhost(true);
					eventsThisStep.add(Event.EATING_GHOST);
				} else {
					// Only the mode changes here. Lives are reduced when LIFELOST ends.
					this.setMode(Mode.LIFELOST);
				}
			}
		}

	}

	public boolean removeBeing(Being collidingBeing) {
		return board.removeBeing(collidingBeing);
	}

	/**
	 * Will be called by the input management, to lay down the direction the user wants the Pac-Pan to take.
	 * 
	 * @param pAction
	 * @param pDirection
	 */
	public synchronized void suggestUserGameAction(int pAction, int pDirection) {

		// Kept even when there is no Pac-Man on the board.
		suggestedUserGameDirection = pDirection;
		Being pacman = board.getBeing(Being.PACMAN);
		if (null != pacman) {
			pacman.setNextDirection(pDirection);
		}

	}

	int getSuggestedUserGameAction() {
		return suggestedUserGameDirection;
	}

	public void eatPill() {

		opponentsEaten = 0;
		// Uses the counter of the current mode, which starts again at each mode switch.
		stepOfPillEaten = stepCnt;

		for (Being o : board.getBeings()) {
			o.pillEatenNotification();
		}

	}

	/**
	 * Check, if the bonus of pill eating is still active.
	 * 
	 * @return Number of game engine steps (=ticks) before deactivation of the bonus or -1, if there is no active
	 * bonus.
	 */
	public synchronized int remainingTicksPillIsActive() {
		int result = PILL_NOT_ACTIVE;
		int diff = stepCnt - stepOfPillEaten;
		// A pill eaten at step 40 is inactive at step 40. It has 99 ticks left at step 41, 1 at
		// step 139, and is off (-1) at step 140.
		if (0 < diff && diff < PILL_DURATION) {
			result = PILL_DURATION - diff;
		}
		return result;
	}

	public int getLives() {
		return lives;
	}

}
