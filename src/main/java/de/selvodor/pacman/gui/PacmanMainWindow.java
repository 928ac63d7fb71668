/*
 * Builds the Swing frame around a scrollable canvas and owns two games: the one the user plays and
 * an attract-mode game for the title screen. The isTitle flag picks which of them step,
 * getSleepDelay and keyPressed work on. Each step advances the current game, turns its events into
 * sounds, and reinitialises the title game once a game reaches GAMEFINISHED. Starting a new game
 * pauses the runner, shows a settings dialog, and on acceptance reinitialises the played game and
 * leaves title mode. Arrow keys are bound per locale to direction suggestions for player 0.
 */
package de.selvodor.pacman.gui;

import de.selvodor.pacman.logic.Direction;
import de.selvodor.pacman.logic.Game;
import de.selvodor.pacman.logic.GameProperties;
import de.selvodor.pacman.logic.PacmanLevelSet;
import de.selvodor.tools.ApplicationEnvironment;
import de.selvodor.tools.Assert;
import de.selvodor.tools.FinishableThread;
import de.selvodor.tools.MathUtil;
import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.TextDocumentBuilder;
import de.selvodor.tools.gui.ApplicationMainWindow;
import de.selvodor.tools.gui.CheckBoxMenuItemAction;
import de.selvodor.tools.gui.GameThread;
import de.selvodor.tools.gui.PedAction;
import de.selvodor.tools.gui.PedJMenu;
import de.selvodor.tools.gui.UserGameActionInput;
import de.selvodor.tools.log.Logger;
import de.selvodor.tools.sound.SoundClip;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Locale;

import javax.sound.sampled.Clip;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

/**
 * Main window of the Pacman application.
 * 
 * @see Pacman
 */
public class PacmanMainWindow extends ApplicationMainWindow {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Check-box action starting off; each trigger calls togglePause, which flips the running
	 * state.
	 */
	private CheckBoxMenuItemAction runAction = new CheckBoxMenuItemAction(false, "Action.Pause", this, ResourceFinder.Folder.COMMON );
	/**
	 * Starts on, but the constructor turns it off in a silent environment; switching it off also
	 * stops the looping pill and fruit clips.
	 */
	private CheckBoxMenuItemAction eventSoundOnOffAction = new CheckBoxMenuItemAction(true, "Action.SoundOnOff", this, ResourceFinder.Folder.COMMON );
	
	private Logger logger = Logger.getRootLogger();	
	
	private final PacmanSounds sounds;
	private Clip pillSound; // last sound for current pill-time of Pacman 
	private Clip fruitSound; // last sound for current fruit-time of Pacman 
	/**
	 * One-shot event sounds, those other than the pill and fruit loops, are played through this
	 * buffer, keyed by event name.
	 */
	private final SoundClip.RingBuffer currentClips = new SoundClip.RingBuffer(5);
	
	/** Model of the game */
	protected final Game model;
	
	/** Model of the attract mode shown on the title screen */
	protected final Game titleModel;
	
	/** True if the {@link #titleModel} is active or visible */
	private boolean isTitle = true;
	
	private PacmanMainCanvas worldCanvas;
	
	private UserGameActionInput[] userGameActionInputs;
	private NewGameSelectionDialog newGameSelectionDialog;

	/**
	 * Creates the GUI, starting with the attract mode.
	 */
	public PacmanMainWindow( final ApplicationEnvironment appEnvironment ) {
		super(appEnvironment);
		
		// The "level" parameter of the application names the level set for the played game; the
		// title game always uses the TITLE set.
		final String levelSetName = Pacman.getInstance().findParameter("level").getValue();
		sounds = new PacmanSounds( getApplicationEnvironment().resources() );
		
		model = new Game(levelSetName);
		
		// prepare the attract mode
		titleModel = new Game( PacmanLevelSet.TITLE.name );
		
		worldCanvas = new PacmanMainCanvas( this );
		
		final JScrollPane scrollPane = new JScrollPane(worldCanvas);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		
		if ( getApplicationEnvironment().isSilent() ) {
			eventSoundOnOffAction.setOn(false);
		}
		
		setJMenuBar( createMenuBar() );
		
		pack();
		
		// Must run before any key event arrives, because it builds userGameActionInputs, which
		// keyPressed iterates without a null check.
		switchLocale( getMessages().getCurrentLocale() );
		addKeyListener(this);
		
		// isTitle is still true here, so resuming runs the attract mode first.
		pauseOrResume( true );
	}
	
