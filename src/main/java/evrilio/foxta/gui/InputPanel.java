/*
 * Shows the current module's variants in a chooser bar above a VariantPanel for the variant the
 * module marks as current, and runs that variant's calculation. The module field is the shared
 * state: null means nothing is loaded, and updateVariantBar then empties the chooser and disables
 * every button. Each change of variant (choose, add, clone, remove) first updates the module, then
 * rebuilds the VariantPanel from module.getCurrentVariant() and refreshes the main window's
 * drawing. The calculation runs on a separate thread, and its outcome is passed back to the event
 * thread with invokeLater.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import evrilio.common.GUIFactory;
import evrilio.common.LoggedThread;
import evrilio.common.Resource;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.datapanel.AbstractDataPanel;

/**
 * The data side of the main window: the variants of the current module (choose, add, duplicate, remove), the
 * data panels of the current variant and the calculation.
 */
public class InputPanel extends JPanel
{
	private final JLabel variantLabel = new JLabel();
	private final JComboBox<Variant<?>> variantComboBox = new JComboBox<>();
	private final JButton addButton = GUIFactory.createButton("nouvelle_variante");
	private final JButton cloneButton = GUIFactory.createButton("dupliquer_variante");
	private final JButton removeButton = GUIFactory.createButton("supprimer_variante");
	private final JButton calculateButton = GUIFactory.createButton("calculer");

	private Module<?> module;
	private VariantPanel variantPanel;
	/**
	 * True only while updateVariantBar refills the chooser, so the action listener ignores the
	 * events that removeAllItems, addItem and setSelectedIndex fire; otherwise refilling would set
	 * the module's current index and rebuild the panel in the middle of the refill.
	 */
	private boolean updatingComboBox;

