package evrilio.foxta.business.module;

import java.awt.Component;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import evrilio.foxta.file.ExchangeFile;

/**
 * Shows the growing text file (a log) that the kernel writes during the calculation.
 */
public class TextFileCalculationAnimation<V extends Variant<V>> implements CalculationAnimation {
	private final V variant;
	private final ExchangeFile<V> file;
	private final JTextArea text = new JTextArea(20, 60);

	public TextFileCalculationAnimation(final V variant, final ExchangeFile<V> file) {
		this.variant = variant;
		this.file = file;
		text.setEditable(false);
	}

	@Override
	public Component getComponent() {
		return new JScrollPane(text);
	}

	@Override
	public long getCycleDelay() {
		return 500;
	}

	@Override
	public void update() {
		final Path path = Paths.get(variant.getResultManager().getResultFilePath(file));
		try {
			if (Files.exists(path)) {
				text.setText(new String(Files.readAllBytes(path), StandardCharsets.ISO_8859_1));
				text.setCaretPosition(text.getDocument().getLength());
			}
		} catch (IOException e) {
			// the kernel may hold the file: shown at the next cycle
		}
	}
}