	@Override
	public void pedAbstractActionPerformed( final PedAction abstractAction, final ActionEvent event ) {
		// The base class handles the action first; only the two actions owned here are then
		// matched by identity.
		super.pedAbstractActionPerformed( abstractAction, event );
		if ( abstractAction == runAction ) {
			togglePause();
		} else if ( abstractAction == eventSoundOnOffAction ) {
			// Only switching off acts here; switching on restarts no loop, and pill or fruit loops
			// begin again on the next EATING_PILL or FRUIT_ENTERED event.
			if ( !eventSoundOnOffAction.isOn() ) {
				SoundClip.stop( this.pillSound );
				SoundClip.stop( this.fruitSound );
			}
		}
	}
	

	private JMenuBar createMenuBar() {
		final JMenuBar result = createJMenuBar();
		JMenu menuFile = createJMenu("Menu.File");
		
		createActionItem(menuFile, startNewGameAction);
		
		menuFile.addSeparator();
		menuFile.add( createLocalesMenu() );
		menuFile.addSeparator();
		createActionItem(menuFile, quitAction);
		result.add(menuFile);
		
		PedJMenu menuRun = createJMenu( "Menu.Run" );		
		createActionItem( menuRun, runAction );
		
		createActionItem( menuRun, eventSoundOnOffAction );
		result.add(menuRun);		
		
		PedJMenu helpMenu = createJMenu("Menu.Help");
		createActionItem(helpMenu, helpAction); 
		createActionItem(helpMenu, aboutAction);
		result.add(helpMenu);
		try {
			result.setHelpMenu(helpMenu);
		} catch ( Throwable exc ) {
			// setting the help menu is not supported everywhere
		}
		
		return result;
	}

	/**
	 * Built on first use and dropped again by switchLocale, so the next call builds it with the
	 * texts of the new locale.
	 */
	private NewGameSelectionDialog getOrCreateNewGameSelectionDialog() {
		if ( null == newGameSelectionDialog ) {
			newGameSelectionDialog = new NewGameSelectionDialog( this );
		}
		return newGameSelectionDialog;
	}
	
	public UserGameActionInput findUserGameActionInput( final int playerIdx, final int playerAction ) {
		return UserGameActionInput.find( userGameActionInputs, playerIdx, playerAction );
	}
	

	@Override
	protected void startNewGame() {
		
		// Saved before pausing so that Cancel restores it: a game that was paused stays paused,
		// while OK always resumes.
		final boolean oldIsRunningValue = isRunning();
		
		// Always first stop the runner while the dialog is open
		pauseOrResume( false );
		
		try {
			Thread.sleep(   0  );
		} catch ( InterruptedException i ) {
			// ignore
		}
		
		final NewGameSelectionDialog dlg = getOrCreateNewGameSelectionDialog();
				
		// The dialog is filled from the played game's properties, even while the title game is
		// shown.
		dlg.enterDialog( model.getProperties() );

		logger.debug( "New game selection dialog " + (dlg.wasAcceptedDialogChanges() ? "OK" : "Cancel" ));
		if ( dlg.wasAcceptedDialogChanges() ) {
			// The UI fields are copied into the dialog's properties first; setModel then
			// reinitialises the played game from them.
			dlg.readUIFieldsIntoProperties();
			setModel(dlg.getProperties());
			repaint();
			pauseOrResume( true );
		} else {
			pauseOrResume( oldIsRunningValue );
		}
	}
	
	
	/**
	 * Reinitialises the played game and leaves title mode, so the next step, key press and delay
	 * query use it.
	 */
	public void setModel(GameProperties props) {
		model.initGame(props);
		isTitle = false;
	}

	
	
