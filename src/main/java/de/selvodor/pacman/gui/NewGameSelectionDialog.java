/*
 * Shows a dialog for choosing a starting level before a new game. enterDialog(GameProperties)
 * works on a clone of the caller's properties, shows its level set as a single disabled combo
 * entry, and then opens the dialog. The two overrides map between the level combo's selected index
 * and the level stored in that clone. The caller reads the result through getProperties, not from
 * the object it passed in. enterDialog must run before either override, because gameProperties
 * stays null until then.
 */
package de.selvodor.pacman.gui;

import de.selvodor.pacman.logic.GameProperties;
import de.selvodor.pacman.logic.PacmanLevelSet;
import de.selvodor.tools.MathUtil;
import de.selvodor.tools.Messages;
import de.selvodor.tools.gui.ApplicationMainWindow;
import de.selvodor.tools.gui.JIconComboBox;
import de.selvodor.tools.gui.PedJDialog;
import de.selvodor.tools.gui.PropertyElement;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class NewGameSelectionDialog extends PedJDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * These keys are the level combo's entries, so there are five selectable levels with indexes 0
	 * to 4.
	 */
	private static final String[] LEVEL_KEYS = {"GameProperties.Level.0.Text", "GameProperties.Level.1.Text", "GameProperties.Level.2.Text",
	"GameProperties.Level.3.Text", "GameProperties.Level.4.Text"}; 
		
	private JIconComboBox<?> choiceLevel;
	private JIconComboBox<Object> choiceLevelSet;
	
	private GameProperties gameProperties;
	
	public NewGameSelectionDialog(final ApplicationMainWindow mainWindow) {
		super(mainWindow, mainWindow);

		Messages messages = getMessages();
		setTitle(messages.getString("GamePropertiesWindow.Title"));

		// This placeholder entry is replaced in enterDialog. The combo is disabled because it only
		// displays the current level set and is never a choice.
		choiceLevelSet = getMainWindow().createComboBox(new String[] { "" }, false);
		choiceLevelSet.setEnabled(false);

		choiceLevel = getMainWindow().createComboBox(LEVEL_KEYS, false);

		PropertyElement[] propertyElements = new PropertyElement[] {
				new PropertyElement("GameProperties.LevelSet", choiceLevelSet),
				new PropertyElement("GameProperties.Level", choiceLevel),
		};
		setPropertyElements(propertyElements);
		setResizable(false);
		
		setTitlePanel(messages.getString("GamePropertiesWindow.Heading"));

		JPanel mainPanel = createMainPanel();
		GridBagLayout mainPanelLayout = new GridBagLayout();
		GridBagConstraints mainPanelConstraints = new GridBagConstraints();
		mainPanelConstraints.anchor = GridBagConstraints.WEST;
		mainPanel.setLayout(mainPanelLayout);
		addAllPropertyElementsTo(mainPanel, mainPanelConstraints); 

		add(mainPanel, BorderLayout.CENTER);
		setOptionType(JOptionPane.OK_CANCEL_OPTION);

		addHelpButton("Help.Properties");

		finishLayout();

	}

	/**
	 * The stored level is bounded to the last index of LEVEL_KEYS before it is used as a combo index.
	 */
	protected int levelToIndex(final int level) {
		return MathUtil.bound(level, 0, LEVEL_KEYS.length - 1);
	}

	/**
	 * The mapping is the identity, so the third entry (index 2) stores level 2.
	 */
	protected int indexToLevel(final int index) {
		return index;
	}

	
	@Override
	public void updateUIFieldsBasedOnProperties() {
		// Bounding the level first keeps an out-of-range stored level from being passed straight
		// to setSelectedIndex.
		choiceLevel.setSelectedIndex(levelToIndex(gameProperties.getLevel()));
	}
		
	@Override
	public void readUIFieldsIntoProperties() {
		gameProperties.setLevel(indexToLevel(choiceLevel.getSelectedIndex()));
	}


	public GameProperties getProperties() {
		return gameProperties;
	}

	public void enterDialog(final GameProperties gameProperties) {
		// Work on a copy so that cancelling the dialog leaves the caller's properties untouched
		this.gameProperties = gameProperties.clone();

		PacmanLevelSet levelSet = this.gameProperties.getLevelSet();
		String levelSetText;
		// Only the STANDARD set gets localized text. Every other set shows its own name field.
		switch (levelSet) {
		case STANDARD:
			levelSetText = getMessages().getString("GameProperties.LevelSet.Default");
			break;
		default:
			levelSetText = levelSet.name;
			break;
		}
		// Clearing first keeps repeated calls from piling up entries, and it also drops the empty
		// placeholder.
		choiceLevelSet.removeAllItems();
		choiceLevelSet.addItem(levelSetText);
		
		// This runs last, so the combo already shows the current level set when the dialog opens.
		enterDialog();
	}

}
