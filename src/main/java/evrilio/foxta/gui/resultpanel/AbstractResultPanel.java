package evrilio.foxta.gui.resultpanel;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;

import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.Variant;

/**
 * Base of the result panels of a module: the variant whose results are shown, the strokes of the result curves and
 * the date of the results. A subclass builds its content, handles its buttons in actionPerformed and gives its images
 * (getResultImages) and, if it has some, its tables (getResultTableModel).
 */
public abstract class AbstractResultPanel<V extends Variant<V>> extends JPanel implements ResultPanel, ActionListener
{
	public static final Stroke LINE_STROKE = new BasicStroke(1.5f);

	public static final Stroke DASHED_STROKE = new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 6f, 4f }, 0f);

	protected final V variant;

	protected AbstractResultPanel(final V variant)
	{
		this.variant = variant;
	}

	/** How long ago the results were calculated, e.g. "il y a 5 minutes". */
	protected String getResultsTimeAgoString()
	{
		return timeAgo(variant.getResultManager().getResultDate(), new Date());
	}

	/** The date and time of the results. */
	protected String getResultsDateString()
	{
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(variant.getResultManager().getResultDate());
	}

	static String timeAgo(final Date date, final Date now)
	{
		final long seconds = Math.max(0, (now.getTime() - date.getTime()) / 1000);
		if (seconds < 60)
			return Resource.getLabel("il_y_a_secondes", "%n", String.valueOf(seconds));
		if (seconds < 3600)
			return Resource.getLabel("il_y_a_minutes", "%n", String.valueOf(seconds / 60));
		if (seconds < 86400)
			return Resource.getLabel("il_y_a_heures", "%n", String.valueOf(seconds / 3600));
		return Resource.getLabel("il_y_a_jours", "%n", String.valueOf(seconds / 86400));
	}

	/** None by default: the panels whose tables are printed by id override this. */
	@Override
	public DirectTableModel getResultTableModel(final Object id)
	{
		return null;
	}
}
