package evrilio.foxta.gui;

import java.awt.FlowLayout;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.jdesktop.swingx.VerticalLayout;

import evrilio.common.Resource;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.module.Module;

/**
 * The bar of the modules of the open project: one button a module, which loads it. It comes in two forms, a
 * detailed bar (beside the data) and a reduced one (in the tool bar); one of them shows at a time.
 */
public class ModuleBar
{
	public final JComponent BARRE_DETAILLEE = new JPanel(new VerticalLayout(5));
	public final JComponent BARRE_REDUITE = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 0));

	private Module<?>[] modules = new Module<?>[0];
	private int[] moduleCodes;
	private Module<?> selectedModule;
	private boolean detailed;
	private boolean visible;

	public ModuleBar()
	{
		BARRE_DETAILLEE.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		rebuild();
	}

	/** Shows the other form of the bar. */
	public void switchBar()
	{
		detailed = !detailed;
		rebuild();
	}

	public void setSelected(final Module<?> module)
	{
		selectedModule = module;
		rebuild();
	}

	/** The modules of the project. */
	public void update(final Module<?>[] modules)
	{
		this.modules = modules;
		rebuild();
	}

	public void setVisible(final boolean visible)
	{
		this.visible = visible;
		rebuild();
	}

	/** Only the modules of these codes (see Constants.getModuleCode) have a button. */
	public void setCustomMode(final int[] moduleCodes)
	{
		this.moduleCodes = moduleCodes;
		rebuild();
	}

	private boolean isShown(final Module<?> module)
	{
		if (moduleCodes == null)
		{
			return true;
		}
		for (final int code : moduleCodes)
		{
			if (code == Constants.getModuleCode(module.getName()))
			{
				return true;
			}
		}
		return false;
	}

	private void rebuild()
	{
		BARRE_DETAILLEE.removeAll();
		BARRE_REDUITE.removeAll();
		final JComponent bar = detailed ? BARRE_DETAILLEE : BARRE_REDUITE;

		final ButtonGroup group = new ButtonGroup();
		for (final Module<?> module : modules)
		{
			if (isShown(module))
			{
				final AbstractButton button = new JToggleButton(detailed ? module.getName() + module.getAdditionalName() : module.getName());
				button.setSelected(module == selectedModule);
				button.addActionListener(e ->
				{
					if (module != selectedModule)
					{
						MainFrame.getMainFrame().loadModule(module);
					}
				});
				group.add(button);
				bar.add(button);
			}
		}

		final JButton switchButton = new JButton(detailed ? ">>" : "<<");
		switchButton.setToolTipText(Resource.getLabel("changer_barre_modules"));
		switchButton.addActionListener(e -> switchBar());
		bar.add(switchButton);

		BARRE_DETAILLEE.setVisible(visible && detailed);
		BARRE_REDUITE.setVisible(visible && !detailed);
		for (final JComponent component : new JComponent[] { BARRE_DETAILLEE, BARRE_REDUITE })
		{
			component.revalidate();
			component.repaint();
		}
	}
}
