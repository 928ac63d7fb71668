package de.selvodor.tools.gui;

import de.selvodor.tools.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Base of a modal dialog of labelled fields: a heading, the fields, and buttons (OK, Cancel,
 * Help). {@link #enterDialog()} fills the fields, shows the dialog and returns when it closes;
 * then {@link #wasAcceptedDialogChanges()} tells whether it was closed with OK.
 */
public abstract class PedJDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final ApplicationMainWindow mainWindow;
	private PropertyElement[] propertyElements = new PropertyElement[0];
	private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private boolean accepted = false;

	public PedJDialog(final Frame owner, final ApplicationMainWindow mainWindow) {
		super(owner, true);
		this.mainWindow = mainWindow;
		setLayout(new BorderLayout());
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	public Messages getMessages() {
		return mainWindow.getMessages();
	}

	public ApplicationMainWindow getMainWindow() {
		return mainWindow;
	}

	public void setPropertyElements(final PropertyElement[] propertyElements) {
		this.propertyElements = propertyElements;
	}

	public PropertyElement[] getPropertyElements() {
		return propertyElements;
	}

	/**
	 * Puts the heading (a text, not a key) above the fields.
	 */
	public void setTitlePanel(final String heading) {
		final JLabel label = new JLabel(heading);
		label.setFont(label.getFont().deriveFont(Font.BOLD, label.getFont().getSize2D() * 1.3f));
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(label);
		add(panel, BorderLayout.NORTH);
	}

	/**
	 * @return an empty panel for the fields
	 */
	public JPanel createMainPanel() {
		final JPanel result = new JPanel();
		result.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		return result;
	}

	/**
	 * Adds each property element as a row of label and field to the panel, which has a
	 * GridBagLayout.
	 * 
	 * @param constraints used for every cell; grid position and insets are set here
	 */
	public void addAllPropertyElementsTo(final JPanel panel, final GridBagConstraints constraints) {
		constraints.insets = new Insets(3, 3, 3, 3);
		for (int idx = 0; idx < propertyElements.length; idx++) {
			final PropertyElement element = propertyElements[idx];
			final JLabel label = new JLabel(element.getLabel(getMessages()));
			label.setToolTipText(element.getDescription(getMessages()));
			label.setLabelFor(element.getComponent());
			constraints.gridy = idx;
			constraints.gridx = 0;
			panel.add(label, constraints);
			constraints.gridx = 1;
			panel.add(element.getComponent(), constraints);
		}
	}

	/**
	 * Adds the buttons: OK, and Cancel for {@link JOptionPane#OK_CANCEL_OPTION}.
	 */
	public void setOptionType(final int optionType) {
		final JButton okButton = new JButton(getMessages().getString("Button.OK"));
		okButton.addActionListener(event -> close(true));
		buttonPanel.add(okButton);
		getRootPane().setDefaultButton(okButton);
		if (JOptionPane.OK_CANCEL_OPTION == optionType) {
			final JButton cancelButton = new JButton(getMessages().getString("Button.Cancel"));
			cancelButton.addActionListener(event -> close(false));
			buttonPanel.add(cancelButton);
		}
	}

	/**
	 * Adds a button that shows the text of the key.
	 */
	public void addHelpButton(final String key) {
		final JButton helpButton = new JButton(getMessages().getString("Button.Help"));
		helpButton.addActionListener(event -> JOptionPane.showMessageDialog(this, getMessages().getString(key), helpButton.getText(), JOptionPane.INFORMATION_MESSAGE));
		buttonPanel.add(helpButton);
	}

	/**
	 * Adds the buttons below the fields and sizes the dialog.
	 */
	public void finishLayout() {
		add(buttonPanel, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Fills the fields from the properties, shows the dialog and returns when it closes.
	 */
	public void enterDialog() {
		accepted = false;
		updateUIFieldsBasedOnProperties();
		setVisible(true);
	}

	private void close(final boolean accept) {
		accepted = accept;
		setVisible(false);
	}

	/**
	 * @return true if the dialog was closed with OK
	 */
	public boolean wasAcceptedDialogChanges() {
		return accepted;
	}

	public abstract void updateUIFieldsBasedOnProperties();

	/**
	 * Reads the fields into the properties, after OK.
	 */
	public abstract void readUIFieldsIntoProperties();
}
