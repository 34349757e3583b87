package evrilio.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import javafx.stage.Stage;

/**
 * Application-wide services: the logger (files under log/), the error dialog, the exit.
 */
public final class Common
{
	/** Folder of the log files, relative to the working directory. */
	private static final String LOG_DIRECTORY = "log";

	/** Logs an uncaught error and shows it; an error of the virtual machine ends the program through {@link #exit(int)}. */
	public static final Thread.UncaughtExceptionHandler DEFAULT_UNCAUGHT_EXCEPTION_HANDLER = (thread, throwable) -> {
		if (throwable instanceof VirtualMachineError)
		{
			getLogger().log("ERROR", "Fatal error in thread " + thread.getName() + "\n" + LoggerProxy.formatStackTrace(throwable));
			exit(1);
		} else
		{
			getLogger().error(throwable);
		}
	};

	private static final LoggerProxy LOGGER = new LoggerProxy();

	private static final List<Runnable> TASKS_AFTER_ERROR = new ArrayList<>();

	private static Runnable emergencyTask;

	private Common()
	{
	}

	/** Marks the class of the application's main Swing window. */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface MainFrame
	{
	}

	/** Marks the class that stands for the application's main stage. */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface MainStage
	{
	}

	/**
	 * Starts the log of a session of <code>software</code>.
	 * @param debug whether the debug messages are written to the log
	 */
	public static void init(final String software, final String version, final boolean debug)
	{
		LOGGER.debugEnabled = debug;
		LOGGER.info(software + " " + version + " started (PID " + getPID() + ", Java " + System.getProperty("java.version")
				+ ", " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch") + ")");
	}

	public static LoggerProxy getLogger()
	{
		return LOGGER;
	}

	public static long getPID()
	{
		return ProcessHandle.current().pid();
	}

	/** Tells whether the operating system is a 64-bit one (a 32-bit Java on a 64-bit Windows included). */
	public static boolean is64BitOS()
	{
		return System.getProperty("os.arch").contains("64") || System.getenv("PROCESSOR_ARCHITEW6432") != null;
	}

	/** Adds a task run (in the event dispatch thread) each time an error is reported. */
	public static synchronized void addTaskAfterError(final Runnable task)
	{
		TASKS_AFTER_ERROR.add(task);
	}

	/** Sets the task run before an abnormal exit (a status other than 0). */
	public static synchronized void setEmergencyTask(final Runnable task)
	{
		emergencyTask = task;
	}

	/** Ends the program; an abnormal exit (status other than 0) first runs the emergency task. */
	public static void exit(final int status)
	{
		final Runnable task;
		synchronized (Common.class)
		{
			task = emergencyTask;
		}
		if (status != 0 && task != null)
		{
			try
			{
				task.run();
			}
			catch (final Throwable th)
			{
				LOGGER.log("ERROR", "Emergency task failed\n" + LoggerProxy.formatStackTrace(th));
			}
		}
		LOGGER.info("Exit (" + status + ")");
		System.exit(status);
	}

	private static synchronized Runnable[] getTasksAfterError()
	{
		return TASKS_AFTER_ERROR.toArray(new Runnable[0]);
	}

	/**
	 * The logger: each message goes, with its time, level and thread, to the session's file in log/.
	 */
	public static final class LoggerProxy
	{
		private PrintWriter writer;

		private boolean opened;

		private volatile boolean debugEnabled = true;

		private LoggerProxy()
		{
		}

		public static String formatStackTrace(final Throwable throwable)
		{
			final StringWriter stringWriter = new StringWriter();
			throwable.printStackTrace(new PrintWriter(stringWriter));
			return stringWriter.toString();
		}

		public void debug(final String message)
		{
			if (debugEnabled)
				log("DEBUG", message);
		}

		public void info(final String message)
		{
			log("INFO", message);
		}

		public void warn(final String message)
		{
			log("WARN", message);
		}

		/** Logs the error, then shows it in a dialog without parent. */
		public void error(final Throwable throwable)
		{
			error(throwable, (Component) null);
		}

		/** Logs the error, then shows it in a dialog (Swing, without parent) over the stage. */
		public void error(final Throwable throwable, final Stage stage)
		{
			error(throwable, (Component) null);
		}

		/** Logs the error, then shows it in a dialog over the window of <code>component</code>. */
		public void error(final Throwable throwable, final Component component)
		{
			log("ERROR", formatStackTrace(throwable));
			final Runnable show = () -> {
				for (final Runnable task : getTasksAfterError())
				{
					try
					{
						task.run();
					}
					catch (final Throwable th)
					{
						log("ERROR", "Task after error failed\n" + formatStackTrace(th));
					}
				}
				final Window owner = component == null ? null
						: component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
				new ErrorDialog(owner, throwable).setVisible(true);
			};
			if (SwingUtilities.isEventDispatchThread())
				show.run();
			else
				SwingUtilities.invokeLater(show);
		}

		synchronized void log(final String level, final String message)
		{
			if (!opened)
			{
				opened = true;
				final File directory = new File(LOG_DIRECTORY);
				directory.mkdirs();
				final File file = new File(directory, new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + "_" + getPID() + ".log");
				try
				{
					writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8), true);
				}
				catch (final IOException e)
				{
					System.err.println("Cannot write the log file " + file.getAbsolutePath() + " : " + e);
				}
			}
			final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + level + " ["
					+ Thread.currentThread().getName() + "] " + message;
			if (writer != null)
				writer.println(line);
			else
				System.err.println(line);
		}
	}

	/** The error dialog: the message, and the offer to send an error report. */
	private static final class ErrorDialog extends JDialog
	{
		private final Throwable throwable;

		ErrorDialog(final Window owner, final Throwable throwable)
		{
			super(owner, Resource.getLabel("erreur"), ModalityType.APPLICATION_MODAL);
			this.throwable = throwable;
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

			final String message = throwable instanceof MessagedThrowable || throwable instanceof EasterEggException
					? throwable.getMessage()
					: Resource.getLabel("erreur_dialogue_inattendue") + "\n" + throwable;
			final JTextArea text = new JTextArea(message, 0, 40);
			text.setEditable(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			text.setOpaque(false);
			text.setBorder(null);

			final JButton sendButton = new JButton(Resource.getLabel("erreur_dialogue_envoyer_rapport"));
			sendButton.addActionListener(e -> sendReport());
			// the report is sent from the main window, which gives the user's settings and the open project
			sendButton.setEnabled(evrilio.foxta.gui.MainFrame.getMainFrame() != null);
			final JButton closeButton = new JButton(Resource.getLabel("btn_fermer"));
			closeButton.addActionListener(e -> dispose());

			final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(sendButton);
			buttons.add(closeButton);

			final JPanel panel = new JPanel(new BorderLayout(12, 12));
			panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
			panel.add(new JLabel(UIManager.getIcon("OptionPane.errorIcon")), BorderLayout.WEST);
			panel.add(text, BorderLayout.CENTER);
			panel.add(buttons, BorderLayout.SOUTH);
			setContentPane(panel);
			getRootPane().setDefaultButton(closeButton);
			pack();
			setLocationRelativeTo(owner);
		}

		/** Opens the technical support wizard, which sends the error report. */
		private void sendReport()
		{
			new evrilio.foxta.gui.wizard.TechnicalSupportWizard(this, evrilio.foxta.gui.MainFrame.getMainFrame().getManager(), throwable);
		}
	}
}
