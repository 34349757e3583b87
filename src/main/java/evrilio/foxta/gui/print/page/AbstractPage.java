/*
 * Draws the frame shared by printed pages. It fills a white background, draws the outer border and
 * a title block along the bottom, adds the file path and a page counter, then the subclass's own
 * content, then a diagonal watermark for evaluation runs or runs with no version type. The title
 * block holds the logo, program name and version, print date, licence holder, project, module with
 * variant position, and calculation title. print is the java.awt.print entry point: it rotates
 * landscape pages, scales from the drawing units to 72 dpi and calls drawContent with editMode
 * false. drawContent then adds its own portrait rotation and a fixed scale. The report set through
 * setReport only supplies the total page count.
 */
package evrilio.foxta.gui.print.page;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.text.SimpleDateFormat;
import java.util.Date;

import evrilio.common.Common;
import evrilio.common.DllLink;
import evrilio.common.Resource;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.PrintConstants;
import evrilio.foxta.gui.print.PrintWizard;
import evrilio.foxta.gui.print.Report;
import evrilio.foxta.gui.print.block.Block;

/**
 * Abstract super class of all {@link Page} implementations.
 * This class serves to handle the common logic (title block and watermark)
 * inherent to all pages to be printed.
 *
 */
public abstract class AbstractPage implements Page {

	/**
	 * Source of the page total shown in the footer; while it is null, print passes 0.
	 */
	protected Report report;

	static {
		// Runs once when the class loads and logs the landscape sheet, margin and printable sizes.
		Common.getLogger().debug("For landcape :");

		Common.getLogger().debug("- Horizontal margin is " + MARGIN_X_LANDSCAPE + " pixels");
		Common.getLogger().debug("- Vertical margin is " + MARGIN_Y_LANDSCAPE + " pixels");

		Common.getLogger().debug("- Width of a sheet is " + TOTAL_WIDTH_LANDSCAPE + " pixels");
		Common.getLogger().debug("- Height of a sheet is " + TOTAL_HEIGHT_LANDSCAPE + " pixels");

		Common.getLogger().debug("- Width of the printable part of a sheet is " + PRINTABLE_WIDTH_LANDSCAPE + " pixels");
		Common.getLogger().debug("- Height of the printable part of a sheet is " + PRINTABLE_HEIGHT_LANDSCAPE + " pixels");

	}

	/**
	 * Subclass hook called by drawContent after the title block and before the watermark, so page
	 * content can cover the block and the watermark lies over the content.
	 */
	protected abstract void draw (Graphics2D g2d);

	/**
	 * Vertical separators of the landscape title block, at 8 cm and 18.5 cm converted with
	 * PrintConstants.fromCmTodpi. The date and licence column starts just right of the first, the
	 * project column just right of the second.
	 */
	private static final int FIRST_SEPARATOR_X_LANDSCAPE = (int) PrintConstants.fromCmTodpi (8);
	private static final int SECOND_SEPARATOR_X_LANDSCAPE = (int) PrintConstants.fromCmTodpi (18.5);
	/**
	 * Height in pixels of the title block; it is subtracted from the printable height to place the
	 * block's top line.
	 */
	protected static final int CARTOUCHE_HEIGHT_LANDSCAPE = 30;

	/**
	 * Portrait uses one separator at 8 cm, so the date, licence, project, module and calculation
	 * lines share one column, stacked 14 pixels apart (12, 26, 40, 54, 68).
	 */
	private static final int SEPARATOR_X_PORTRAIT = (int) PrintConstants.fromCmTodpi (8);
	protected static final int CARTOUCHE_HEIGHT_PORTRAIT = 45;

