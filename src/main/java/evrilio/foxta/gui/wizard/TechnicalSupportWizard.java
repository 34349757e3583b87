package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.LoggedDialog;
import evrilio.common.LoggedThread;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.VetoException;
import evrilio.common.ZipUtils;
import evrilio.foxta.business.Manager;
import evrilio.foxta.gui.MainFrame;

/**
 * Technical support wizard.
 */
public class TechnicalSupportWizard extends LoggedDialog
{

    /**
     * Message returned by server for acknowledging the success of the dump file sending.
     */
    private static final String SERVER_RETURNED_OK = "OK";
    /**
     * These two strings double as state markers for ProgressBarUpdater. They must stay different
     * from each other and from the empty string, or stale progress updates would be applied after
     * a reset.
     */
    private static final String CREATING_ZIP_STRING =
        Resource.getLabel("creation_zip") + "...";
    private static final String UPLOADING_ZIP_STRING =
        Resource.getLabel("telechargement_zip") + "...";
    /**
     * The email field, pre-filled with the last used email address.
     */
    private final JTextField emailTextField;
    /**
     * Checkbox to send the log files.
     */
    private final JCheckBox logsBox;
    /**
     * Checkbox to send the project file.
     */
    private final JCheckBox projectBox;
    /**
     * Checkbox to send the result file.
     */
    private final JCheckBox resultsBox;
    /**
     * The Throwable that is being sent.
     */
    private final Throwable throwable;
    /**
     * Panel containing either the information label or the progress bar.
     */
    private final JPanel infoPanel;
    /**
     * Information label telling the user the estimated size of the file being sent.
     */
    private final JLabel infoLabel;
    /**
     * Progress bar telling the user the percentage of the total size already written/sent, and the
     * stage of the zipping/sending process.
     */
    private final JProgressBar progressBar;
    /**
     * The button to send the message to technical support.
     */
    private final JButton sendButton;
    /**
     * Total number of bytes to be written in the zip file.
     */
    private long totalBytes;
    /**
     * Number of bytes already read from the dump file and to be put in the zip file. Should always
     * equal total bytes at the end of the zipping process.
     */
    private long readBytes;
    /**
     * Tells whether the user has requested to abort the current zipping/sending.
     */
    private volatile boolean aborted;
    /**
     * Reference to the last HTTP POST request sent (used to abort it).
     */
    private volatile HttpPost lastPost;
    /**
     * Tells whether the support report has been successfully sent to the server.
     */
    private boolean successful;

