package de.selvodor.pacman.gui;

import de.selvodor.pacman.logic.Being;
import de.selvodor.pacman.logic.Direction;
import de.selvodor.pacman.logic.Game;
import de.selvodor.pacman.logic.Labyrinth;
import de.selvodor.pacman.logic.PointsIndicator;
import de.selvodor.pacman.logic.Sprite;
import de.selvodor.pacman.logic.WallMaskFilter;
import de.selvodor.tools.MathUtil;
import de.selvodor.tools.PlayfieldDimension;
import de.selvodor.tools.log.Logger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

import javax.swing.JPanel;

public class PacmanMainCanvas extends JPanel {
  private static final long           serialVersionUID        = 1L;
  private static final Logger         logger                  = Logger.getRootLogger();

  private final PacmanMainWindow      parent;
  private final WallMaskFilter        wallMaskFilter          = new WallMaskFilter();

  /** 
   * Current font 
   */
  private Font                        font;

  /** 
   * Current values for global game rules. Set from a model before drawing.
   */
  private GlobalGameStateForDrawing   gamestate               = new GlobalGameStateForDrawing();

  /**
   * Number of animation phases.
   */
  private static final int            PHASES                  = 4;
  private static final int            PHASES2                 = PHASES / 2;
  private static final int            PHASES4                 = PHASES / 4;

  /**
   * The current strech of labyrinth data to canvas space.
   */
  private Dimension                   stretch                 = new Dimension(0x10, 0x0c);
  private Dimension                   offset                  = new Dimension(0x00, 0x00);

  
  /** 
   * Colors for monsters.
   */
  public static final Color[]         MONSTER_COLOR           = { Color.RED, Color.MAGENTA, Color.CYAN, Color.ORANGE, };

  /** 
   * Darkens a color by the given number of steps; negative values brighten it.
   * 
   * @param color
   * @param darken
   * @return
   */
  static public Color darken(Color color, int darken) {
    Color res = color;
    if (darken < 0) {
      // Negative darken counts down to brighten, e.g. -2 brightens twice.
      for (int i = 0; i > darken; i--)
        res = res.brighter();
    } else {
      for (int i = 0; i < darken; i++)
        res = res.darker();
    }
    return res;
  }

  /**
   * LEVELINTRO fades in: it is darkened by duration - step and reaches the original color at step
   * == duration. OUTRO and LEVELDONE fade out, one darker step per game step.
   */
  static protected Color darken(Color color, Game.Mode mode, int step) {
    Color res = color;
    switch (mode) {
    case LEVELINTRO:
      res = darken(res, mode.duration - step);
      break;

    case OUTRO:
    case LEVELDONE:
      res = darken(res, step);
      break;

    default:
      break;

    }
    return res;
  }

  static public Color darken(Color color, GlobalGameStateForDrawing gamestate) {
    return PacmanMainCanvas.darken(color, gamestate.getMode(), gamestate.getStep());
  }

  public PacmanMainCanvas(PacmanMainWindow parent_) {
    parent = parent_;
    setBackground(Color.BLACK);
  }