	public InputPanel()
	{
		super(new BorderLayout());

		final DefaultListCellRenderer renderer = new DefaultListCellRenderer();
		// Lists each variant by its identifier rather than its toString; a null entry is rendered
		// as an empty cell.
		variantComboBox.setRenderer((list, variant, index, isSelected, cellHasFocus) ->
			renderer.getListCellRendererComponent(list, variant == null ? null : variant.getIdentifier(), index, isSelected, cellHasFocus));
		variantComboBox.addActionListener(e ->
		{
			// The index is -1 while the chooser is empty, and the module is not touched then.
			if (!updatingComboBox && variantComboBox.getSelectedIndex() >= 0)
			{
				// The index must reach the module first, because showCurrentVariant builds the
				// panel from module.getCurrentVariant().
				module.setCurrentVariantIndex(variantComboBox.getSelectedIndex());
				showCurrentVariant();
				updateGraphics();
			}
		});
		addButton.addActionListener(e -> addVariant());
		cloneButton.addActionListener(e -> cloneCurrentVariant());
		removeButton.addActionListener(e ->
		{
			// The remove button is enabled only when the module has at least two variants, so a
			// confirmed removal never empties the module.
			if (JOptionPane.showConfirmDialog(
				MainFrame.getMainFrame(),
				Resource.getLabel("supprimer_variante_question", "%v", getCurrentVariant().getIdentifier()),
				Resource.getLabel("supprimer_variante"),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				removeCurrentVariant();
			}
		});
		calculateButton.addActionListener(e -> calculateAction());

		add(GUIFactory.createPanel(variantLabel, variantComboBox, addButton, cloneButton, removeButton, calculateButton), BorderLayout.NORTH);
		updateVariantBar();
	}

	/**
	 * Any previous variant panel is replaced by showCurrentVariant.
	 */
	public void loadModule(final Module<?> module)
	{
		this.module = module;
		showCurrentVariant();
	}

	public void unloadModule()
	{
		module = null;
		if (variantPanel != null)
		{
			remove(variantPanel);
			variantPanel = null;
		}
		updateVariantBar();
		revalidate();
		repaint();
	}

	/** Shows the data of the variants again (after they were changed elsewhere). */
	public void updateAll()
	{
		updateAllWithoutDataPanel(null);
	}

	/** As {@link #updateAll()}, but leaves <code>dataPanel</code> (the one that asks) as it is. */
	public void updateAllWithoutDataPanel(final AbstractDataPanel<?> dataPanel)
	{
		// Panels are compared by identity; passing null updates every panel.
		if (variantPanel != null)
		{
			for (int i = 0; i < variantPanel.getDataPanelCount(); ++i)
			{
				if (variantPanel.getDataPanelAt(i) != dataPanel)
				{
					variantPanel.getDataPanelAt(i).updateDataPanel();
				}
			}
			variantPanel.updateErrorMarks();
		}
		updateVariantBar();
	}

	/** Called by <code>dataPanel</code> when the user changed the variant's data through it. */
	public void dataPanelChanged(final AbstractDataPanel<?> dataPanel)
	{
		if (variantPanel != null)
		{
			variantPanel.updateErrorMarks();
		}
		updateVariantBar();
		updateGraphics();
	}

	public Variant<?> getCurrentVariant()
	{
		return module == null ? null : module.getCurrentVariant();
	}

	public VariantPanel getCurrentVariantPanel()
	{
		return variantPanel;
	}

	public AbstractDataPanel<?> getCurrentDataPanel()
	{
		return variantPanel == null ? null : variantPanel.getSelectedDataPanel();
	}

	/**
	 * Checks the data of the current variant, then runs its calculation in the background while its animation
	 * shows, then shows its results; a missing or failing kernel is told to the user.
	 */
	public void calculateAction()
	{
		final Variant<?> variant = getCurrentVariant();
		// A module must be loaded, so that variantPanel is not null; the calculate button is
		// disabled otherwise. The first incorrectly filled panel is selected and reported, and the
		// calculation stops there.
		for (int i = 0; i < variantPanel.getDataPanelCount(); ++i)
		{
			if (!variantPanel.getDataPanelAt(i).isCorrectlyFilled())
			{
				variantPanel.setSelectedIndex(i);
				JOptionPane.showMessageDialog(
					MainFrame.getMainFrame(),
					Resource.getLabel("donnees_incorrectes", "%o", variantPanel.getTitleAt(i)) + "\n" + variantPanel.getDataPanelAt(i).getErrorTooltip(),
					Resource.getLabel("calcul_impossible"),
					JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		MainFrame.getMainFrame().askSauvegardeAvantCalcul();

		final CalculationAnimation animation = variant.getCalculationAnimation();
		final Component animationComponent = animation.getComponent();
		// The dialog is modal only in the variant's blocked mode; when it is modal, setVisible
		// below blocks until the worker disposes it.
		final JDialog dialog = new JDialog(MainFrame.getMainFrame(), Resource.getLabel("calcul_en_cours"), variant.isCalculationBlockedMode());
		// The user cannot close the dialog; it goes away only through the dispose queued by the
		// worker.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.add(new JLabel(Resource.getLabel("calcul_en_cours") + " : " + variant.getIdentifier()), BorderLayout.NORTH);
		final JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		dialog.add(progressBar, BorderLayout.SOUTH);
		if (animationComponent != null)
		{
			dialog.add(animationComponent, BorderLayout.CENTER);
		}
		dialog.pack();
		dialog.setLocationRelativeTo(MainFrame.getMainFrame());

		// Clamps the animation's cycle delay to the int range the Timer takes: a delay of
		// 5000000000 ms becomes Integer.MAX_VALUE. The timer runs only when there is an animation
		// component to update.
		final Timer timer = new Timer((int) Math.min(animation.getCycleDelay(), Integer.MAX_VALUE), e -> animation.update());
		if (animationComponent != null)
		{
			timer.start();
		}

		new LoggedThread(MainFrame.getMainFrame(), "calculation")
		{
			@Override
			public void run2()
			{
				// calculated becomes true only when calculate returns normally; for any exception
				// other than these two, both stay unset and this code shows no message.
				boolean calculated = false;
				String error = null;
				try
				{
					variant.getResultManager().calculate();
					calculated = true;
				}
				catch (final IOException ioe)
				{
					error = ioe.getMessage();
				}
				catch (final InterruptedException ie)
				{
					error = ie.toString();
				}
				finally
				{
					// Copied into final locals for the lambda. Because this runs in finally, the
					// timer is stopped and the dialog disposed on every outcome.
					final boolean showResults = calculated;
					final String message = error;
					// The Swing components are touched only on the event thread.
					SwingUtilities.invokeLater(() ->
					{
						timer.stop();
						dialog.dispose();
						if (showResults)
						{
							showResults(variant);
						}
						else if (message != null)
						{
							showCalculationError(message);
						}
					});
				}
			}
		}.start();

		// The disposal is queued on the event thread, so it runs only after this call has shown
		// the dialog (a modal dialog's own event loop dispatches it); a calculation that finishes
		// at once still closes the dialog.
		dialog.setVisible(true);
	}

	/** Shows the results of the current variant, if it has some. */
	public void programmaticallyShowResults()
	{
		final Variant<?> variant = getCurrentVariant();
		// No results are shown until the result files exist.
		if (variant != null && variant.getResultManager().resultFilesExist())
		{
			showResults(variant);
		}
	}

	private void showResults(final Variant<?> variant)
	{
		try
		{
			// A failure while reading the results is reported the same way as a failing
			// calculation.
			MainFrame.getMainFrame().setResultPanelFor(variant, variant.getResultManager().getDecoders(null, null), true);
		}
		catch (final IOException ioe)
		{
			showCalculationError(ioe.getMessage());
		}
	}

	private void showCalculationError(final String message)
	{
		JOptionPane.showMessageDialog(MainFrame.getMainFrame(), message, Resource.getLabel("erreur_calcul"), JOptionPane.ERROR_MESSAGE);
	}

	/** Adds a new variant to the module and shows it. */
	void addVariant()
	{
		addNewVariant(module);
		showCurrentVariant();
		updateGraphics();
	}

	/** Adds a copy of the current variant to the module and shows it. */
	void cloneCurrentVariant()
	{
		addClone(module);
		showCurrentVariant();
		updateGraphics();
	}

	void removeCurrentVariant()
	{
		// Afterwards the panel shows whichever variant the module has made current.
		module.removeVariant(module.getCurrentVariantIndex());
		showCurrentVariant();
		updateGraphics();
	}

	/** The new variant is built as a loading is (its data do not remove the results of the variant shown), then added. */
	private static <V extends Variant<V>> void addNewVariant(final Module<V> module)
	{
		// The generic parameter captures the wildcard of Module<?>, so the created variant's type
		// matches what addVariant takes; only the creation runs with the flag off.
		AbstractModifiable.setUserCurrentlyTheKing(false);
		final V variant = module.createVariant();
		AbstractModifiable.setUserCurrentlyTheKing(true);
		module.addVariant(variant);
	}

	/**
	 * Same as addNewVariant, applied to a copy of the current variant.
	 */
	private static <V extends Variant<V>> void addClone(final Module<V> module)
	{
		AbstractModifiable.setUserCurrentlyTheKing(false);
		final V clone = module.getCurrentVariant().getClone();
		AbstractModifiable.setUserCurrentlyTheKing(true);
		module.addVariant(clone);
	}

	private void showCurrentVariant()
	{
		if (variantPanel != null)
		{
			remove(variantPanel);
		}
		// A new VariantPanel, with all its data panels, is built on every change of variant;
		// switching tabs refreshes the drawing.
		variantPanel = new VariantPanel(getCurrentVariant());
		variantPanel.addChangeListener(e -> updateGraphics());
		add(variantPanel, BorderLayout.CENTER);
		updateVariantBar();
		revalidate();
		repaint();
	}

	/** The variant chooser and the buttons, after the variants of the module. */
	private void updateVariantBar()
	{
		updatingComboBox = true;
		variantComboBox.removeAllItems();
		if (module != null)
		{
			for (int i = 0; i < module.getVariantCount(); ++i)
			{
				variantComboBox.addItem(module.getVariantAt(i));
			}
			// After a refill, the chooser selects the module's current variant, with the listener
			// muted.
			variantComboBox.setSelectedIndex(module.getCurrentVariantIndex());
		}
		updatingComboBox = false;

		variantLabel.setText(module == null ? "" : module.getVariantedThing() + " :");
		variantComboBox.setEnabled(module != null);
		addButton.setEnabled(module != null);
		cloneButton.setEnabled(module != null);
		removeButton.setEnabled(module != null && module.getVariantCount() > 1);
		calculateButton.setEnabled(module != null);
	}

	/** The graphical panel shows the current data panel (nothing to do without a main window, as in tests). */
	private void updateGraphics()
	{
		final MainFrame mainFrame = MainFrame.getMainFrame();
		if (mainFrame != null)
		{
			// Temporary objects are cleared before the redraw, so none left from the previous
			// panel remains on screen.
			mainFrame.getGraphicalPanel().clearTemporaryObjects();
			mainFrame.updateGraphics();
		}
	}
}
