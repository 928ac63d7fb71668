/*
 * Models the playfield as a grid of cell characters parsed from newline-separated text, together
 * with the beings currently on stage. init calls initLabyrinth to build the grid and then
 * initBeings to place the beings whose templates have no start delay. Every grid write goes
 * through set, which keeps the dot count and the list of door positions in step with the grid.
 * addBeing later adds more beings by cloning templates by id, and allows the fruit only once per
 * level. Most methods synchronize on the instance.
 */
package de.selvodor.pacman.logic;

import de.selvodor.tools.PlayfieldDimension;
import de.selvodor.tools.PlayfieldPosition;

import java.util.ArrayList;

public class Labyrinth
{

	/**
	 * Cell codes for the layout strings; any other character in a layout is stored unchanged by
	 * set.
	 */
	public final static char EMPTY = ' ';
	public final static char DOT = '.';
	public final static char PILL = 'o';
	public final static char DEN = ':';
	public final static char DOOR = '=';
	public final static char WALL = '#';
	
	
	/**
	 * Row separator for the layout strings below; initLabyrinth splits on it.
	 */
	public final static String EOL = "\n";
	
	
	
	
	/**
	 * Each + "" makes the expression a string concatenation; without them the chars would be added
	 * as int values.
	 */
	public final static String LEGAL_CHARS =	EMPTY + "" +
												DOT + "" +
												PILL + "" +
												DEN + "" +
												DOOR + "" +
												WALL + ""
												;
	
	
	/**
	 * Title screen layout, 28 columns by 31 rows as numbered in the trailing comments; rows 23 to
	 * 29 hold a dotted corridor with a pill, a door row and a den.
	 */
	public final static String LABYRINTH_TITLE = ""	+ "    # . #  #####  ######    " + EOL //  0
														+ "  . #   # .  #    #  .      " + EOL //  1
														+ "  o #####    #.   ###### o  " + EOL //  2
														+ "    #   #  . #         #    " + EOL //  3
														+ "    #.  #    #  . ######    " + EOL //  4
														+ "  .       .          .   .  " + EOL //  5
														+ "   ########    .            " + EOL //  6
														+ " . ########       .         " + EOL //  7
														+ "   ##    ## ###### .#####   " + EOL //  8
														+ "   ## .  ## ######  ##### . " + EOL //  9
														+ "   ######## ##. ##  ##      " + EOL // 10
														+ " . ######## ##  ##  ##  .   " + EOL // 11
														+ "   ## .     ####### #####   " + EOL // 12
														+ ".  ##       ####### #####  ." + EOL // 13
														+ "         .             .    " + EOL // 14
														+ " ## .     ##      .         " + EOL // 15
														+ " ###     ### ######. ###### " + EOL // 16
														+ " ####   #### ######  ######." + EOL // 17
														+ " ########### ## .##  ## .## " + EOL // 18
														+ ".## ##### ## ##  ##  ##  ## " + EOL // 19
														+ " ##  ###  ## ####### ##. ## " + EOL // 20
														+ " ##    .  ## ####### ##  ## " + EOL // 21
														+ "         .             .    " + EOL // 22
														
														+ "############################" + EOL // 23
														+ "#............o............ #" + EOL // 24
														+ "#####==#####################" + EOL // 25
														+ "  #::::::#                  " + EOL // 26
														+ "  #::::::#                  " + EOL // 27
														+ "  #::::::#                  " + EOL // 28
														+ "  ########                  " + EOL // 29
														+ "                            " + EOL // 30
														;