	public void drawContent (Graphics2D g2d, int pageIndex, int pageCount, boolean editMode) {
		// Outside edit mode the page is being printed, so portrait content is turned a quarter
		// turn and shifted by -842 along the rotated y axis, and then everything is scaled by
		// .765. In edit mode no transform is applied here.
		if(! editMode) {
			if(getOrientation() == PORTRAIT) {
				g2d.rotate(Math.PI/2);
				g2d.translate(0, -842);
			}
			g2d.scale(.765, .765);
		}

		/////////////////////////////////////////////////
		//CARTOUCHE
		///////////////////////////////////////////////
		if(getOrientation() == Page.LANDSCAPE) {
			//cadre cartouche (fond autre couleur...)
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, TOTAL_WIDTH_LANDSCAPE, TOTAL_HEIGHT_LANDSCAPE);
			g2d.setColor(Color.BLACK);

			//cadre exterieur
			g2d.drawRect(MARGIN_X_LANDSCAPE, MARGIN_Y_LANDSCAPE , PRINTABLE_WIDTH_LANDSCAPE, PRINTABLE_HEIGHT_LANDSCAPE);
			// y of the title block's top line, taken from the printable height without adding the
			// margin, minus the 30-pixel block height.
			int premiereLigne = PRINTABLE_HEIGHT_LANDSCAPE-CARTOUCHE_HEIGHT_LANDSCAPE;
			g2d.drawLine(MARGIN_X_LANDSCAPE, premiereLigne, TOTAL_WIDTH_LANDSCAPE-MARGIN_X_LANDSCAPE, premiereLigne);
			// The logo sits at the block's top-left corner at 38 percent of its size; the scale is
			// concatenated after the translation, so the offset itself is not scaled.
			AffineTransform trans = AffineTransform.getTranslateInstance(MARGIN_X_LANDSCAPE, premiereLigne);
			trans.concatenate(AffineTransform.getScaleInstance(0.38, 0.38));
			g2d.drawImage(Images.EVRILIO.getIcon(1f).getImage(), trans, null);

			g2d.drawLine(FIRST_SEPARATOR_X_LANDSCAPE, premiereLigne, FIRST_SEPARATOR_X_LANDSCAPE, TOTAL_HEIGHT_LANDSCAPE-MARGIN_Y_LANDSCAPE);

			//informations programme
			g2d.setFont(PrintConstants.ARIAL_GRAS_15);
			g2d.drawString("FoXta v4", MARGIN_X_LANDSCAPE+170, premiereLigne+30);
			g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
			g2d.drawString("v" + MainFrame.FOXTA_VERSION, MARGIN_X_LANDSCAPE+170, premiereLigne+40);

			g2d.drawLine(SECOND_SEPARATOR_X_LANDSCAPE, premiereLigne, SECOND_SEPARATOR_X_LANDSCAPE, TOTAL_HEIGHT_LANDSCAPE-MARGIN_Y_LANDSCAPE);

			g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
			//infos date

			String datePatern = MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? "dd/MM/yyyy - HH:mm:ss" : "MM/dd/yyyy - HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat (datePatern);
			String date = sdf.format (new Date ());
			g2d.drawString(Resource.getLabel ("imprime_le") + " : " + date, 
					FIRST_SEPARATOR_X_LANDSCAPE+10, premiereLigne+23);

			//licence utilisateur
			try{
				// For evaluation runs this prints the evaluation label. Otherwise the key's two
				// company names are joined with a space and trimmed, or the first is used alone
				// when the second is null. Demo is printed when the first name is null or when
				// reading the key throws.
				if(Launcher.getLastGoodVersionType() == VersionType.EVALUATION) {
					g2d.drawString(Resource.getLabel ("licence_evaluation"), 
							FIRST_SEPARATOR_X_LANDSCAPE+10, premiereLigne+37);
				} else {
					if(DllLink.getKeyInfo ().getCompanyName1() != null) {
						if(DllLink.getKeyInfo().getCompanyName2() != null) {
							g2d.drawString(Resource.getLabel ("calcul_realise_par") +" : " + 
									(DllLink.getKeyInfo().getCompanyName1()+
											" "+DllLink.getKeyInfo().getCompanyName2()).
											trim(), 
											FIRST_SEPARATOR_X_LANDSCAPE+10, 
											premiereLigne+37);
						} else{
							g2d.drawString(Resource.getLabel ("calcul_realise_par") +" : " + 
									DllLink.getKeyInfo().getCompanyName1(),
									FIRST_SEPARATOR_X_LANDSCAPE+10,
									premiereLigne+37);
						}
					} else {
						g2d.drawString(Resource.getLabel ("calcul_realise_par") +" : Demo", 
								FIRST_SEPARATOR_X_LANDSCAPE+10, premiereLigne+37);
					}
				}
			} catch(Exception e){
				g2d.drawString(Resource.getLabel ("calcul_realise_par") +" : Demo", 
						FIRST_SEPARATOR_X_LANDSCAPE+10, premiereLigne+37);
			}

			final Variant var = MainFrame.getMainFrame().getCurrentModule().getCurrentVariant();
			//nom du projet
			g2d.drawString(Resource.getLabel ("projet") + " : " + 
					MainFrame.getMainFrame().getProject().getName(), 
					SECOND_SEPARATOR_X_LANDSCAPE+10, premiereLigne+16);
			//nom du module courant
			String nomModule = Resource.getLabel("module") + " : " + MainFrame.getMainFrame().getCurrentModule().getName();
			// The variant position counts from one, so index 0 of 3 variants prints 1/3.
			g2d.drawString(nomModule + " ("+var.getEnclosingModule().getVariantedThing()+" "+ (var.getEnclosingModule().getCurrentVariantIndex()+1) +  "/" + var.getEnclosingModule().getVariantCount() + ")", SECOND_SEPARATOR_X_LANDSCAPE+10, 
					premiereLigne+30);

			// nom du calcul
			String nomCalcul = "";
			// The variant types expose the calculation title in two ways, two of them through a
			// property; a variant of any other type leaves the title empty.
			if(var instanceof FondprofVariant) {
				nomCalcul = ((FondprofVariant) var).getCalculationTitle ();
			} else if(var instanceof FondsupVariant) {
				nomCalcul = ((FondsupVariant) var).getCalculationTitle ();
			} else if(var instanceof GroupieVariant) {
				nomCalcul = ((GroupieVariant) var).getCalculationTitle ();
			} else if(var instanceof PiecoefVariant) {
				nomCalcul = ((PiecoefVariant) var).getCalculationTitle ();
			} else if(var instanceof SemiprofVariant) {
				nomCalcul = ((SemiprofVariant) var).getCalculationTitle ();
			} else if(var instanceof TasnegVariant) {
				nomCalcul = ((TasnegVariant) var).getCalculationTitle ();
			} else if(var instanceof TaspieVariant) {
				nomCalcul = ((TaspieVariant) var).getCalculationTitle ();
			} else if(var instanceof TasplaqVariant) {
				nomCalcul = ((TasplaqVariant) var).calculationTitleProperty ().get ();
			} else if(var instanceof TasseldoVariant) {
				nomCalcul = ((TasseldoVariant) var).calculationTitleProperty().get ();
			}

			g2d.drawString(Resource.getLabel ("titre_calcul") + " : " + nomCalcul, SECOND_SEPARATOR_X_LANDSCAPE+10, premiereLigne+44);

			// The file path and the page counter go just below the bottom margin in 7-point text;
			// the counter shows pageIndex plus one over pageCount, so index 0 of 4 pages reads
			// 1/4.
			g2d.setFont(PrintConstants.ARIAL_PLAIN_7);
			//localisation du fichier
			g2d.drawString(MainFrame.getMainFrame().getProject().getFile().getAbsolutePath(), 
					MARGIN_X_LANDSCAPE, 
					TOTAL_HEIGHT_LANDSCAPE-MARGIN_Y_LANDSCAPE+8);
			//page courante/page totale
			g2d.drawString(Resource.getLabel ("page") + " " + (pageIndex+1) + "/" + pageCount,
					TOTAL_WIDTH_LANDSCAPE-MARGIN_X_LANDSCAPE-40, 
					TOTAL_HEIGHT_LANDSCAPE-MARGIN_Y_LANDSCAPE+8);
		} else {
			//cadre cartouche (fond autre couleur...)
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, TOTAL_WIDTH_PORTRAIT, TOTAL_HEIGHT_PORTRAIT);
			g2d.setColor(Color.BLACK);

