package evrilio.foxta.gui.images;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import javafx.embed.swing.SwingFXUtils;

/**
 * The pictures of FoXta, each with its natural size. The art is not shipped: each picture is a blank
 * placeholder of the asked size, drawn in code.
 */
public enum Images
{
	ABOUT(400, 300),
	AIDE_FONDSUP_ACCELERATION(400, 300),
	AIDE_FONDSUP_CHARGE(400, 300),
	AIDE_FONDSUP_CHARGEMENTS(400, 300),
	ASSISTANT_MOMENT_DALLAGE(400, 300),
	BETA_MAIL(64, 64),
	COURBES_COMPLEMENTAIRES_V(48, 48),
	COURBES_V(48, 48),
	COURBE_CHARGEMENT(48, 48),
	DRAPEAU_FR(150, 100),
	DRAPEAU_FR_SELEC(150, 100),
	DRAPEAU_UK(150, 100),
	DRAPEAU_UK_SELEC(150, 100),
	EVRILIO(300, 100),
	FILE_CHOOSER_UI_ICON(24, 24),
	FOXTA(32, 32),
	IMPRIMER(32, 32),
	LICENSE(24, 24),
	LICENSE_WARNING_ICON(16, 16),
	MENU_AIDE(64, 64),
	MENU_FICHIER(64, 64),
	MENU_MODULES(64, 64),
	MODEL_FACTEUR_SEISME(400, 300),
	NOUVEAU(32, 32),
	OUVRIR(32, 32),
	POINT_INTERROGATION(64, 64),
	RETOUR(128, 128),
	SAUVER(32, 32),
	SAUVER_SOUS(32, 32),
	SPLASH_PNG(880, 200),
	TABLEAU(48, 48),
	TASPIE_EQPIEU_FIG7(400, 300),
	TASPIE_EQPIEU_FIG7_EN(400, 300),
	TASPIE_GEOGRILLE_FIG5(400, 300),
	TASPIE_GEOGRILLE_FIG5_EN(400, 300),
	TASPIE_TYPE_CALCUL_FIG6(400, 300),
	TASPIE_TYPE_CALCUL_FIG6_EN(400, 300),
	VERS_IMAGE(32, 32);

	private final int width;
	private final int height;

	Images(final int width, final int height)
	{
		this.width = width;
		this.height = height;
	}

	/** The picture scaled so that its larger side is <code>size</code> pixels. */
	public ImageIcon getIcon(final int size)
	{
		return getIcon((float) size / Math.max(width, height));
	}

	/** The picture at <code>scale</code> times its natural size. */
	public ImageIcon getIcon(final float scale)
	{
		return new ImageIcon(createImage(scale));
	}

	/**
	 * The picture for JavaFX: a value up to 1 is a scale of the natural size, a larger value the size in pixels of
	 * the larger side.
	 */
	public static javafx.scene.image.Image getFXImage(final Images image, final double scaleOrSize)
	{
		final double scale = scaleOrSize <= 1 ? scaleOrSize : scaleOrSize / Math.max(image.width, image.height);
		return SwingFXUtils.toFXImage(image.createImage(scale), null);
	}

	private BufferedImage createImage(final double scale)
	{
		final int w = Math.max(1, (int) Math.round(width * scale));
		final int h = Math.max(1, (int) Math.round(height * scale));
		final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = image.createGraphics();
		g.setColor(new Color(250, 250, 250));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.LIGHT_GRAY);
		g.drawRect(0, 0, w - 1, h - 1);
		g.dispose();
		return image;
	}
}