	/**
	 * Title screen templates; the last argument is stepsBeforeInStage, and since none is zero,
	 * initBeings puts none of them on stage at once.
	 */
	public final static Being[] BEINGS_TITLE = {
		new Pacman(26, 24, Direction.LEFT, 20),
		new Fruit(15, 24, Direction.RIGHT, 40),
		new Opponent(5.5f, 27f, Direction.LEFT, Being.BLINKY, 28),
		new Opponent(3.5f, 28f, Direction.RIGHT, Being.PINKY, 26),
		new Opponent(5.5f, 17f, Direction.LEFT, Being.INKY, 24),
		new Opponent(15f, 6f, Direction.RIGHT, Being.CLYDE, 22)
	};
	
	
	
	
	/**
	 * Standard layout, 28 by 31; row 14 is open at both ends, the door is at columns 13 and 14 of
	 * row 12, and the den fills rows 13 to 15.
	 */
	public final static String LABYRINTH_PACMAN =""	+ "############################" + EOL //  0
														+ "#............##............#" + EOL //  1
														+ "#.####.#####.##.#####.####.#" + EOL //  2
														+ "#o#  #.#   #.##.#   #.#  #o#" + EOL //  3
														+ "#.####.#####.##.#####.####.#" + EOL //  4
														+ "#..........................#" + EOL //  5
														+ "#.####.##.########.##.####.#" + EOL //  6
														+ "#.####.##.########.##.####.#" + EOL //  7
														+ "#......##....##....##......#" + EOL //  8
														+ "######.##### ## #####.######" + EOL //  9
														+ "     #.##### ## #####.#     " + EOL // 10
														+ "     #.##          ##.#     " + EOL // 11
														+ "     #.## ###==### ##.#     " + EOL // 12
														+ "######.## #::::::# ##.######" + EOL // 13
														+ "      .   #::::::#   .      " + EOL // 14
														+ "######.## #::::::# ##.######" + EOL // 15
														+ "     #.## ######## ##.#     " + EOL // 16
														+ "     #.##          ##.#     " + EOL // 17
														+ "     #.## ######## ##.#     " + EOL // 18
														+ "######.## ######## ##.######" + EOL // 19
														+ "#............##............#" + EOL // 20
														+ "#.####.#####.##.#####.####.#" + EOL // 21
														+ "#o####.#####.##.#####.####o#" + EOL // 22
														+ "#...##.......  .......##...#" + EOL // 23
														+ "###.##.##.########.##.##.###" + EOL // 24
														+ "###.##.##.########.##.##.###" + EOL // 25
														+ "#......##....##....##......#" + EOL // 26
														+ "#.##########.##.##########.#" + EOL // 27
														+ "#.##########.##.##########.#" + EOL // 28
														+ "#..........................#" + EOL // 29
														+ "############################" + EOL // 30
														;
	
	/**
	 * PACMAN and all four opponents have a delay of 0, so initBeings places them at once, while
	 * the fruit (160) waits for addBeing; half coordinates such as 13.5 are allowed because the
	 * other axis is whole.
	 */
	public final static Being[] BEINGS = {
			new Pacman(13.5f, 23f, Direction.LEFT, 0),
			new Fruit(13.5f, 17f, Direction.LEFT, 160),
			new Opponent(13.5f, 13f, Direction.LEFT, Being.BLINKY, 0),
			new Opponent(11.5f, 14f, Direction.RIGHT, Being.PINKY, 0),
			new Opponent(13.5f, 14f, Direction.LEFT, Being.INKY, 0),
			new Opponent(15.5f, 14f, Direction.RIGHT, Being.CLYDE, 0)
		};

	
	
	
	/**
	 * Same as the standard layout down to row 21, with a different lower part from row 22 on.
	 */
	public final static String LABYRINTH_PACMAN2 =""	+ "############################" + EOL //  0
														+ "#............##............#" + EOL //  1
														+ "#.####.#####.##.#####.####.#" + EOL //  2
														+ "#o#  #.#   #.##.#   #.#  #o#" + EOL //  3
														+ "#.####.#####.##.#####.####.#" + EOL //  4
														+ "#..........................#" + EOL //  5
														+ "#.####.##.########.##.####.#" + EOL //  6
														+ "#.####.##.########.##.####.#" + EOL //  7
														+ "#......##....##....##......#" + EOL //  8
														+ "######.##### ## #####.######" + EOL //  9
														+ "     #.##### ## #####.#     " + EOL // 10
														+ "     #.##          ##.#     " + EOL // 11
														+ "     #.## ###==### ##.#     " + EOL // 12
														+ "######.## #::::::# ##.######" + EOL // 13
														+ "      .   #::::::#   .      " + EOL // 14
														+ "######.## #::::::# ##.######" + EOL // 15
														+ "     #.## ######## ##.#     " + EOL // 16
														+ "     #.##          ##.#     " + EOL // 17
														+ "     #.## ######## ##.#     " + EOL // 18
														+ "######.## ######## ##.######" + EOL // 19
														+ "#............##............#" + EOL // 20
														+ "#.####.#####.##.#####.####.#" + EOL // 21
														+ "#...##.#####.##.#####.##...#" + EOL // 22
														+ "###.##.......  .......##.###" + EOL // 23
														+ "###.##..##..####..##..##.###" + EOL // 24
														+ "#.......##..####..##.......#" + EOL // 25
														+ "#.########...##...########.#" + EOL // 26
														+ "#.########...##...########.#" + EOL // 27
														+ "#.##....##...##...##....##.#" + EOL // 28
														+ "#o...##..............##...o#" + EOL // 29
														+ "############################" + EOL // 30
														;

	
	