	@Override
	public void switchLocale( final Locale locale ) {
		super.switchLocale( locale );

		// Only player 0 is bound. The last argument is the player action, a direction, matching
		// getKeyboardActionDescriptionText. It is rebuilt per locale because the
		// keystroke texts come from the messages.
		userGameActionInputs = new UserGameActionInput[] {
			new UserGameActionInput( getMessages(), "Game.Player0L.KeyStroke", KeyEvent.VK_LEFT, 0, Direction.LEFT ),
			new UserGameActionInput( getMessages(), "Game.Player0R.KeyStroke", KeyEvent.VK_RIGHT, 0, Direction.RIGHT ),
			new UserGameActionInput( getMessages(), "Game.Player0U.KeyStroke", KeyEvent.VK_UP, 0, Direction.UP ),
			new UserGameActionInput( getMessages(), "Game.Player0D.KeyStroke", KeyEvent.VK_DOWN, 0, Direction.DOWN ),
		};

		// Forces getOrCreateNewGameSelectionDialog to build a dialog with the new locale's texts.
		newGameSelectionDialog = null;
		repaint();
	}

	
	@Override
	public void buildHelpDocument( final TextDocumentBuilder textDocumentBuilder ) {
		textDocumentBuilder.setTitle( getMessages().getString("HelpWindow.Title"));
		textDocumentBuilder.setHeading( "Help" );
		textDocumentBuilder.beginDocument();
		
		textDocumentBuilder.addContentPart( 2, "Help.Introduction" );
		
		buildMenuDescriptions( textDocumentBuilder, getJMenuBar() );
		buildInputDescriptions( textDocumentBuilder, userGameActionInputs, false );
		buildPropertyDescriptions( textDocumentBuilder, getOrCreateNewGameSelectionDialog() );
		
		textDocumentBuilder.endDocument();
	}
	
	@Override
	protected String getKeyboardActionDescriptionText( final UserGameActionInput input ) {
		String label = "";
		// Maps each of the four directions to the message key of its description.
		switch ( input.playerAction ) {
		case Direction.DOWN: label = "Game.PlayerAction.D.Text"; break;
		case Direction.UP: label = "Game.PlayerAction.U.Text"; break;
		case Direction.LEFT: label = "Game.PlayerAction.L.Text"; break;
		case Direction.RIGHT: label = "Game.PlayerAction.R.Text"; break;
		default:
			Assert.assertTrue( true );
		}
		return getMessages().getString(label);
	}
	
	
	public synchronized Game getModel() {
		return model;
	}
	
	
	@Override
	public boolean isRunning() {
		return isRunningRun(); 
	}
	
	
	@Override
	public FinishableThread createRunThread() {
		return new GameThread(this); 
	}
	
	@Override
	public void pauseOrResume( final boolean resume) {
		pauseOrResumeRun( resume );
	}

    /**
     * After flipping the state, the canvas gets a step, as step() gives it after each game step.
     */
    private void togglePause() {
    	pauseOrResume( !isRunning() );
    	worldCanvas.step();
    }

	
	Game getCurrentModel() {
		return ( isTitle ) ? titleModel : model;
	}
	
	
	@Override
	public void step() {
		final Game theWorld = getCurrentModel();
	    final List<Game.Event> lstEvent = theWorld.step();
	    handleGameEvents( theWorld, lstEvent );
	    // back to the attract mode after a finished game
	    if ( Game.Mode.GAMEFINISHED == theWorld.getMode() ) {
	    	final GameProperties gameProperties = new GameProperties();
	    	gameProperties.setLevelSet(PacmanLevelSet.TITLE);
	    	gameProperties.setLevel( MathUtil.random( 3 ));
	    	titleModel.initGame( gameProperties );
	    	isTitle = true;
	    }
	    worldCanvas.step();
	}
	    