			//cadre exterieur
			g2d.drawRect(MARGIN_X_PORTRAIT, MARGIN_Y_PORTRAIT, PRINTABLE_WIDTH_PORTRAIT, PRINTABLE_HEIGHT_PORTRAIT);
			// Same derivation as landscape, using the 45-pixel portrait block height.
			int premiereLigne = PRINTABLE_HEIGHT_PORTRAIT-CARTOUCHE_HEIGHT_PORTRAIT;
			g2d.drawLine(MARGIN_X_PORTRAIT, premiereLigne, TOTAL_WIDTH_PORTRAIT-MARGIN_X_PORTRAIT, premiereLigne);
			AffineTransform trans = AffineTransform.getTranslateInstance(MARGIN_X_LANDSCAPE, premiereLigne+7);
			trans.concatenate(AffineTransform.getScaleInstance(0.38, 0.38));
			g2d.drawImage(Images.EVRILIO.getIcon (1f).getImage(), trans, null);

			g2d.drawLine(SEPARATOR_X_PORTRAIT, premiereLigne, SEPARATOR_X_PORTRAIT, TOTAL_HEIGHT_PORTRAIT-MARGIN_Y_PORTRAIT);
			//titre FoXta
			g2d.setFont(PrintConstants.ARIAL_GRAS_15);
			g2d.drawString("FoXta v4", MARGIN_X_PORTRAIT+170, premiereLigne+30);
			g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
			g2d.drawString("v" + MainFrame.FOXTA_VERSION, MARGIN_X_PORTRAIT+170, premiereLigne+40);
			g2d.setFont(PrintConstants.ARIAL_PLAIN_10);