	/**
	 * Layout with the door at columns 13 and 14 of row 12 above a den in rows 13 to 15; rows 26 to
	 * 30 hold only walls and empty cells.
	 */
	public final static String LABYRINTH_PACMAN3 =""	+ "          ###               " + EOL //  0
														+ "         ##.##              " + EOL //  1
														+ "         #.o.#         ###  " + EOL //  2
														+ "         #.#.#        ##.## " + EOL //  3
														+ "         #.#.#        #.o.# " + EOL //  4
														+ "         #.#.#        #.#.# " + EOL //  5
														+ "  ###    #.#.#        #.#.# " + EOL //  6
														+ " ##.##   #.#.#    ### #.#.# " + EOL //  7
														+ "##.o.#   #.#.######.###.#.# " + EOL //  8
														+ "##.#.#####.#.#...#.o.##.#.# " + EOL //  9
														+ "##.#.#...#.#.#.#.#.#.##.#.# " + EOL // 10
														+ "##.#.#.#.........#.#.##.#.# " + EOL // 11
														+ "##.#.#...####==###.#.##.#.# " + EOL // 12
														+ "##.#.#.#..#::::::#.#.##...# " + EOL // 13
														+ "##.#...##.#::::::#.#.#..####" + EOL // 14
														+ "##.#.#.#..#::::::#.#.#.#...#" + EOL // 15
														+ " ..#.#...#########.#.#...#. " + EOL // 16
														+ "##...#.#....#....#.#....#..#" + EOL // 17
														+ "#..##..#.##...##.#...###..##" + EOL // 18
														+ "##....#..##.#..#...##.....# " + EOL // 19
														+ "##..#...#...##...#....##..# " + EOL // 20
														+ "###..######....########..## " + EOL // 21
														+ "  ##.......#####........##  " + EOL // 22
														+ "   #######.......########   " + EOL // 23
														+ "         #########          " + EOL // 24
														+ "                            " + EOL // 25
														+  " ##  ###  #  # #### #  # ###" + EOL // 26
														+  "#### # ## #  # #    ## #  # " + EOL // 27
														+  "#  # #  # #  # ###  ####  # " + EOL // 28
														+  "#### # ## #### #    # ##  # " + EOL // 29
														+  "#  # ###   ##  #### #  #  # " + EOL // 30
														;

	
	
	
	
	
	
	
	/**
	 * Indexed [x][y]: the first dimension is the width, the second the number of rows.
	 */
	private char[][] lab;
	/**
	 * Number of DOT cells in lab, kept up to date by set.
	 */
	private int remainingDots;
	private ArrayList<Being> beings = new ArrayList<Being>();
	/**
	 * Templates from the last initBeings call; addBeing clones from them.
	 */
	private Being[] beingTemplates;
	/**
	 * Reset by initLabyrinth, so each newly loaded layout allows one fruit again.
	 */
	private boolean wasFruitOutOnThisLevel = false;
	
	
	/**
	 * Positions of the DOOR cells, kept up to date by set; getNearestDoor reads element 0, so it
	 * needs at least one door.
	 */
	private ArrayList<PlayfieldPosition> doorPositions = new ArrayList<PlayfieldPosition>();
	
	
	
	
	
	
	

	
	
	public Labyrinth() {
		
	}

	
	
	
	
	

	public synchronized void initLabyrinth(String labyrinth)
	{
		// split drops trailing empty strings, so the final EOL adds no row; the standard layout
		// gives 31 rows of 28 characters and thus a 28 by 31 grid.
		String[] rows = labyrinth.split(EOL);
		int width = 0;
		for (String r : rows)
		{
			width = Math.max(width, r.length());
		}
		
		
		// Counters are reset before the fill because the fill goes through set, which counts each
		// DOT and DOOR again.
		remainingDots = 0;
		doorPositions.clear();
		
		lab = new char[width][rows.length];
		
		// fill rows
		for (int y = 0; y < rows.length; y++)
		{
			for (int x = 0; x < width; x++)
			{
				// Pre-filling with EMPTY pads rows shorter than the width and gives set a known
				// old value, since a new char array holds '\0'.
				lab[x][y] = EMPTY;
			}
			String row = rows[y];

			// fill columns
			for (int x = 0; x < row.length(); x++)
			{
				set(x, y, row.charAt(x));
			}
		}
		
		wasFruitOutOnThisLevel = false;
	}
	
	
	
	
	
	public synchronized void initBeings(Being[] beingTemplates)
	{
		this.beingTemplates = beingTemplates;
		
		beings.clear();

		
		if (null != beingTemplates)
		{
			for (Being b : beingTemplates)
			{
				// Only templates with no start delay go on stage here; addBeing clones them, so
				// the templates keep their start state.
				if (0 == b.stepsBeforeInStage)
				{
					addBeing(b.getId());
				}
			}
		}
	}
	
	
	
	
	
	
	

	
	/**
	 * Grid first: initLabyrinth resets the fruit flag, which addBeing inside initBeings may then
	 * set.
	 */
	public void init(String labyrinth, Being[] beingTemplates)
	{
		initLabyrinth(labyrinth);
		initBeings(beingTemplates);
	}
	
	
	
	
	
