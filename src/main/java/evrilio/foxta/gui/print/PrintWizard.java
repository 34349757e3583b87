/*
 * Builds the modal print wizard: ticked checkboxes for the data and result elements on the left, a
 * scaled preview of one page with previous/next arrows in the centre, and print and close buttons
 * below. Ticking a box or closing a configuration dialog calls updateReport, which rebuilds the
 * Report from the ticked elements and calls showPage. showPage sets pageIndex and the arrow
 * states, and the preview's paint draws the page at pageIndex. addElements fills elements and
 * checkBoxes in step. Printing hands the whole Report to a PrinterJob as its Pageable.
 */
package evrilio.foxta.gui.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.page.Page;

/**
 * The print wizard, modal and shown by its constructor: the user chooses the elements to print (all at first),
 * configures those that can be, reads the preview of the pages and prints them through java.awt.print.
 */
public class PrintWizard extends LoggedDialog {

	/**
	 * elements and checkBoxes are parallel: addElements adds to both together and skips null
	 * elements, so index i of one always matches index i of the other.
	 */
	private final List2<PrintElement> elements = new SmartList<PrintElement>();
	private final List2<JCheckBox> checkBoxes = new SmartList<JCheckBox>();
	/**
	 * The superclass paints the grey background first; the page is then drawn over it.
	 */
	private final JPanel preview = new JPanel() {
		@Override
		protected void paintComponent(final Graphics g) {
			super.paintComponent(g);
			paintPreview((Graphics2D) g);
		}
	};
	private final JLabel pageLabel = new JLabel();
	private final JButton previousButton = new JButton("<");
	private final JButton nextButton = new JButton(">");
	private final JButton printButton = new JButton(Resource.getLabel("imprimer_bouton"));
	/**
	 * Replaced by updateReport, which the constructor calls before the dialog is shown, so the
	 * first paint already has a report.
	 */
	private Report report;
	/**
	 * Index into the whole report, kept between 0 and the last page by updateReport and by the
	 * arrows' enabled state; 0 when the report is empty.
	 */
	private int pageIndex;

