/*
 * Plays the game rules through step and suggestUserGameAction, collecting every returned event in
 * one list and checking modes, points, lives, levels and board contents. Opponents are taken off
 * the board so their random moves cannot decide a result; putOnPacman puts one back on Pac-Man's
 * field to force a touch. Further tests check a being's direction choice in a tiny labyrinth, the
 * rules for leaving and entering the den, and, by a flood fill from Pac-Man's start, that every
 * dot and pill of each board can be reached.
 */
package de.selvodor.pacman.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.jupiter.api.Test;

import de.selvodor.tools.MathUtil;

/**
 * The game rules, driven through step() and suggestUserGameAction as the main window drives them.
 */
class GameTest {

	/** The level set name the window hands on when no 'level' parameter is given. */
	private final Game game = new Game(null);

	/**
	 * Events of all steps so far, in order; tests look for members or count them, and some clear
	 * the list first.
	 */
	private final List<Game.Event> events = new ArrayList<>();

	private void step() {
		events.addAll(game.step());
	}

	private void stepUntil(final Game.Mode mode, final int maxSteps) {
		// Stops early once the mode is reached and fails if it is not reached within maxSteps.
		for (int i = 0; i < maxSteps && game.getMode() != mode; i++) {
			step();
		}
		assertEquals(mode, game.getMode());
	}

	private Being pacman() {
		return game.getBoard().getBeing(Being.PACMAN);
	}

	/** Takes the opponents off the board, so that their random ways do not decide a test. */
	private List<Being> removeOpponents() {
		final List<Being> opponents = new ArrayList<>();
		for (Being being : game.getBoard().getBeings()) {
			if (being.isOpponent()) {
				opponents.add(being);
			}
		}
		game.getBoard().getBeings().removeAll(opponents);
		return opponents;
	}

	/** Puts the opponent on Pac-Man's place; the next step they touch. */
	private void putOnPacman(final Being opponent) {
		opponent.set(pacman().getX(), pacman().getY());
		// Adds the opponent back when removeOpponents has taken it off the board.
		if (!game.getBoard().getBeings().contains(opponent)) {
			game.getBoard().getBeings().add(opponent);
		}
	}

	/** Steers Pac-Man in a direction until it stands on the given field. */
	private void steer(final int direction, final int x, final int y) {
		game.suggestUserGameAction(0, direction);
		// Positions are compared exactly, so the target must be a field Pac-Man stops on; 200
		// steps at most.
		for (int i = 0; i < 200 && !(x == pacman().getX() && y == pacman().getY()); i++) {
			step();
		}
		assertEquals(x, pacman().getX(), 0f);
		assertEquals(y, pacman().getY(), 0f);
	}

	@Test
	void steeredPacmanEatsDotsAndPillThenAGhost() {
		// new Game(null) gives the STANDARD level set.
		assertEquals(PacmanLevelSet.STANDARD, game.getProperties().getLevelSet());
		stepUntil(Game.Mode.RUNNING, 100);
		assertTrue(events.contains(Game.Event.LEVEL_STARTED));
		assertTrue(events.contains(Game.Event.GAME_STARTED));
		final List<Being> opponents = removeOpponents();

		// from the start at (13.5, 23) left to the wall, up, left and down to the pill at (1, 22)
		steer(Direction.LEFT, 6, 23);
		// Each dot is worth one point: seven dots give seven points and seven EATING_DOT events.
		final int dots = 7;
		assertEquals(dots, game.getPoints());
		assertEquals(dots, events.stream().filter(Game.Event.EATING_DOT::equals).count());
		steer(Direction.UP, 6, 20);
		steer(Direction.LEFT, 1, 20);
		steer(Direction.DOWN, 1, 22);
		assertTrue(events.contains(Game.Event.EATING_PILL));
		// Three dots going up, five going left and one going down, then the pill at (1, 22) for
		// 10: 7 + 9 + 10 = 26 points.
		assertEquals(dots + 3 + 5 + 1 + 10, game.getPoints());

		final Opponent ghost = (Opponent) opponents.get(0);
		assertTrue(ghost.isFrightened(game));
		putOnPacman(ghost);
		step();
		assertTrue(events.contains(Game.Event.EATING_GHOST));
		// Eating the ghost adds 100, 126 points in all, and the game keeps running.
		assertEquals(dots + 3 + 5 + 1 + 10 + 100, game.getPoints());
		assertTrue(ghost.isGhost());
		assertEquals(Game.Mode.RUNNING, game.getMode());

		// the pill's time runs out
		for (int i = 0; i < Game.PILL_DURATION && !events.contains(Game.Event.PILL_ENDED); i++) {
			step();
		}
		assertTrue(events.contains(Game.Event.PILL_ENDED));
		// The check runs one step after the step that gave PILL_ENDED.
		step();
		assertFalse(ghost.isFrightened(game));
	}