	/**
	 * Throws IllegalArgumentException with the given message when being is null, and does nothing
	 * otherwise.
	 */
	public void assertNotNull(String message, Being being)
	{
		if (null == being)
		{
			throw new IllegalArgumentException(message);
		}
	}
	
	
	


	
	
	
	
	
	
	/**
	 * 
	 * @return an copy of the dimension
	 */
	public synchronized PlayfieldDimension getSize()
	{
		// Width is the number of columns (lab.length) and height the number of rows; this needs
		// initLabyrinth to have run first.
		return new PlayfieldDimension(lab.length, lab[0].length);
	}
	
	
	public synchronized boolean bounds(int x, int y)
	{
		// True for 0 <= x < width and 0 <= y < height: on a 28 by 31 grid (27, 30) is inside and
		// (28, 0) is not.
		return !(0 > x || x >= lab.length || 0 > y || y >= lab[0].length);
	}
	
	
	
	public synchronized char get(int x, int y)
	{
		// No bounds check here: indexes outside the grid throw ArrayIndexOutOfBoundsException, so
		// test them with bounds first.
		return lab[x][y];
	}
	
	
	public synchronized void set(int x, int y, char value)
	{
		char oldValue = lab[x][y];
		
		// Bookkeeping runs only on a real change, so writing DOT over DOT does not count twice;
		// DOT to EMPTY lowers remainingDots by 1.
		if (value != oldValue)
		{
			// dots left
			if (DOT == oldValue)
			{
				--remainingDots;
			}
			if (DOT == value)
			{
				++remainingDots;
			}
			
			// doors
			if (DOOR == oldValue)
			{
				// Removes by a newly built position, which finds the stored entry only if
				// PlayfieldPosition compares equal by coordinates.
				doorPositions.remove(new PlayfieldPosition(x, y));
			}
			if (DOOR == value)
			{
				doorPositions.add(new PlayfieldPosition(x, y));
			}
		}
		
		lab[x][y] = value;
	}
	
	
	public synchronized int getRemainingDots()
	{
		return remainingDots;
	}

	
	
	/**
	 * Manhattan distance: origin (13, 12) and point (6, 14) give 7 + 2 = 9.
	 */
	public double calcDistance(PlayfieldPosition origin, double x, double y)
	{
		return	Math.abs(x - origin.getX()) +
				Math.abs(y - origin.getY());
	}
	
	
	
	public PlayfieldPosition getNearestDoor(double x, double y)
	{
		// Starts with the first door, and the strict < keeps the earlier door on ties; doors are
		// added row by row, left to right, so on the standard layout a tie between (13,12) and
		// (14,12) picks (13,12).
		PlayfieldPosition nearest = doorPositions.get(0);
		
		for (PlayfieldPosition p : doorPositions)
		{
			if (calcDistance(p, x, y) < calcDistance(nearest, x, y))
			{
				nearest = p;
			}
		}

		return nearest;
	}

	
	
	
	
	public synchronized ArrayList<Being> getBeings()
	{
		// Returns the live list, so changes made by a caller change the labyrinth's beings.
		return beings;
	}
	
	
	
	Being[] getBeingTemplates()
	{
		return beingTemplates;
	}
	
	
	/**
	 * 
	 * @param id
	 * @return the first being with id or <code>null</code> if no such being exists
	 */
	public synchronized Being getBeing(String id)
	{
		// Linear scan comparing ids with equals; the first match wins.
		for (Being b : beings)
		{
			if (b.getId().equals(id))
			{
				return b;
			}
		}
		return null;
	}

	
	
	
	
	
	
	
	

	public synchronized boolean addBeing(String id)
	{
		// Keeps at most one being per id on stage.
		Being b = getBeing(id);
		
		if (null == b)
		{
			boolean doAddBeing = true;
			
			// Compares references, so the fruit rule applies when id is the Being.FRUIT string
			// itself or an equal interned literal.
			if (Being.FRUIT == id)
			{
				// The flag is set before the template search, so a fruit request uses up the
				// level's fruit even if no template matches.
				if (wasFruitOutOnThisLevel)
				{
					// once per level
					doAddBeing = false;
				}
				else
				{
					// create only the first time
					wasFruitOutOnThisLevel = true;
				}
			}
			
			
			if (doAddBeing)
			{
				for (Being t : beingTemplates)
				{
					if (t.getId().equals(id))
					{
						// Adds a clone so the template keeps its start state for later additions.
						beings.add(t.clone());
						
						return true;
					}
				}
			}
		}
		// False when the id is already on stage, the fruit has already appeared this level, or no
		// template has that id.
		return false;
	}
	
	
	public synchronized boolean removeBeing(Being being)
	{
		// Both contains and remove use equals; the result tells whether the being was on stage.
		boolean removed = beings.contains(being);
		
		beings.remove(being);
		
		return removed;
	}
	
	
	
	
	
	

	
	

}