	/**
	 * @param data the elements of the input data (null ones are left out)
	 * @param results the elements of the results (null ones are left out), null when there is no result
	 */
	public PrintWizard(final PrintElement[] data, final PrintElement[] results) {
		// The true flag makes the dialog modal, so setVisible at the end of the constructor blocks
		// until the wizard is closed.
		super(MainFrame.getMainFrame(), Resource.getLabel("assistant_impression"), true);

		final JPanel list = new JPanel(new GridLayout(0, 1));
		addElements(list, "donnees", data);
		if (results != null) {
			addElements(list, "resultats", results);
		}
		final JPanel listHolder = new JPanel(new BorderLayout());
		listHolder.add(list, BorderLayout.NORTH);

		// The arrows are enabled only when the neighbouring page exists (see showPage), so the
		// index stays inside the report.
		previousButton.addActionListener(e -> showPage(pageIndex - 1));
		nextButton.addActionListener(e -> showPage(pageIndex + 1));
		final JPanel navigation = new JPanel(new FlowLayout(FlowLayout.CENTER));
		navigation.add(previousButton);
		navigation.add(pageLabel);
		navigation.add(nextButton);
		preview.setBackground(Color.GRAY);
		final JPanel previewPanel = new JPanel(new BorderLayout());
		previewPanel.add(preview, BorderLayout.CENTER);
		previewPanel.add(navigation, BorderLayout.SOUTH);

		printButton.addActionListener(e -> print());
		final JButton closeButton = new JButton(Resource.getLabel("fermer"));
		closeButton.addActionListener(e -> dispose());
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(printButton);
		buttons.add(closeButton);

		add(new JScrollPane(listHolder), BorderLayout.WEST);
		add(previewPanel, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);

		updateReport();
		setSize(1100, 750);
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	private void addElements(final JPanel list, final String titleKey, final PrintElement[] printElements) {
		final JLabel title = new JLabel(Resource.getLabel(titleKey));
		title.setBorder(BorderFactory.createEmptyBorder(10, 5, 0, 5));
		list.add(title);
		for (final PrintElement element : printElements) {
			if (element != null) {
				final JCheckBox checkBox = new JCheckBox(element.getTitle(), true);
				checkBox.addActionListener(e -> updateReport());
				final JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
				row.add(checkBox);
				if (element.isConfigurable()) {
					final JButton configureButton = new JButton(Resource.getLabel("configurer_bouton"));
					// The configuration dialog is modal, so updateReport runs after it closes: on
					// OK the element's pages have been replaced, on Cancel the same pages are
					// reported again.
					configureButton.addActionListener(e -> {
						element.getConfigurationDialog().setVisible(true);
						updateReport();
					});
					row.add(configureButton);
				}
				list.add(row);
				elements.add(element);
				checkBoxes.add(checkBox);
			}
		}
	}

	/** Makes the report of the chosen elements. */
	private void updateReport() {
		final List2<PrintElement> chosen = new SmartList<PrintElement>();
		for (int i = 0; i < elements.size(); i++) {
			if (checkBoxes.get(i).isSelected()) {
				chosen.add(elements.get(i));
			}
		}
		report = new Report(chosen);
		printButton.setEnabled(report.getNumberOfPages() > 0);
		// Keeps the previewed page when it still exists, else clamps it: at index 5 with a new
		// report of 3 pages it shows index 2, and with no page it shows index 0.
		showPage(Math.max(0, Math.min(pageIndex, report.getNumberOfPages() - 1)));
	}

	private void showPage(final int index) {
		pageIndex = index;
		final int count = report.getNumberOfPages();
		// An empty report reads "0/0" rather than "1/0".
		pageLabel.setText(Resource.getLabel("page") + " " + (count == 0 ? 0 : pageIndex + 1) + "/" + count);
		previousButton.setEnabled(pageIndex > 0);
		nextButton.setEnabled(pageIndex < count - 1);
		preview.repaint();
	}

	/** Draws the current page, scaled to the preview. */
	private void paintPreview(final Graphics2D g2d) {
		if (report.getNumberOfPages() == 0) {
			return;
		}
		final Page page = report.getPage(pageIndex);
		final boolean landscape = page.getOrientation() == Page.LANDSCAPE;
		final int width = landscape ? Page.TOTAL_WIDTH_LANDSCAPE : Page.TOTAL_WIDTH_PORTRAIT;
		final int height = landscape ? Page.TOTAL_HEIGHT_LANDSCAPE : Page.TOTAL_HEIGHT_PORTRAIT;
		// Fits the whole page with a 10-unit margin on each side: in a 620 x 420 panel, a 1200 x
		// 800 page gets min(600/1200, 400/800) = 0.5.
		final double scale = Math.min((preview.getWidth() - 20.) / width, (preview.getHeight() - 20.) / height);
		// Works on a copy so the translate, scale and clip do not stay on the panel's graphics.
		final Graphics2D g = (Graphics2D) g2d.create();
		// Centres the scaled page in the panel.
		g.translate((preview.getWidth() - width * scale) / 2, (preview.getHeight() - height * scale) / 2);
		g.scale(scale, scale);
		g.clipRect(0, 0, width, height);
		page.drawContent(g, pageIndex, report.getNumberOfPages(), true);
		g.dispose();
	}

	private void print() {
		final PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(getTitle());
		job.setPageable(report);
		// printDialog returns false when the user cancels; nothing is printed and the wizard stays
		// open.
		if (job.printDialog()) {
			try {
				job.print();
				dispose();
			} catch (final PrinterException e) {
				// On failure the wizard stays open with its title reset and the error logged.
				setTitle(Resource.getLabel("assistant_impression"));
				Common.getLogger().error(e, this);
			}
		}
	}
}