	@Test
	void touchingAGhostCostsALifeAndTheLastLifeEndsTheGame() {
		for (int life = PacmanLevelSet.STANDARD.numberOfLives; life > 0; life--) {
			stepUntil(Game.Mode.RUNNING, 100);
			// Only this one opponent goes back on the board, so the touch is the only thing that
			// happens.
			putOnPacman(removeOpponents().get(0));
			events.clear();
			step();
			// The touching step switches to LIFELOST; LIFE_LOST comes a step later while the life
			// count is still unchanged, and it is lower by one once the next mode is reached.
			assertEquals(Game.Mode.LIFELOST, game.getMode());
			step();
			assertTrue(events.contains(Game.Event.LIFE_LOST));
			assertEquals(life, game.getLives());
			// The last life leads to GAMEOVER, any earlier one to a new LEVELINTRO.
			stepUntil(life > 1 ? Game.Mode.LEVELINTRO : Game.Mode.GAMEOVER, 20);
			assertEquals(life - 1, game.getLives());
		}
		events.clear();
		stepUntil(Game.Mode.GAMEFINISHED, 200);
		assertTrue(events.contains(Game.Event.GAME_OVER));
	}

	@Test
	void eatingTheLastDotLeadsToTheNextLevelOnTheSecondLabyrinth() {
		stepUntil(Game.Mode.RUNNING, 100);
		removeOpponents();
		final Labyrinth board = game.getBoard();
		for (int x = 0; x < board.getSize().getWidth(); x++) {
			for (int y = 0; y < board.getSize().getHeight(); y++) {
				// All dots go except (12, 23), next to Pac-Man's start at (13.5, 23); pills stay.
				if (Labyrinth.DOT == board.get(x, y) && !(12 == x && 23 == y)) {
					board.set(x, y, Labyrinth.EMPTY);
				}
			}
		}
		assertEquals(Labyrinth.PILL, board.get(1, 22));
		// The pill is still on the board yet one dot remains, so getRemainingDots does not count
		// pills.
		assertEquals(1, board.getRemainingDots());
		stepUntil(Game.Mode.LEVELDONE, 20);
		step();
		assertTrue(events.contains(Game.Event.LEVEL_DONE));
		stepUntil(Game.Mode.LEVELINTRO, 20);
		// Levels count from 0, so 1 is the second.
		assertEquals(1, game.getLevel());
		// the second labyrinth has a pill in its last row instead of row 22
		assertEquals(Labyrinth.DOT, board.get(1, 22));
		assertEquals(Labyrinth.PILL, board.get(1, 29));
	}

	@Test
	void theAdventLevelSetGivesTheAdventLabyrinth() {
		final Game advent = new Game("advent");
		assertEquals(PacmanLevelSet.ADVENT, advent.getProperties().getLevelSet());
		assertEquals(Labyrinth.PILL, advent.getBoard().get(11, 2));
		assertEquals(Labyrinth.WALL, advent.getBoard().get(0, 27));
	}

	@Test
	void aBeingPicksOnlyOpenDirectionsAndNoneWhenBoxedIn() {
		final Labyrinth board = game.getBoard();
		// Three rows of four: only (1, 1) and (2, 1) are open.
		board.initLabyrinth("####\n#  #\n####\n");
		final Being being = new Being("X", 1, 1, Direction.LEFT, 0, 0);
		for (int i = 0; i < 20; i++) {
			// Twenty tries, since the pick may be random; with only the right side open it must be
			// RIGHT each time.
			assertEquals(Direction.RIGHT, being.planNextDirection(game));
		}
		board.set(2, 1, Labyrinth.WALL);
		// Walls on all four sides give UNDEFINED.
		assertEquals(Direction.UNDEFINED, being.planNextDirection(game));
	}