    /**
     * Runs once when the class is loaded, before this class builds any HTTP client. It routes
     * commons-logging to SimpleLog and limits the wire and header loggers to WARN and above.
     */
    static
    {
        System.setProperty("org.apache.commons.logging.Log",
                           "org.apache.commons.logging.impl.SimpleLog");
        System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "true");
        System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire", "WARN");
        System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http", "WARN");
        System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http.headers",
                           "WARN");
    }

    /**
     * Creates and shows the wizard.
     * @param parent    The parent window.
     * @param manager   The manager.
     * @param throwable The Throwable that is being sent.
     */
    public TechnicalSupportWizard(JDialog parent, final Manager manager, Throwable throwable)
    {
        // The dialog is modal, so setVisible(true) at the end of the constructor blocks until
        // dispose() is called. isSuccessful is meant to be read after the constructor returns.
        super(parent, Resource.getLabel("envoi_support_technique"), true);

        this.throwable = throwable;
        readBytes = 0L;
        totalBytes = 0L;
        aborted = false;
        lastPost = null;
        successful = false;

        setSize(550, 380);
        setLocationRelativeTo(parent);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel mainPanel = new JPanel(new BorderLayout());
        setContentPane(mainPanel);

        JPanel bottomPanel = new JPanel(new GridLayout(2, 1));
        mainPanel.add(bottomPanel, BorderLayout.SOUTH);

        JPanel centerPanel = new JPanel(new BorderLayout());
        mainPanel.add(centerPanel, BorderLayout.CENTER);

        infoPanel = new JPanel(new GridLayout(1, 1));
        bottomPanel.add(infoPanel);
        infoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel buttonsPanel = new JPanel();
        bottomPanel.add(buttonsPanel);

        JPanel emailPanel = new JPanel();
        centerPanel.add(emailPanel, BorderLayout.NORTH);

        JPanel checkBoxesPanel = new JPanel(new GridLayout(5, 1));
        centerPanel.add(checkBoxesPanel, BorderLayout.CENTER);
        checkBoxesPanel.setBorder(
            BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10),
                                               BorderFactory.createLineBorder(Color.LIGHT_GRAY)));

        sendButton = new JButton(Resource.getLabel("envoyer"));
        buttonsPanel.add(sendButton);
        sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));
        sendButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                //
                // There can be several sending attempt during the same session (in case of error)
                // so the global sending process is executed in a thread different from the GUI,
                // for the GUI to remain responsive.
                //
                new LoggedThread(TechnicalSupportWizard.this, "supportThread")
                {
                    public void run2()
                    {
                        //
                        // First, disable the button to prevent the user from doing anything until
                        // the sending attempt is finished
                        //
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                sendButton.setEnabled(false);
                            }
                        });

                        File zipFile = null;
                        ZipOutputStream zipOutputStream = null;
                        CloseableHttpClient httpClient = null;

                        try
                        {
                            //
                            // Make the progress bar appear
                            //
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    progressBar.setValue(0);
                                    // The bar replaces the label in the same single-cell grid. The
                                    // finally block swaps them back.
                                    infoPanel.remove(infoLabel);
                                    infoPanel.add(progressBar);
                                    infoPanel.revalidate();
                                }
                            });

                            //
                            // Save the email address in case of error during the sending process,
                            // this way the user doesn't have to retype it.
                            //
                            MainFrame.getMainFrame().getManager().setUserEmailAddress(
                                emailTextField.getText());

                            //
                            // Create the zip file and populate it with stuff
                            //
                            Common.getLogger().debug("Preparing the zip file...");
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    progressBar.setString(CREATING_ZIP_STRING);
                                }
                            });

                            // Seconds resolution: two attempts started in the same second get the
                            // same reference. The reference is sent as a form field and names the
                            // uploaded zip. The local temporary file keeps its own generated name.
                            String supportReference = new SimpleDateFormat(
                                "yyyy'_'MM'_'dd'_'HH'_'mm'_'ss").format(new Date());
                            zipFile = File.createTempFile("foxta", ".zip");
                            // The aborted checks sit between steps. A cancel takes effect only
                            // when the current step finishes, and then exits through VetoException
                            // without any message.
                            if (aborted)
                                throw new VetoException();

                            zipOutputStream =
                                new ZipOutputStream(new BufferedOutputStream(
                                                    new FileOutputStream(zipFile)));
                            // Compression level 5 is in the middle of Deflater's 0 to 9 range.
                            zipOutputStream.setMethod(ZipOutputStream.DEFLATED);
                            zipOutputStream.setLevel(5);

                            Properties systemProperties = System.getProperties();

                            //
                            // Build the error report: date, user and machine information,
                            // versions and stack trace
                            //
                            String report = "Date du bug : " +
                                SimpleDateFormat.getDateTimeInstance().format(new Date()) + '\n';
                            // The email line is added only when the field is non-empty. The upload
                            // sends the field as is, empty or not.
                            if (!emailTextField.getText().isEmpty())
                                report += "Adresse email de l'utilisateur : " +
                                    emailTextField.getText() + '\n';
                            report += "Nom de l'utilisateur : " +
                                systemProperties.getProperty("user.name") + '\n';
                            try
                            {
                                // A failed host name lookup does not stop the report; a
                                // placeholder line is written instead.
                                report += "Nom de la machine : " +
                                    InetAddress.getLocalHost().getHostName() + '\n';
                            }
                            catch (Exception e)
                            {
                                report += "Nom de la machine impossible à obtenir\n";
                            }
                            report += "Type d'OS : " + systemProperties.getProperty("os.name") +
                                " " + (Common.is64BitOS() ? "64" : "32") + " bits\n";
                            report +=
                                "Version de Java : " + systemProperties.getProperty("java.version") +
                                " " + System.getProperty("sun.arch.data.model") + " bits\n";
                            report += "Version de FoXta : " + MainFrame.FOXTA_VERSION + "\n";
                            report += "Version de TSCommon : 2.2.1\n";
                            report += Common.LoggerProxy.formatStackTrace(throwable);

                            //
                            // Take into account the number of bytes of all the stuff that needs to
                            // be zipped
                            //
                            totalBytes = report.length();
                            // totalBytes is the sum of everything to be zipped, measured the same
                            // way readBytes is advanced below. The final ratio is therefore 100
                            // when nothing changes in between. The report is never empty, so
                            // totalBytes is always positive and the divisions below cannot divide
                            // by zero.
                            if (logsBox.isSelected())
                            {
                                for (File logFile : getLogFiles())
                                {
                                    totalBytes += logFile.length();
                                }
                            }
                            if (projectBox.isSelected())
                            {
                                totalBytes += MainFrame.getMainFrame().getProject().getFile().length();
                            }
                            if (resultsBox.isSelected())
                            {
                                totalBytes += MainFrame.getMainFrame().getProject().
                                    getResultContainer().length();
                            }
                            if (aborted)
                                throw new VetoException();

                            //
                            // Reset the written bytes counter
                            //
                            readBytes = 0L;

                            //
                            // Zip the error stack
                            //
                            Common.getLogger().debug("Compressing error file...");
                            // The report goes into the zip as erreur.txt and is also sent
                            // separately as the stackTrace form field.
                            ZipUtils.ReaderInputStream inputStream = new ZipUtils.ReaderInputStream(
                                new StringReader(report));
                            ZipUtils.addStreamToZip(zipOutputStream, inputStream, "erreur.txt");
                            inputStream.close();
                            readBytes += report.length();
                            // Worked example: a 2,000-character report plus 8,000 bytes of logs
                            // gives totalBytes = 10,000. After the report the bar shows 20.0, and
                            // after the logs it shows 100.0.
                            updateProgressBar((double) readBytes / totalBytes * 100.0);
                            if (aborted)
                                throw new VetoException();

                            //
                            // Zip the log files if needed
                            //
                            if (logsBox.isSelected())
                            {
                                for (File logFile : getLogFiles())
                                {
                                    Common.getLogger().debug("Compressing " + logFile.getName() +
                                        "...");
                                    ZipUtils.addFileToZip(zipOutputStream, logFile,
                                                          "log/" + logFile.getName());
                                    readBytes += logFile.length();
                                    updateProgressBar((double) readBytes / totalBytes * 100.0);
                                    if (aborted)
                                        throw new VetoException();
                                }
                            }

                            //
                            // Zip the project file if needed
                            //
                            if (projectBox.isSelected())
                            {
                                Common.getLogger().debug("Compressing project file...");
                                File projectFile = MainFrame.getMainFrame().getProject().getFile();
                                ZipUtils.addFileToZip(zipOutputStream, projectFile);
                                readBytes += projectFile.length();
                                updateProgressBar((double) readBytes / totalBytes * 100.0);
                                if (aborted)
                                    throw new VetoException();
                            }

                            //
                            // Zip the result file if needed
                            //
                            if (resultsBox.isSelected())
                            {
                                Common.getLogger().debug("Compressing result file...");
                                ZipUtils.addFileToZip(
                                    zipOutputStream,
                                    new File(MainFrame.getMainFrame().getProject().
                                        getResultContainer().getAbsoluteStorePath()));
                                readBytes +=
                                    MainFrame.getMainFrame().getProject().getResultContainer().length();
                                updateProgressBar((double) readBytes / totalBytes * 100.0);
                                if (aborted)
                                    throw new VetoException();
                            }

                            // The stream must be closed here, before reading the length, so the
                            // zip's central directory is written and zipFile.length() reports the
                            // complete file. The close in the finally block only matters for exits
                            // before this point.
                            zipOutputStream.close();
                            long payloadSize = zipFile.length();
                            Common.getLogger().debug("Zip file written (" + payloadSize + " bytes)");
                            // The default is OK, so smaller files are uploaded without asking.
                            int selectedOption = JOptionPane.OK_OPTION;

                            // 20 * 1024 * 1024 = 20,971,520 bytes. Only files at or above this
                            // size require the user's confirmation.
                            if (payloadSize >= 20 * 1024 * 1024)
                            {
                                //
                                // Warn the user if the file is too big
                                //
                                selectedOption =
                                    showConfirmOptionPane(Resource.getLabel("avertissement_gros_zip"));
                            }

                            // showConfirmDialog with YES_NO_OPTION returns YES_OPTION, which has
                            // the same value (0) as OK_OPTION, so "yes" proceeds to the upload.
                            // NO_OPTION, a closed dialog, or a failed invokeAndWait all skip it.
                            if (selectedOption == JOptionPane.OK_OPTION)
                            {
                                //
                                // Sending the zip file
                                //

                                //
                                // But first, reset the progress bar
                                //
                                Common.getLogger().debug("Sending the zip file...");
                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        progressBar.setValue(0);
                                        progressBar.setString(UPLOADING_ZIP_STRING);
                                    }
                                });

                                //
                                // Create the client, the POST object and populate it
                                //
                                httpClient = HttpClientBuilder.create().build();
                                lastPost = new HttpPost(manager.getSupportScriptURL());
                                lastPost.setHeader("User-Agent", "Example-Support-Report-Module");

                                MultipartEntityBuilder multipartEntityBuilder =
                                    MultipartEntityBuilder.create();
                                // BROWSER_COMPATIBLE mode builds a multipart body in the form a
                                // browser would send.
                                multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                                multipartEntityBuilder.addTextBody("userEmail",
                                                                   emailTextField.getText());
                                multipartEntityBuilder.addTextBody("supportReference",
                                                                   supportReference);
                                multipartEntityBuilder.addTextBody(
                                    "softwareName", "FoXta v" + MainFrame.FOXTA_VERSION);
                                multipartEntityBuilder.addTextBody("errorClass", throwable.getClass().
                                    getSimpleName());
                                multipartEntityBuilder.addTextBody("stackTrace", report);
                                multipartEntityBuilder.addPart(
                                    "supportFile",
                                    new FileBody(zipFile, ContentType.DEFAULT_BINARY,
                                                 supportReference + ".zip"));
                                multipartEntityBuilder.setContentType(ContentType.MULTIPART_FORM_DATA);
                                // Progress covers the whole multipart body, including the text
                                // fields, not just the zip file.
                                lastPost.setEntity(new ProgressHttpEntity(
                                                   multipartEntityBuilder.build(),
                                                   new ProgressHttpEntity.ProgressListener()
                                                   {
                                    //
                                    // This is the progress listener that gets called each time some
                                    // bytes are sent to the server, so that the progress bar update
                                    // is done at the same time
                                    //
                                    private long lastUpdateTime = System.currentTimeMillis();

                                    // Invoked on the thread writing the request body. The
                                    // synchronized keyword guards reads and writes of
                                    // lastUpdateTime.
                                    @Override
                                    public synchronized void progress(double progress,
                                                                      long transferredBytes,
                                                                      long totalBytes)
                                    {
                                        //
                                        // To spare some CPU, the update of the progress bar is
                                        // limited to 5 per second.
                                        //
                                        long currentTime = System.currentTimeMillis();
                                        // Updates closer than 200 ms to the previous one are
                                        // dropped, which gives at most about five Swing updates
                                        // per second. The clock starts when the listener is
                                        // created, not at the first write.
                                        if (currentTime - lastUpdateTime > 200L)
                                        {
                                            updateProgressBar(progress);
                                            lastUpdateTime = currentTime;
                                        }
                                    }
                                }));

                                // A cancel that arrives before lastPost was assigned cannot abort
                                // the request, so the flag is checked once more before the
                                // potentially long execute call.
                                if (aborted)
                                    throw new VetoException();

                                //
                                // Actually send the message and get the server answer
                                //
                                HttpResponse response = httpClient.execute(lastPost);
                                Common.getLogger().debug("response=" + response.toString());
                                BufferedReader reader =
                                    new BufferedReader(
                                    new InputStreamReader(response.getEntity().getContent()));
                                // Only the first line of the response body is compared, exactly
                                // and case-sensitively, against "OK". An empty body yields null,
                                // which is reported as an error.
                                String serverAnswer = reader.readLine();
                                reader.close();

                                if (aborted)
                                    throw new VetoException();

                                //
                                // Show to the user whether the sending was successfully completed
                                // or not
                                //
                                if (SERVER_RETURNED_OK.equals(serverAnswer))
                                {
                                    Common.getLogger().debug("Zip file successfully sent (" +
                                        payloadSize + " bytes)");
                                    showMessageOptionPane(Resource.getLabel("envoi_zip_reussi"));
                                    // The flag is set before dispose(), because dispose unblocks
                                    // the constructor and the caller may read isSuccessful right
                                    // away.
                                    successful = true;
                                    dispose();
                                }
                                else
                                {
                                    Common.getLogger().info("Error : cannot send zip file (" +
                                                            payloadSize + " bytes)");
                                    showMessageOptionPane(Resource.getLabel("erreur_envoi_erreur",
                                                                            "%e", serverAnswer));
                                }
                            }
                        }
                        catch (VetoException e)
                        {
                            //
                            // Aborted by the user
                            //
                        }
                        catch (IOException e)
                        {
                            //
                            // If the user aborted, the resulting socket exception is ignored
                            //
                            if (e instanceof SocketException && aborted)
                                return;
                            // Reached for any IO failure other than a socket error after a cancel.
                            // The finally block still runs when the return above is taken.
                            Common.getLogger().info("Error while creating or sending zip file (" +
                                e.getClass().getSimpleName() + ")");
                            showMessageOptionPane(Resource.getLabel("erreur_envoi_erreur", "%e", e.
                                                                    getClass().getSimpleName()));
                        }
                        finally
                        {
                            // Runs on every exit, whether success, abort, error or declined
                            // upload, so each attempt leaves no temporary zip and no open client
                            // behind.
                            if (zipOutputStream != null)
                            {
                                try
                                {
                                    zipOutputStream.close();
                                }
                                catch (IOException e2)
                                {
                                    //
                                    // Ignored
                                    //
                                }
                            }

                            if (httpClient != null)
                            {
                                try
                                {
                                    httpClient.close();
                                }
                                catch (IOException e2)
                                {
                                    //
                                    // Ignored
                                    //
                                }
                            }

                            if (zipFile != null)
                                zipFile.delete();

                            // Counters are reset so that a retry starts from zero.
                            totalBytes = readBytes = 0L;

                            SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    progressBar.setString("");
                                    progressBar.setValue(0);
                                    infoPanel.remove(progressBar);
                                    infoPanel.add(infoLabel);
                                    infoPanel.revalidate();
                                    // The flag is cleared on the Swing thread in the same step
                                    // that re-enables the send button. A cancel click handled
                                    // before this runnable therefore still sees a disabled button
                                    // and only sets the flag, rather than disposing the dialog.
                                    aborted = false;
                                    sendButton.setEnabled(true);
                                    TechnicalSupportWizard.this.repaint();
                                }
                            });

                            //
                            // Reset everything, in case the user wants to retry anything
                            //
                            lastPost = null;
                        }
                    }

                }.start();
            }
        });

        JButton cancelButton = new JButton(Resource.getLabel("annuler"));
        buttonsPanel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // An enabled send button means no attempt is running, so cancel closes the wizard.
                // While an attempt runs, cancel only raises the flag and aborts the request. The
                // worker then stops at its next aborted check, or fails inside execute with an
                // IOException.
                if (sendButton.isEnabled())
                    dispose();
                else
                {
                    //
                    // If the send button is disabled, it means that there is an active
                    // sending/zipping process, so just cancel that and stay in the wizard
                    //
                    aborted = true;
                    try
                    {
                        // Aborting the request makes the blocked httpClient.execute call fail. A
                        // SocketException in that state is swallowed silently by the worker.
                        lastPost.abort();
                    }
                    catch (Exception e)
                    {
                        // lastPost is null while the upload has not started yet
                    }
                }
            }
        });

        JLabel label = new JLabel(Resource.getLabel("email_utilisateur") + " :");
        emailPanel.add(label);
        label.setToolTipText(Resource.getLabel("email_utilisateur_tip"));

        String oldEmailAdress;
        try
        {
            oldEmailAdress = MainFrame.getMainFrame().getManager().getUserEmailAddress();
        }
        catch (Throwable e)
        {
            oldEmailAdress = "";
        }

        // A null stored address, or any failure while reading it, leaves the field empty.
        emailTextField = new JTextField(oldEmailAdress == null ? "" : oldEmailAdress);
        emailPanel.add(emailTextField);
        emailTextField.setPreferredSize(new Dimension(250, 24));
        // The prefilled address is selected, so typing replaces it.
        emailTextField.selectAll();

        ActionListener checkBoxActionListener = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                updateInfoLabel();
            }
        };

        JLabel labelChoix = new JLabel(Resource.getLabel("choisissez_contenu_zip"));
        checkBoxesPanel.add(labelChoix);
        labelChoix.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        JCheckBox errorBox = new JCheckBox(Resource.getLabel("zip_1"));
        checkBoxesPanel.add(errorBox);
        errorBox.setToolTipText(Resource.getLabel("zip_1_tip"));
        // The error report is always part of the zip. This box is shown checked and disabled and
        // has no field, because nothing reads its state.
        errorBox.setEnabled(false);
        errorBox.setSelected(true);

        logsBox = new JCheckBox(Resource.getLabel("zip_2"));
        checkBoxesPanel.add(logsBox);
        logsBox.setToolTipText(Resource.getLabel("zip_2_tip"));
        logsBox.setSelected(true);
        logsBox.addActionListener(checkBoxActionListener);

        projectBox = new JCheckBox(Resource.getLabel("zip_3"));
        checkBoxesPanel.add(projectBox);
        projectBox.setToolTipText(Resource.getLabel("zip_3_tip"));
        // Enabled only when a project exists, because both the size estimate and the zipping step
        // call getProject().getFile() when the box is selected.
        projectBox.setEnabled(MainFrame.getMainFrame().getProject() != null);
        projectBox.setSelected(false);
        projectBox.addActionListener(checkBoxActionListener);

        resultsBox = new JCheckBox(Resource.getLabel("zip_4"));
        checkBoxesPanel.add(resultsBox);
        resultsBox.setToolTipText(Resource.getLabel("zip_4_tip"));
        // The && short-circuit keeps resultContainerExists from being called on a null project.
        resultsBox.setEnabled(MainFrame.getMainFrame().getProject() != null &&
                             MainFrame.getMainFrame().getProject().resultContainerExists());
        resultsBox.setSelected(false);
        resultsBox.addActionListener(checkBoxActionListener);

        infoLabel = new JLabel("");
        infoLabel.setBorder(BorderFactory.createEmptyBorder(3, 0, 4, 0));
        infoPanel.add(infoLabel);
        // Requires the three checkboxes and infoLabel to be assigned already. projectBox and
        // resultsBox start unselected, so no project is dereferenced on this first call.
        updateInfoLabel();

        progressBar = new JProgressBar();
        progressBar.setStringPainted(true);
        progressBar.setString("");

        // Must stay last: every field used by the listeners has to be assigned before the modal
        // dialog starts processing events.
        setVisible(true);
    }

    /**
     * @return {@code true} if the support report has been successfully sent to the server, or
     *         {@code false} otherwise.
     */
    public boolean isSuccessful()
    {
        return successful;
    }

    /**
     * Updates the estimated size of the zip file to be sent to technical support.
     */
    private void updateInfoLabel()
    {
        int fileCount = 0;
        // The starting bounds and the per-file margins added at the end are fixed constants of the
        // estimate. With only the error report selected, fileCount is 1, so the label shows 513 +
        // 180 = 693 bytes to 672 + 210 = 882 bytes.
        long min = 0 + 513;
        long max = 14 + 658;
        fileCount++;

        if (logsBox.isSelected())
        {
            for (File f : getLogFiles())
            {
                // Worked example: a 10,000-byte log file adds 500 bytes to the minimum and 3,000
                // bytes to the maximum.
                min += (long) (f.length() * 0.05);
                max += (long) (f.length() * 0.3);
                fileCount++;
            }
        }
        if (projectBox.isSelected())
        {
            File f = MainFrame.getMainFrame().getProject().getFile();
            min += (long) (f.length() * 0.12);
            max += (long) (f.length() * 0.32);
            fileCount++;
        }
        if (resultsBox.isSelected())
        {
            try
            {
                // If the result size cannot be read, that bound is simply left unchanged. The two
                // bounds are read and caught independently.
                min += (long) (MainFrame.getMainFrame().getProject().getResultContainer().length() * 0.7);
            }
            catch (IOException e)
            {
            }
            try
            {
                max += (long) (MainFrame.getMainFrame().getProject().getResultContainer().length() * 0.98);
            }
            catch (IOException e)
            {
            }
            fileCount++;
        }

        infoLabel.setText(Resource.getLabel("taille_zip_estimee_entre_et",
                                            "%t1", formatByteSize(min + fileCount * 180L),
                                            "%t2", formatByteSize(max + fileCount * 210L)));
    }

    /**
     * Use this method to update the progress bar in the Swing thread.
     * @param percentage The current completion percentage of zipping/sending process (0 to 100).
     */
    private void updateProgressBar(double percentage)
    {
        SwingUtilities.invokeLater(new ProgressBarUpdater(percentage));
    }

    /**
     * Use this method to show a message dialog in the Swing thread.
     * @param message The message to be displayed.
     */
    private void showMessageOptionPane(String message)
    {
        try
        {
            // invokeAndWait blocks the worker until the user closes the message, and it cannot be
            // called from the Swing thread itself. If it is interrupted or fails, the message is
            // silently skipped.
            SwingUtilities.invokeAndWait(new MessageOptionPaneShower(message));
        }
        catch (InterruptedException |
               InvocationTargetException e)
        {
        }
    }

    /**
     * Use this method to show a confirm dialog in the Swing thread.
     * @param message The message to be displayed.
     * @return The option value selected by the user.
     */
    private int showConfirmOptionPane(String message)
    {
        // NO_OPTION is the fallback, so an interrupted or failed dialog never counts as consent.
        int ret = JOptionPane.NO_OPTION;

        try
        {
            ConfirmOptionPaneShower shower = new ConfirmOptionPaneShower(message);
            SwingUtilities.invokeAndWait(shower);
            ret = shower.getResponse();
        }
        catch (InterruptedException |
               InvocationTargetException e)
        {
        }

        return ret;
    }

    /**
     * @return An array containing all the log files in the log directory.
     */
    private static File[] getLogFiles()
    {
        // The relative "log" directory is resolved against the process working directory.
        return ZipUtils.getFiles(new File("log"));
    }

    /**
     * Returns a formated version of the given amount of bytes, e.g.: {@code 362671254} will be
     * formatted as {@code 346 Mo}.
     * @param bytes The amount of bytes.
     * @return The formated version of the given amount of bytes.
     */
    private static String formatByteSize(long bytes)
    {
        if (bytes < 1024)
            return bytes + " " + Resource.getLabel("octet_s");
        if (bytes < 1024 * 1024)
            return Tools.formatValue(((double) bytes) / 1024,
                                     GUIFactory.DECIMAL_FORMATTER_0) + " "
                + Resource.getLabel("ko");
        // 1024 * 1024 * 1024 = 1,073,741,824 still fits in an int. The last branch divides by a
        // double, because a larger int constant would overflow.
        if (bytes < 1024 * 1024 * 1024)
            return Tools.formatValue(((double) bytes) / (1024 * 1024),
                                     GUIFactory.DECIMAL_FORMATTER_0) + " "
                + Resource.getLabel("mo");

        return Tools.formatValue(bytes / (double) (1024 * 1024 * 1024),
                                 GUIFactory.DECIMAL_FORMATTER_0) + " "
            + Resource.getLabel("go");
    }

    /**
     * Runs the interaction with the GUI (update the progress bar) in the Swing thread.
     */
    private class ProgressBarUpdater implements Runnable
    {

        private final double progress;

        private ProgressBarUpdater(double progression)
        {
            this.progress = progression;
        }

        /**
         * Only applies the value while the bar shows one of the two stage strings. Once the
         * finally block has set the string to "", percentages still queued through invokeLater are
         * ignored, so a late update cannot refill a bar that was just reset.
         */
        @Override
        public void run()
        {
            //
            // Best thing to make sure that the progress bar is really reset in many
            // situations
            //
            if (progressBar.getString().equals(CREATING_ZIP_STRING) ||
                progressBar.getString().equals(UPLOADING_ZIP_STRING))
                progressBar.setValue((int) progress);
        }

    }

    /**
     * Runs the interaction with the GUI (show a message dialog) in the Swing thread.
     */
    private class MessageOptionPaneShower implements Runnable
    {

        private final String message;

        private MessageOptionPaneShower(String message)
        {
            this.message = message;
        }

        @Override
        public void run()
        {
            JOptionPane.showMessageDialog(TechnicalSupportWizard.this, message);
        }
    }

    /**
     * Runs the interaction with the GUI (show a confirm dialog) in the Swing thread.
     */
    private class ConfirmOptionPaneShower implements Runnable
    {

        private final String message;
        private int response;

        private ConfirmOptionPaneShower(String message)
        {
            this.message = message;
            this.response = JOptionPane.NO_OPTION;
        }

        @Override
        public void run()
        {
            response = JOptionPane.showConfirmDialog(TechnicalSupportWizard.this,
                                                     message,
                                                     Resource.getLabel("avertissement"),
                                                     JOptionPane.YES_NO_OPTION);
        }

        /**
         * Read only after invokeAndWait has returned, so the value is the one set on the Swing
         * thread.
         */
        private int getResponse()
        {
            return response;
        }
    }

    /**
     * A {@link HttpEntityWrapper} that allows to inform a listener of the progress of the sending
     * process.
     */
    private static class ProgressHttpEntity extends HttpEntityWrapper
    {

        private final ProgressListener progressListener;

        public ProgressHttpEntity(HttpEntity wrappedEntity, ProgressListener progressListener)
        {
            super(wrappedEntity);
            this.progressListener = progressListener;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException
        {
            // The stream is wrapped only once, so bytes written through an already wrapped stream
            // are not counted twice. The total passed in is the wrapped entity's declared content
            // length, and it is the denominator of every percentage reported.
            wrappedEntity.writeTo(
                out instanceof ProgressOutputStream ? out : new ProgressOutputStream(
                                                      out,
                                                      progressListener,
                                                      getContentLength()));
        }

        /**
         * A progress listener to listener of the progress of the sending process.
         */
        private interface ProgressListener
        {

            /**
             * Called whenever some additional data is sent.
             * @param progress         The completion percentage of the writing process (0 to 100).
             * @param transferredBytes The total number of bytes transferred since the beginning of
             *                         the writing process.
             * @param totalBytes       The total number of bytes to be transferred.
             */
            void progress(double progress, long transferredBytes, long totalBytes);

        }

        /**
         * A {@link FilterOutputStream} that notifies a listener of the current progress stage
         * when writing data.
         */
        private static class ProgressOutputStream extends FilterOutputStream
        {

            private final ProgressListener progressListener;
            private long transferredBytes;
            private final long totalBytes;

            private ProgressOutputStream(OutputStream out, ProgressListener progressListener,
                                         long totalBytes)
            {
                super(out);
                this.progressListener = progressListener;
                transferredBytes = 0L;
                this.totalBytes = totalBytes;
            }

            @Override
            public void write(byte[] buffer, int off, int len) throws IOException
            {
                // Writes go straight to the underlying stream rather than through this class's
                // other write methods, so each byte is counted exactly once. This also avoids the
                // one-byte-at-a-time path that FilterOutputStream uses by default for array
                // writes.
                out.write(buffer, off, len);
                transferredBytes += len;
                progressListener.progress(getCurrentProgress(), transferredBytes, totalBytes);
            }

            @Override
            public void write(int b) throws IOException
            {
                out.write(b);
                transferredBytes++;
                progressListener.progress(getCurrentProgress(), transferredBytes, totalBytes);
            }

            @Override
            public void write(byte[] b) throws IOException
            {
                // Delegates directly for the same reason as above: routing through write(byte[],
                // int, int) would add b.length a second time.
                out.write(b);
                transferredBytes += b.length;
                progressListener.progress(getCurrentProgress(), transferredBytes, totalBytes);
            }

            /**
             * Worked example: 512 bytes written out of 2048 gives 25.0.
             */
            private double getCurrentProgress()
            {
                return (double) transferredBytes / totalBytes * 100.0;
            }

        }

    }

}