			final Variant var = MainFrame.getMainFrame().getCurrentModule().getCurrentVariant();

			//infos date
			String datePatern = MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? "dd/MM/yyyy - HH:mm:ss" : "MM/dd/yyyy - HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat (datePatern);
			String date = sdf.format (new Date ());

			g2d.drawString(Resource.getLabel ("imprime_le") + " : " + date, SEPARATOR_X_PORTRAIT+10, premiereLigne+12);

			//licence utilisateur
			try{
				if(Launcher.getLastGoodVersionType() == VersionType.EVALUATION) {
					g2d.drawString(Resource.getLabel ("licence_evaluation"), SEPARATOR_X_PORTRAIT+10, premiereLigne+26);
				} else {
					if(DllLink.getKeyInfo().getCompanyName1() != null) {
						if(DllLink.getKeyInfo().getCompanyName2() != null) {
							g2d.drawString(Resource.getLabel ("calcul_realise_par") + " : " + 
									(DllLink.getKeyInfo().getCompanyName1()
											+ " " + DllLink.getKeyInfo().getCompanyName2()).trim(),
											SEPARATOR_X_PORTRAIT+10, 
											premiereLigne+26);
						} else{
							g2d.drawString(Resource.getLabel ("calcul_realise_par") + " : " + 
									DllLink.getKeyInfo().getCompanyName1(), 
									SEPARATOR_X_PORTRAIT+10, 
									premiereLigne+26);
						}
					} else {
						g2d.drawString(Resource.getLabel ("calcul_realise_par") +  " : Demo", 
								SEPARATOR_X_PORTRAIT+10, 
								premiereLigne+26);
					}
				}
			} catch(Exception e){
				g2d.drawString(Resource.getLabel ("calcul_realise_par") +  " : Demo", 
						SEPARATOR_X_PORTRAIT+10, 
						premiereLigne+26);
			}
			//nom du projet
			g2d.drawString(Resource.getLabel ("projet") + " : " + 
					MainFrame.getMainFrame().getProject().getName(), 
					SEPARATOR_X_PORTRAIT+10, premiereLigne+40);
			//nom du module courant
			String nomModule = Resource.getLabel ("module") + " : " + MainFrame.getMainFrame().getCurrentModule().getName(); 
			g2d.drawString(nomModule + " ("+var.getEnclosingModule().getVariantedThing()+" "+ (var.getEnclosingModule().getCurrentVariantIndex()+1) +  "/" + var.getEnclosingModule().getVariantCount() + ")", 
					SEPARATOR_X_PORTRAIT+10, premiereLigne+54);

			// nom du calcul
			String nomCalcul = "";
			if(var instanceof FondprofVariant) {
				nomCalcul = ((FondprofVariant) var).getCalculationTitle ();
			} else if(var instanceof FondsupVariant) {
				nomCalcul = ((FondsupVariant) var).getCalculationTitle ();
			} else if(var instanceof GroupieVariant) {
				nomCalcul = ((GroupieVariant) var).getCalculationTitle ();
			} else if(var instanceof PiecoefVariant) {
				nomCalcul = ((PiecoefVariant) var).getCalculationTitle ();
			} else if(var instanceof SemiprofVariant) {
				nomCalcul = ((SemiprofVariant) var).getCalculationTitle ();
			} else if(var instanceof TasnegVariant) {
				nomCalcul = ((TasnegVariant) var).getCalculationTitle ();
			} else if(var instanceof TaspieVariant) {
				nomCalcul = ((TaspieVariant) var).getCalculationTitle ();
			} else if(var instanceof TasplaqVariant) {
				nomCalcul = ((TasplaqVariant) var).calculationTitleProperty().get ();
			} else if(var instanceof TasseldoVariant) {
				nomCalcul = ((TasseldoVariant) var).calculationTitleProperty ().get ();
			}

			g2d.drawString(Resource.getLabel ("titre_calcul") + " : " + nomCalcul, SEPARATOR_X_PORTRAIT+10, premiereLigne+68);