	@Test
	void assertNotNullRefusesNullAndLetsABeingPass() {
		final Labyrinth board = game.getBoard();
		board.assertNotNull("Pac-Man", board.getBeing(Being.PACMAN));
		assertThrows(IllegalArgumentException.class, () -> board.assertNotNull("none", null));
	}

	@Test
	void opponentsLeaveTheDenByTheDoorOnlyInTime() {
		final Opponent opponent = new Opponent(12, 14, Direction.UP, "1", 0);
		// the being's own den time: id 1 waits one STEPS_IN_DEN
		game.setStep(Opponent.STEPS_IN_DEN - 1);
		assertFalse(opponent.canEnterOnContent(game, Labyrinth.DOOR, Labyrinth.DEN));
		game.setStep(Opponent.STEPS_IN_DEN);
		assertTrue(opponent.canEnterOnContent(game, Labyrinth.DOOR, Labyrinth.DEN));
		// out through the door, never back in, and never into a wall
		assertTrue(opponent.canEnterOnContent(game, Labyrinth.EMPTY, Labyrinth.DOOR));
		assertFalse(opponent.canEnterOnContent(game, Labyrinth.DEN, Labyrinth.DOOR));
		assertFalse(opponent.canEnterOnContent(game, Labyrinth.WALL, Labyrinth.EMPTY));
		// an eaten ghost goes home through the door into the den
		opponent.setGhost(true);
		assertTrue(opponent.canEnterOnContent(game, Labyrinth.DOOR, Labyrinth.DOT));
		assertTrue(opponent.canEnterOnContent(game, Labyrinth.DEN, Labyrinth.DOOR));
		assertFalse(opponent.canEnterOnContent(game, Labyrinth.EMPTY, Labyrinth.DOOR));
	}

	@Test
	void everyDotAndPillOfEachBoardCanBeReachedFromPacmansStart() {
		// Both STANDARD labyrinths and the first ADVENT one.
		assertEveryDotReachable(new Game(null), 0);
		assertEveryDotReachable(new Game(null), 1);
		assertEveryDotReachable(new Game("advent"), 0);
	}

	/** Walks from Pac-Man's start through all but walls and doors, wrapping as Being does. */
	private static void assertEveryDotReachable(final Game game, final int level) {
		final Labyrinth board = game.getBoard();
		// Loads the level's own labyrinth, since the board of a new game holds only level 0.
		board.initLabyrinth(game.levelFactory(level).lab);
		final int width = board.getSize().getWidth();
		final int height = board.getSize().getHeight();
		final boolean[][] reached = new boolean[width][height];
		final Deque<int[]> todo = new ArrayDeque<>();
		final Being start = Labyrinth.BEINGS[0];
		todo.add(new int[] { (int) Math.floor(start.getX()), (int) start.getY() });
		// The start x is 13.5, between two fields, so both are seeded.
		todo.add(new int[] { (int) Math.ceil(start.getX()), (int) start.getY() });
		while (!todo.isEmpty()) {
			final int[] cell = todo.poll();
			final char content = board.get(cell[0], cell[1]);
			// Fields are queued many times; the reached check skips the repeats and lets the
			// search end.
			if (reached[cell[0]][cell[1]] || Labyrinth.WALL == content || Labyrinth.DOOR == content) {
				continue;
			}
			reached[cell[0]][cell[1]] = true;
			for (Direction direction : Direction.DIRECTIONS) {
				todo.add(new int[] { MathUtil.modulo(cell[0] + direction.signs[0], width - 1),
						MathUtil.modulo(cell[1] + direction.signs[1], height - 1) });
			}
		}
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				final char content = board.get(x, y);
				// Any unreached dot or pill fails with its level set, level and field in the
				// message.
				if (Labyrinth.DOT == content || Labyrinth.PILL == content) {
					assertTrue(reached[x][y],
							game.getProperties().getLevelSet() + " level " + level + ": (" + x + ", " + y + ")");
				}
			}
		}
	}
}