	@Override
	public synchronized long getSleepDelay() {
		// Falls back to Game.GAME_STEP_DELAY when there is no current game; otherwise the current
		// game decides the delay.
		int result = Game.GAME_STEP_DELAY;
		final Game theWorld = getCurrentModel();
		if ( null != theWorld ) {
			result = theWorld.getSleepDelay();
		}
		return result;
	}

	
	@Override
	public void keyPressed( final KeyEvent keyEvent ) {
		logger.trace("keyPressed("+keyEvent.getKeyCode()+")" );
		// Keys are ignored in attract mode; every binding whose key code matches passes its
		// direction to the game, and the canvas repaints only when at least one matched.
		if ( !isTitle ) {
			final Game theWorld = getCurrentModel();
			boolean used = false;
			for ( UserGameActionInput a : userGameActionInputs ) {
				if ( keyEvent.getKeyCode() == a.keyCode ) {
					theWorld.suggestUserGameAction( a.playerIdx, a.playerAction );
					used = true;
				}
			}
			if ( used ) {
				worldCanvas.repaint();
			}
		}
	}

	
	// @return true if a repaint is needed
	private boolean handleGameEvents( final Game theWorld, List<Game.Event> lstEvent ) {
		boolean result = false;
		if ( null != lstEvent ) {
			for ( Game.Event event: lstEvent ) {
				// The call comes before the OR so that every event is handled even after an
				// earlier one already asked for a repaint.
				result = handleGameEvent( theWorld, event ) || result;
			}
		}
		return result;
	}

	// @return true if a repaint is needed
	private boolean handleGameEvent( final Game theWorld, Game.Event event ) {
		// Nothing here sets the result, so handleGameEvents currently always returns false.
		boolean result = false;

		// no sounds in the attract mode
        if ( null != theWorld && PacmanLevelSet.TITLE != theWorld.getProperties().getLevelSet() ) {
        	playSound( event );
        }
		
		return result;
	}

	private void playSound(Game.Event event) {
		// With sound switched off, the ended events below are not processed either: switching
		// the sound off has stopped the loops already.
		if ( this.eventSoundOnOffAction.isOn() ) {
			logger.trace("playSound("+event+")" );
        	// Null for events that have no sound; the ended cases below do not need a clip.
        	final SoundClip soundClip = sounds.findSound( event );
        	switch ( event ) {
        	case PILL_ENDED: 
    			SoundClip.stop( this.pillSound );
        		break;
        	case FRUIT_ENDED: 
    			SoundClip.stop( this.fruitSound );
        		break;
        	case EATING_PILL: 
	        	// The clip is kept in pillSound so that PILL_ENDED can stop it; it loops until
	        	// then.
	        	if ( null != soundClip ) {
	        		soundClip.setConcurrencyMode( SoundClip.ConcurrencyMode.ALL );
		        	try {
    	    			this.pillSound = soundClip.getOrCreateClip();
    	    			this.pillSound.loop( Clip.LOOP_CONTINUOUSLY );
    	    			this.pillSound.start();
        			} catch ( NullPointerException nep ) {
        				logger.warn( "Unexpected exception playing sound for event "+event.toString(), nep );
        			}
	        	}
        		break;
        	case FRUIT_ENTERED: 
	        	// Same pattern as the pill: fruitSound holds the looping clip until FRUIT_ENDED
	        	// stops it.
	        	if ( null != soundClip ) {
	        		soundClip.setConcurrencyMode( SoundClip.ConcurrencyMode.ALL );
		        	try {
    	    			this.fruitSound = soundClip.getOrCreateClip();
    	    			this.fruitSound.loop( Clip.LOOP_CONTINUOUSLY );
    	    			this.fruitSound.start();
        			} catch ( NullPointerException nep ) {
        				logger.warn( "Unexpected exception playing sound for event "+event.toString(), nep );
        			}
	        	}
        		break;
        	default:
	        	if ( null != soundClip ) {
	        		soundClip.setConcurrencyMode( SoundClip.ConcurrencyMode.ALL );
	        		this.currentClips.play( soundClip, event.toString() );
	        	}
        		break;
        	}
        } 
	}

	
}