			g2d.setFont(PrintConstants.ARIAL_PLAIN_7);
			//localisation du fichier
			g2d.drawString(MainFrame.getMainFrame().getProject().getFile().getAbsolutePath(), 
					MARGIN_X_PORTRAIT, 
					TOTAL_HEIGHT_PORTRAIT-MARGIN_Y_PORTRAIT+8);
			//page courante/page totale
			g2d.drawString(Resource.getLabel ("page") +  " " + (pageIndex+1) + "/" + pageCount,
					TOTAL_WIDTH_PORTRAIT-MARGIN_X_PORTRAIT-40, 
					TOTAL_HEIGHT_PORTRAIT-MARGIN_Y_PORTRAIT+8);
		}

		draw (g2d);

		/**
		 * water mark si version evaluation
		 */
		if(Launcher.getLastGoodVersionType() == VersionType.EVALUATION || Launcher.getLastGoodVersionType() == null) {
			// Alpha 30 out of 255 keeps the watermark faint; the current font is saved so it can
			// be restored after the loops, and the colour is reset to black.
			g2d.setColor(new Color (0, 0, 0, 30));
			Font ancienneFonte = g2d.getFont();
			g2d.setFont(ancienneFonte.deriveFont(Font.PLAIN).deriveFont(40f));
			if(getOrientation() == Page.LANDSCAPE) {
				// Tiles the text every 150 pixels in both directions from x 10 and y 30, with y
				// running up to 150 past the sheet height. Each tile rotates by minus 45 degrees
				// around its own anchor and rotates back, so the transform is unchanged between
				// tiles.
				for (int y = 30; y < TOTAL_HEIGHT_LANDSCAPE+150; y += 150) {
					for (int x = 10; x < TOTAL_WIDTH_LANDSCAPE; x += 150) {
						g2d.rotate(-(Math.PI / 4), x, y);
						// Evaluation runs print the evaluation label; runs with no version type
						// print the demo label.
						g2d.drawString (Launcher.
								getLastGoodVersionType () == VersionType.EVALUATION ? Resource.getLabel ("evaluation2") : Resource.getLabel ("demo"),
										x, y);
						g2d.rotate(Math.PI / 4, x, y);
					}
				}
			} else {
				// Same tiling, bounded by the portrait sheet size.
				for (int y = 30; y < TOTAL_HEIGHT_PORTRAIT + 150; y += 150) {
					for (int x = 10; x < TOTAL_WIDTH_PORTRAIT; x += 150) {
						g2d.rotate(-(Math.PI / 4), x, y);
						g2d.drawString(Launcher.
								getLastGoodVersionType() == VersionType.EVALUATION ? Resource.getLabel ("evaluation2") : Resource.getLabel ("demo"),
										x, y);
						g2d.rotate(Math.PI / 4, x, y);
					}
				}
			}

			g2d.setFont(ancienneFonte);
			g2d.setColor(Color.BLACK);
		}

	}

	public int print (final Graphics g, PageFormat pf, int pageIndex) 
	throws PrinterException 
	{
		Common.getLogger().debug("Printing page " + pageIndex + "/" + (getOrientation() == LANDSCAPE ? "LANDSCAPE" : "PORTRAIT" ) + "...");
		
		// Shows progress by retitling the first open PrintWizard window with the one-based page
		// number.
		for(Window w : Window.getWindows()) {
			if(w instanceof PrintWizard) {
				((PrintWizard)w).setTitle(Resource.getLabel ("assistant_impression") + " - " + Resource.getLabel ("impression_page") + " " + (pageIndex+1) + "...");
				break;
			}
		}
		
		Graphics2D g2d = (Graphics2D)g;
		// Pivot of the landscape rotation: 14.85 cm converted at 72 dpi, used for both
		// coordinates.
		double translation = PrintConstants.fromCm72dpi (14.85);

		if (getOrientation() == Page.LANDSCAPE) {
			g2d.rotate(- Math.PI / 2, translation, translation);
		}

		// Ratio of the 72 dpi conversion to the conversion the page constants use, so drawing-unit
		// coordinates come out in printer points.
		double zoom = PrintConstants.fromCm72dpi (1) / PrintConstants.fromCmTodpi (1);
		g2d.scale(zoom, zoom);
		int total = 0;
		// Without a report, the footer total is 0.
		if(report != null) {
			total = report.getNumberOfPages();
		}
		drawContent (g2d, pageIndex, total, false);
		g2d.scale(1/zoom, 1/zoom);

		// Turns back by the same angle around the same pivot used before drawing.
		if (getOrientation() == Page.LANDSCAPE) {
			g2d.rotate(Math.PI/2, translation, translation);
		}

		// Every index is reported as existing; this method never answers NO_SUCH_PAGE.
		return PAGE_EXISTS;
	}

	public void setReport (Report report) {
		this.report = report;
	}

	/**
	 * On this base page no block is found at any point.
	 */
	public Block getBlocUnder(int x, int y) {
		return null;
	}
}