  @Override
  public Dimension getPreferredSize() {
    // Preferred size is 16 x 12 pixels per cell, and the minimum is 8 x 6.
    return getPreferredSize(new Dimension(0x10, 0x0c));
  }

  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize(new Dimension(0x08, 0x06));
  }

  /**
   * Builds a bit mask from MASK_WALL_POSITIONS for neighbours holding '#' or '='. Neighbours
   * outside the board count as open space.
   */
  protected int maskWalls(Logger logger, int x, int y) {
    int                       r     = 0;
    Labyrinth board = parent.getCurrentModel().getBoard();
    for (int[] dxywm : WallMaskFilter.MASK_WALL_POSITIONS) {
      int nx = x + dxywm[0];
      int ny = y + dxywm[1];
      if (board.bounds(nx, ny)) {
        char c = board.get(nx, ny);
        if (Labyrinth.WALL == c || Labyrinth.DOOR == c) {
          r |= dxywm[2];
        }
      }
    }
    return r;
  }

  /**
   * Draw the pacman icon with the given mouth opening and direction.
   * 
   * @param gr
   * @param x
   * @param y
   * @param dir
   * @param opening
   */
  protected void drawPacmanArc(final Graphics gr, final int x, final int y, final int dir, int opening) {
    gr.setColor(Color.YELLOW);
    // The mouth opening is applied on both sides of the direction angle: the arc starts opening
    // degrees past it and spans 360 - 2 * opening. With opening 45 the gap is 90 degrees.
    int o = opening + Direction.DIRECTIONS[dir].angle;

    gr.fillArc(x, y, stretch.width, stretch.height, o, 360 - 2 * opening);

    gr.setColor(Color.BLACK);

    // Eye offset per direction index 0..3; any other index leaves the eye at the top-left corner
    // of the cell.
    int ex = 0, ey = 0;
    switch (dir) {
    case Direction.UP:
      ex = stretch.width / 4;
      ey = stretch.height / 2;
      break;
    case Direction.DOWN:
      ex = stretch.width / 4;
      ey = stretch.height / 2 - stretch.height / 8;
      break;
    case Direction.LEFT:
      ex = stretch.width / 2;
      ey = stretch.height / 4;
      break;
    case Direction.RIGHT:
      ex = stretch.width / 2 - stretch.width / 8;
      ey = stretch.height / 4;
      break;
    }
    gr.fillRect(x + ex, y + ey, stretch.width / 8, stretch.height / 8);
  }

  /**
   * Draw the pacman icon in the giving repeat phase and direction.
   * 
   * @param gr
   * @param x
   * @param y
   * @param dir
   * @param phase
   */
  public void drawPacman(final Graphics gr, final int x, final int y, final int dir, int phase) {
    // Phase 0..2 maps to an opening of 45, 28 and 10 degrees (35.0 * 1 / 2 is truncated to 17).
    drawPacmanArc(gr, x, y, dir, 45 - (int) (35.0 * phase / (PHASES2)));
  }

  /**
   * Draw the pacman icon in the giving step and direction.
   * 
   * @param gr
   * @param x
   * @param y
   * @param dir
   * @param step
   * @param gamestate
   */
  public void drawPacman(final Graphics gr, final int x, final int y, final int dir, final int step, final GlobalGameStateForDrawing gamestate) {
    gr.setColor(Color.YELLOW);
    final Game.Mode gmode = gamestate.getMode();
    switch (gmode) {

    case OUTRO:
    case WAITAFTERGAME:
    case GAMEFINISHED:
      // do not draw Pacman anymore
      break;

    case LIFELOST: {
      Direction[] dirs = Direction.DIRECTIONS;
      // Spins Pacman through all directions, one per step, with the mouth wide open.
      drawPacman(gr, x, y, gamestate.getStep() % dirs.length, 0);
      break;
    }

    case GAMEOVER: {
      // The mouth widens by 120 / duration degrees per step, using integer division. With duration
      // 10 it goes 12, 24, ... 120.
      drawPacmanArc(gr, x, y, Direction.UP, (gamestate.getStep() + 1) * (120 / gmode.duration));
      break;
    }

    default: {
      // Folds 0..3 into the triangle 0, 1, 2, 1 so the mouth closes and opens again.
      final int phase = MathUtil.modulo(step, PHASES);
      drawPacman(gr, x, y, dir, phase <= PHASES2 ? phase : PHASES - phase);
      break;
    }
    }
  }

  public void drawOrange(final Graphics gr, final int x, final int y, final int dir, final int step) {
    final int        phase  = MathUtil.modulo(step, PHASES);
    final int        phase1 = phase <= PHASES2 ? phase : PHASES - phase;
    // phaseB is always 0 or 1, so phase2 equals phaseB and the fruit bobs up 1/16 cell on odd
    // steps.
    final int        phaseB = MathUtil.modulo(step, 2);
    final int        phase2 = phaseB <= 1 ? phaseB : 2 - phaseB;
    // phase1 in 0..2 sways the fruit from -1/16 to +1/16 cell horizontally.
    final int x_           = x + (phase1 - 1) * stretch.width / 16;
    final int y_           = y - phase2 * stretch.height / 16;

    gr.setColor(Color.ORANGE);
    gr.fillOval(x_, y_, stretch.width, stretch.height);
    gr.setColor(Color.orange.darker());
    // Spots are given in sixteenths of a cell and scaled by stretch.
    for (int[] xy : new int[][] { { 0x08, 0x08 }, { 0x0c, 0x0c }, { 0x09, 0x0d }, { 0x0d, 0x09 }, { 0x0c, 0x04 }, { 0x04, 0x0c }, { 0x03, 0x07 }, { 0x07, 0x03 }, }) {
      gr.fillOval(x_ + stretch.width * xy[0] / 16, y_ + stretch.height * xy[1] / 16, stretch.width / 8, stretch.height / 8);
    }
  }

  public void drawBanana(final Graphics gr, final int x, final int y, final int dir, final int step) {
    final int        phase  = MathUtil.modulo(step, PHASES);
    final int        phase1 = phase <= PHASES2 ? phase : PHASES - phase;
    final int        phaseB = MathUtil.modulo(step, 2);
    final int        phase2 = phaseB <= 1 ? phaseB : 2 - phaseB;
    final int x_           = x + (phase1 - 1) * stretch.width / 16;
    final int y_           = y - phase2 * stretch.height / 16;

    gr.setColor(Color.YELLOW);
    // Polygon corners are in sixteenths of a cell, so the shape scales with stretch.
    int[][] pdata = new int[][] { { 1, 1 }, { 7, 9 }, { 0x0f, 0x0c }, { 0x0f, 0x0f }, { 0x0a, 0x0f }, { 4, 12 }, { 1, 6 } };
    Polygon polygon = new Polygon();
    for (int[] p : pdata) {
      polygon.addPoint(x_ + p[0] * stretch.width / 16, y_ + p[1] * stretch.height / 16);
    }
    gr.fillPolygon(polygon);
  }

  public void drawCherry(final Graphics gr, final int x, final int y, final int dir, final int step) {
    final int        phase  = MathUtil.modulo(step, PHASES);
    final int        phase1 = phase <= PHASES2 ? phase : PHASES - phase;
    final int        phaseB = MathUtil.modulo(step, 2);
    final int        phase2 = phaseB <= 1 ? phaseB : 2 - phaseB;
    final int x_           = x + (phase1 - 1) * stretch.width / 16;
    final int y_           = y - phase2 * stretch.height / 16;

    gr.setColor(Color.GREEN);
    int[][] pdata = new int[][] { { 10, 1 }, { 9, 3 }, { 13, 2 }, { 15, 5 }, { 10, 5 }, { 9, 4 }, { 8, 6 }, { 10, 11 }, { 9, 11 }, { 7, 7 }, { 5, 11 }, { 4, 11 }, { 7, 6 }, { 9, 1 }, };
    Polygon polygon = new Polygon();
    for (int[] p : pdata) {
      polygon.addPoint(x_ + p[0] * stretch.width / 16, y_ + p[1] * stretch.height / 16);
    }
    gr.fillPolygon(polygon);
    gr.setColor(Color.RED);
    gr.fillOval(x_ + stretch.width * 9 / 16, y_ + stretch.height * 10 / 16, stretch.width * 5 / 16, stretch.height * 6 / 16);
    gr.fillOval(x_ + stretch.width * 1 / 16, y_ + stretch.height * 10 / 16, stretch.width * 5 / 16, stretch.height * 6 / 16);
  }

  public void drawFruit(final Graphics gr, final int x, final int y, final int dir, final int step, final GlobalGameStateForDrawing gamestate) {
    final int level = gamestate.getLevel();
    // The kind of fruit depends on the current level
    switch (level % 3) {
    case 0 : drawCherry(gr, x, y, dir, step); break;
    case 1 : drawOrange(gr, x, y, dir, step); break;
    case 2 : drawBanana(gr, x, y, dir, step); break;
    // Java's % keeps the sign, so only a negative level reaches here.
    default : throw new IllegalStateException("Negative level? " + level);
    }
  }

  /** 
   * Draw the icon for a opponent beings.
   *  
   * @param gr
   * @param x
   * @param y
   * @param dir
   * @param step
   * @param colorIndex The color of the being. See {@link #MONSTER_COLOR}.
   * @param eyesOnly Draw only eyes if set to <code>true</code>.
   * @param gstate The game state used for drawing.
   */
  public void drawOpponent(final Graphics gr, int x, int y, final int dir, final int step, final int colorIndex, final boolean eyesOnly, final GlobalGameStateForDrawing gstate) {
    // A ghost showing only eyes is never drawn frightened, so its eyes keep looking in its
    // direction.
    final boolean frightened = gstate.isToDrawFrightened() && ! eyesOnly;
    
    if (! eyesOnly) {
      gr.setColor(frightened ? Color.BLUE : MONSTER_COLOR[colorIndex]);

      final int pphase = MathUtil.modulo(step, PHASES);
      final int psign  = pphase <= PHASES2 ? pphase : PHASES - pphase;

      // Draw body
      gr.fillArc(x, y, stretch.width, stretch.height, 0, 180);
      gr.fillRect(x, y + stretch.height / 2, stretch.width, stretch.height * 3 / 8);
          
      // Draw foot-tentacles
      final int feety = y + stretch.height * 6 / 8;
      // Four feet, each 1/8 cell wide, start at each quarter and shift right by 0 to 1/8 cell with
      // the phase. They reach from 6/8 to the bottom of the cell.
      for (int ftid = 0; ftid < 4; ftid++) {
        gr.fillRect(x + stretch.width * ftid / 4 + stretch.width / 8 * psign / 2, feety, stretch.width / 8, stretch.height / 4);
      }
    }

    gr.setColor(Color.WHITE);
    int eyex, eyey, eyewidth, eyeheight;
    if (frightened) {
      eyex = stretch.width / 4;
      eyey = stretch.height / 4;
      eyewidth  = stretch.width  * 1 / 8;
      eyeheight = stretch.height * 1 / 8;
    } else {
      eyex = stretch.width / 8;
      eyey = stretch.height / 8;
      eyewidth  = stretch.width  * 3 / 8;
      eyeheight = stretch.height * 3 / 8;
      // Move drawing position for eyes as they `look` where `he` might be.
      x += Direction.DIRECTIONS[dir].signs[0];
      y += Direction.DIRECTIONS[dir].signs[1];
    }
    // Draw eyes, left and right
    gr.fillOval(x + eyex, y + eyey, eyewidth, eyeheight);
    gr.fillOval(x + stretch.width - eyewidth - eyex, y + eyey, eyewidth, eyeheight);

    if (frightened) {
      int fx = x + stretch.width  * 1 / 8;
      int fy = y + stretch.height * 5 / 8;
      // Six segments of 1/8 cell each form a zigzag mouth from 1/8 to 7/8 of the width,
      // alternating one pixel up and down.
      for (int pi = 1; pi < 7; pi++) {
        int px = fx + stretch.width / 8;
        int py = fy;
        if (0 == pi % 2)
          py += 1;
        else
          py -= 1;
        gr.drawLine(fx, fy, px, py);
        fx = px;
        fy = py;
      }
    } else {
      // Pupil offset in eye area
      final int pox = stretch.width / 8;
      final int poy = stretch.height / 8;
      final int pw  = stretch.width  * 3 / 16;
      final int ph  = stretch.height * 3 / 16;
      gr.setColor(Color.BLACK);
      // Left
      gr.fillRect(x + eyex + pox + stretch.width / 16 * Direction.DIRECTIONS[dir].signs[0], y + eyey + poy + stretch.height / 16 * Direction.DIRECTIONS[dir].signs[1], pw, ph);
      // Right
      gr.fillRect(x + stretch.width - eyewidth - eyex + pox + stretch.width / 16 * Direction.DIRECTIONS[dir].signs[0], y + eyey + poy + stretch.height / 16 * Direction.DIRECTIONS[dir].signs[1], pw, ph);
    }
  }

  /**
   * Draw for a giving directions state a representation around a giving position by lines.
   *
   * @param g Graphic context
   * @param x X position in canvas space
   * @param y Y position in canvas space
   * @param lens The length for each direction.
   */
  public void drawDirOptions(final Graphics g, final int x, final int y, final int[] lens, final GlobalGameStateForDrawing gstate) {
    g.setColor(Color.GRAY);

    int lx = x + stretch.width / 2;
    int ly = y + stretch.height / 2;
    // lens[i] belongs to Direction.DIRECTIONS[i], so lens must not be longer than DIRECTIONS. Each
    // unit of length is 5 pixels.
    for (int i = 0; i < lens.length; i++) {
      Direction dir = Direction.DIRECTIONS[i];
      int dx = lx + lens[i] * dir.signs[0] * 5;
      int dy = ly + lens[i] * dir.signs[1] * 5;
      // Draw this line four times, shifted by one pixel each
      g.drawLine(lx + 1, ly + 0, dx + 1, dy + 0);
      g.drawLine(lx - 1, ly + 0, dx - 1, dy + 0);
      g.drawLine(lx + 0, ly + 1, dx + 0, dy + 1);
      g.drawLine(lx + 0, ly - 1, dx + 0, dy - 1);
    }
  }

  /**
   * Rendering of points indicator (such as "200", "400", ...).
   *
   * @param gr Paint context
   * @param x
   * @param y
   * @param text The text to draw at (x, y)
   */
  public void drawPointsIndicator(final Graphics gr, final int x, final int y, final String text, final GlobalGameStateForDrawing gstate) {
    gr.setColor(Color.YELLOW);
    gr.setFont(font);
    // drawString uses the baseline, so adding a cell height puts the text inside the sprite's
    // cell.
    gr.drawString(text, x, y + stretch.height);
  }

  public void drawDot(final Graphics gr, final int x, final int y, final GlobalGameStateForDrawing gstate) {
    gr.setColor(darken(Color.YELLOW, gstate));
    gr.drawRect(x + stretch.width * 7 / 16, y + stretch.height * 7 / 16, stretch.width / 8, stretch.height / 8);
  }

  public void drawPill(final Graphics gr, final int x, final int y, final GlobalGameStateForDrawing gstate) {
    gr.setColor(darken(Color.YELLOW, gstate));
    gr.fillOval(x + stretch.width / 8, y + stretch.height / 8, stretch.width * 3 / 4, stretch.height * 3 / 4);
  }
  
  private HashMap<WallImagesKey, Image> wallImages              = new HashMap<PacmanMainCanvas.WallImagesKey, Image>();

  public void drawWall(final Graphics gr, final int x, final int y, final int mask, boolean isDoor, final GlobalGameStateForDrawing gstate) {
    
    WallImagesKey key   = new WallImagesKey(isDoor, mask);
    Image         image = wallImages.get(key);
    
    if (null == image) {
      image = new BufferedImage(stretch.width, stretch.height, BufferedImage.TYPE_INT_ARGB);
      Graphics g = image.getGraphics();
      
      Color color = isDoor ? PacmanMainCanvas.darken(Color.PINK, gstate) : PacmanMainCanvas.darken(Color.BLUE, gstate);
      g.setColor(color);
  
      int fmask = wallMaskFilter.filterMaskWalls(mask);
      // A wall piece with no (filtered) neighbours is drawn as a small outlined square in the
      // middle of the cell.
      if (0 == fmask) {
        g.drawRect(stretch.width * 3 / 8, stretch.height * 3 / 8, stretch.width / 4, stretch.height / 4);
      } else {
        // Only the first four entries of MASK_WALL_POSITIONS are drawn. Each adds a quarter-cell
        // block shifted from the center toward that neighbour, so adjacent cells join.
        for (int i = 0; i < 4; i++) {
          if (0 != (fmask & WallMaskFilter.MASK_WALL_POSITIONS[i][2])) {
            g.fillRect(stretch.width * 3 / 8 + stretch.width / 4 * WallMaskFilter.MASK_WALL_POSITIONS[i][0], stretch.height * 3 / 8 + stretch.height / 4 * WallMaskFilter.MASK_WALL_POSITIONS[i][1],
                stretch.width / 4, stretch.height / 4);
          }
        }
      }
      // Outside RUNNING the wall color fades with the step, so caching such an image would freeze
      // one fade level for the rest of the game.
      if (gstate.getMode() == Game.Mode.RUNNING) {
        // Only cache final board
        wallImages.put(key, image);
      }
    }
    gr.drawImage(image, x, y, null);

  }

  /**
   * Draw static content for a giving position and its content.
   * 
   * @param g Graphic context
   * @param clx Column in the labyrinth
   * @param cly Row in the labyrinth
   * @param c The character of the LabEntity for painting.
   */
  public void draw(Graphics g, final int clx, final int cly, final char c, final GlobalGameStateForDrawing gstate) {

    // Cell position to canvas pixels: offset plus cell index times cell size.
    final int x = offset.width + clx * stretch.width;
    final int y = offset.height + cly * stretch.height;

    switch (c) {
    case Labyrinth.EMPTY: // Empty space. Draw noting -> black.
      break;

    case Labyrinth.DEN: // Hard space. Draw nothing at all -> black
      break;

    case Labyrinth.DOT:
      drawDot(g, x, y, gstate);
      break;

    case Labyrinth.PILL:
      drawPill(g, x, y, gstate);
      break;

    case Labyrinth.WALL:
      drawWall(g, x, y, maskWalls(logger, clx, cly), false, gstate);
      break;

    case Labyrinth.DOOR:
      drawWall(g, x, y, maskWalls(logger, clx, cly), true, gstate);
      break;

    default:
      logger.debug("Unknown labyrinth character: " + c);
    }
  }

  /**
   * Draws beings such as monsters and Pac Man or fruits.
   * @param g
   * @param sprite
   */
  public void draw(Graphics g, final Sprite sprite, GlobalGameStateForDrawing gstate) {
    int x = offset.width + Math.round(sprite.getX() * stretch.width);
    int y = offset.height + Math.round(sprite.getY() * stretch.height);
    // Animation step
    int step = parent.getCurrentModel().getStep() % PHASES;
    if (sprite instanceof Being) {
      Being   being = (Being) sprite;
      if (being.isPacPan()) {
        drawPacman(g, x, y, being.getDirection(), step, gstate);
      } else if (being.isFruit()) {
        drawFruit(g, x, y, being.getDirection(), step, gstate);
      } else if (being.isOpponent()) {
        if (null == being.getId())
          throw new IllegalStateException("Being without ID");
        // Ids are 1-based numeric strings: id "1" picks MONSTER_COLOR[0]. A non-numeric id throws
        // NumberFormatException.
        int oppIndex = Integer.parseInt(being.getId()) - 1;
        drawOpponent(g, x, y, being.getDirection(), step, oppIndex, being.isGhost(), gstate);
      }
    } else if (sprite instanceof PointsIndicator) {
      drawPointsIndicator(g, x, y, ((PointsIndicator) sprite).getText(), gstate);
    }
  }

  /**
   * Draw text as used in headline messages.
   */
  public void drawText(final Graphics gr, final int xx, final int yy, final String text) {
    int       x   = offset.width + xx * stretch.width + stretch.width / 4;
    int       y   = offset.height + yy * stretch.height;
    gr.setColor(Color.YELLOW);
    gr.setFont(font);
    for (int i = 0; i < text.length(); i++) {
      // Drawing one character per cell keeps text on the labyrinth grid regardless of font
      // metrics. A quarter-cell indent is applied first.
      final String str = text.substring(i, i + 1);
      gr.drawString(str, x, y);
      x += stretch.width;
    }
  }

  protected Dimension getPreferredSize(Dimension minSize) {
    PlayfieldDimension lsize = getLabyrinthCharSize();
    return new Dimension(lsize.getWidth() * minSize.width, lsize.getHeight() * minSize.height);
  }

  protected PlayfieldDimension getLabyrinthCharSize() {
    // Used before a model exists; the default is a 28 x 31 board without the two extra rows.
    PlayfieldDimension lsize = new PlayfieldDimension(28, 31);
    Game model = parent.getCurrentModel();
    if (null != model) {
      PlayfieldDimension size = model.getBoard().getSize();
      // Two rows are added below the board for the score and the spare lives.
      lsize.setLocation(size.getWidth(), size.getHeight() + 2);
    }
    return lsize;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
   */
  @Override
  public void paintComponent(Graphics gr) {
    super.paintComponent(gr);

    Game model = parent.getCurrentModel();
    if (null != model) {
      // Snapshot the model once per paint so every element of this frame uses the same mode, step
      // and blink state.
      gamestate.set(model);
      Labyrinth board = model.getBoard();
      PlayfieldDimension size = board.getSize();
      PlayfieldDimension lsize = getLabyrinthCharSize();

      Dimension msize = getSize();
      // Integer division gives whole pixels per cell; the leftover pixels are split evenly as
      // offset so the board is centered.
      stretch.width  = msize.width / lsize.getWidth();
      stretch.height = msize.height / lsize.getHeight();
      offset.width  = Math.max(0, (msize.width  - lsize.getWidth()  * stretch.width)  / 2);
      offset.height = Math.max(0, (msize.height - lsize.getHeight() * stretch.height) / 2);

      // Every character should fit into the given stretch.
      font = new Font(Font.MONOSPACED, Font.BOLD, Math.min(stretch.width, stretch.height * 4 / 3));

      // Cached wall images have the old stretch size and WallImagesKey does not hold the size, so
      // the cache must be emptied whenever stretch may have changed.
      wallImages.clear();
      // Draw labyrinth as background
      drawLabyrinth(gr, board);
      
      // The labyrinth is drawn before this block, so an exception here only drops the remaining
      // sprites, score or lives for this one frame.
      try {
        for (Being be : board.getBeings()) {
          draw(gr, be, gamestate);
        }
        for (Sprite sp : model.getSprites()) {
          draw(gr, sp, gamestate);
        }
        String num = Integer.toString(model.getPoints());
        // Right-aligns the score to end before column 5, e.g. "1230" starts at column 1. The
        // baseline is the top of row height + 1, so the text fills the first row under the board.
        drawText(gr, 5 - num.length(), size.getHeight() + 1, num);
        // Starts at 1 so only spare lives are shown, one icon per cell from the middle column
        // rightwards.
        for (int i = 1; i < model.getLives(); i++) {
          drawPacman(gr, offset.width + (size.getWidth() / 2 - 1 + i) * stretch.width, offset.height + size.getHeight() * stretch.height, Direction.LEFT, 0);
        }
      } catch (ConcurrentModificationException cme) {
        // Since we are not synchronizing a model to model change (for now)
        // a ConcurrentModificationException is expected to be thrown in some cases.
        // Just accept it to neither crash the program nor bothering the user or freak-out
        // in thousands of exception messages.
      }
    }
  }

  private void drawLabyrinth(final Graphics gr, final Labyrinth board) {
    PlayfieldDimension size = board.getSize();
    for (int y = 0; y < size.getHeight(); y++) {
      for (int x = 0; x < size.getWidth(); x++) {
        draw(gr, x, y, board.get(x, y), gamestate);
      }
    }
  }

  /**
   * One step in visualization time.
   */
  public void step() {
    repaint();
  }
  
  /**
   * Key object for a map of wall images to cache partial and complex wall drawings. 
   */
  private static class WallImagesKey {
    public final int     wallMask;
    public final boolean isDoor;
    public WallImagesKey(final boolean isDoor_, final int wallMask_) {
      isDoor   = isDoor_;
      wallMask = wallMask_;
    }
    @Override
    public int hashCode() {
      final int prime   = 31;
      int       result  = 1;
      // Same constants Boolean.hashCode uses, so keys equal by isDoor and wallMask hash alike.
      result = prime * result + ((isDoor) ? 1231 : 1237);
      result = prime * result + wallMask;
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
      WallImagesKey other = (WallImagesKey) obj;
      if (isDoor != other.isDoor)
        return false;
      if (wallMask != other.wallMask)
        return false;
      return true;
    }
    @Override
    public String toString() {
      return "(" + Integer.toBinaryString(wallMask) + ( isDoor ? "D" : "W") + ")";  
    }
    
  }
  
  /**
   * Gamestate values required for drawing. Needs a set and is than constant, similar to a
   * <code>readonly</code> parameter for functions in C++.
   */
  public static class GlobalGameStateForDrawing {
    
    /** Current level. */
    protected int       level;
    /** Current game mode. */
    protected Game.Mode mode;
    /** Current (game) running step. */
    protected int       step;
    /** The repeat blinking must be computed from the set gamestate. */
    protected boolean   isToDrawFrightened;
    
    /**
     * Maps the remaining pill ticks to blue or normal body color; -1 means no pill is active. Only
     * the last FRIGHTENED_BLINKS * FRIGHTENED_BLINK_STEPS = 20 ticks blink. The normal color takes
     * a longer share of each 5-tick blink as the end nears: at remaining 15..19 only 19 shows
     * normal, at 10..14 it is 13 and 14, and at 0..4 it is 1..4, leaving only 0 blue.
     */
    public static boolean isToDrawFrightened(int remaining) {
      boolean   r;
      if (Game.PILL_NOT_ACTIVE == remaining) {
        // not active
        r = false;
      } else if (remaining < FRIGHTENED_BLINKS * FRIGHTENED_BLINK_STEPS) {
        // blinking: alternate between normal and frightened color
        if ((FRIGHTENED_BLINK_STEPS - 1) - remaining % FRIGHTENED_BLINK_STEPS
            < 
            FRIGHTENED_PHASE_STEPS * (FRIGHTENED_BLINKS - remaining / FRIGHTENED_BLINK_STEPS)) {
          r = false;
        } else {
          r = true;
        }
      } else {
        // draw normal frightened color
        r = true;
      }
      return r;
    }
    
    /**
     * @return Current level.
     */
    public int getLevel() {
      return level;
    }
    /**
     * @return Current game mode.
     */
    public Game.Mode getMode() {
      return mode;
    }
    /**
     * @return Current (game) running step.
     */
    public int getStep() {
      return step;
    }
    /**
     * @return The repeat blinking must be computed from the set gamestate.
     */
    public boolean isToDrawFrightened() {
      return isToDrawFrightened;
    }
    
    /**
     * @param game The game from which GlobalGameState should be created.
     */
    public void set(Game game) {
      // Each value is copied here once; the getters never read the game again.
      this.level = game.getLevel();
      this.mode  = game.getMode();
      this.step  = game.getStep();
      this.isToDrawFrightened = isToDrawFrightened(game.remainingTicksPillIsActive());
    }

    
  }

  /** Number of blinks in the last part of frightened mode. */
  public static final int FRIGHTENED_BLINKS      = 4;
  /** Number of steps for one blink in the last part of frightened mode. */
  public static final int FRIGHTENED_BLINK_STEPS = 5;
  /** Number of steps the normal color is shown during one blink. */
  public static final int FRIGHTENED_PHASE_STEPS = 1;
  
}
