package evrilio.foxta.business.module;

import java.lang.reflect.Constructor;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.VersionType;

/**
 * A calculation module of a project: its variants (sets of data), one of which is current.
 * Each module class is a singleton reached through its static getModule().
 */
@SuppressWarnings("rawtypes")
public abstract class Module<V extends Variant<V>> extends AbstractModifiable implements XMLExportable<Module, Module.ModuleImporter> {
	/**
	 * Variants in the order the chooser shows them; currentVariantIndex points into this list.
	 */
	private final List2<V> variants = new SmartList<>();
	/**
	 * Kept within 0 .. size-1 by addVariant, removeVariant and the importer, and 0 when there is
	 * no variant. setCurrentVariantIndex does not check it.
	 */
	private int currentVariantIndex;
	/**
	 * Stays above every serial given out. The importer raises it past each imported variant's
	 * serial.
	 */
	private int nextSerial;

	/** The name of the module, which also names its files and its kernel. */
	public String getName() {
		return getClass().getSimpleName();
	}

	/** What follows the name in titles (e.g. a mode of the module). */
	public String getAdditionalName() {
		return "";
	}

	/** What a variant of this module is called for the user. */
	public abstract String getVariantedThing();

	public abstract boolean isLicenseValidFor(VersionType versionType);

	/** A new variant of this module, with a new serial, not yet added. */
	public abstract V createVariant();

	protected abstract Class<V> getVariantClass();

	public int generateNextSerial() {
		// Returns the serial, then increments it: successive calls give 0, 1, 2 and so on.
		return nextSerial++;
	}

	public int getVariantCount() {
		return variants.size();
	}

	public V getVariantAt(final int index) {
		return variants.get(index);
	}

	public int getVariantIndex(final V variant) {
		return variants.indexOf(variant);
	}

	public V getCurrentVariant() {
		return variants.isEmpty() ? null : variants.get(currentVariantIndex);
	}

	public int getCurrentVariantIndex() {
		return currentVariantIndex;
	}

	public void setCurrentVariantIndex(final int index) {
		currentVariantIndex = index;
	}

	/** Adds a variant and makes it the current one. */
	public void addVariant(final V variant) {
		variants.add(variant);
		currentVariantIndex = variants.size() - 1;
		setAsModified(this);
	}

	public void removeVariant(final int index) {
		variants.remove(index);
		// Keeps the same variant current when an earlier one goes, then clamps. Removing 1 of four
		// with current 2 gives 1. Removing the current last of four gives 2. Removing the only one
		// gives max(0, min(0, -1)) = 0.
		if (index < currentVariantIndex)
			currentVariantIndex--;
		currentVariantIndex = Math.max(0, Math.min(currentVariantIndex, variants.size() - 1));
		setAsModified(this);
	}

	@Override
	public boolean shouldRemoveResultFiles(final Variant<?> variant) {
		return false;
	}

	@Override
	public SmartElement exportToXML(final String name) {
		final SmartElement element = new DefaultSmartElement(name);
		// Only the simple name is written. The importer rebuilds the full class name from it.
		element.setAttribute2("class", getName());
		element.setAttribute2("nextSerial", nextSerial);
		element.setAttribute2("currentVariant", currentVariantIndex);
		for (V variant : variants)
			element.addContent2((XMLExportable<?, ?>) variant, "variant");
		return element;
	}

	/**
	 * Imports any module: the class is named by the "class" (older files: "type") attribute, a historical name
	 * ending with the module's simple name; the module is handed to its variants' importers under its name in
	 * lower case (e.g. "taspie").
	 */
	public static class ModuleImporter implements XMLImporter<Module> {
		@Override
		@SuppressWarnings("unchecked")
		public Module importFromXML(final SmartElement element, final ReferenceContainer references) throws ReferenceNotFoundException, Exception {
			String className = element.attributeExists2("class") ? element.getAttributeValue2("class") : element.getAttributeValue2("type");
			// "x.y.Taspie" becomes "Taspie", loaded as the class Taspie of the subpackage taspie
			// of this package.
			className = className.substring(className.lastIndexOf('.') + 1);
			final Constructor<?> constructor = Class.forName(Module.class.getPackage().getName() + "." + className.toLowerCase() + "." + className)
					.getDeclaredConstructor();
			// The no-argument constructor may be non-public, since module classes are singletons.
			constructor.setAccessible(true);
			final Module module = (Module) constructor.newInstance();
			// The module is registered before its variants so that their importers can refer to
			// it.
			references.addReference(className.toLowerCase(), module);
			for (SmartElement variantElement : element.getChildren2("variant")) {
				final Variant variant = (Variant) XMLUtils.importFromXML(module.getVariantClass(), variantElement, references);
				module.variants.add(variant);
				module.nextSerial = Math.max(module.nextSerial, variant.getSerial() + 1);
			}
			module.nextSerial = Math.max(module.nextSerial, element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nextSerial", 0));
			// A stored index past the last variant is clamped: 5 with 3 variants gives 2, and with
			// none gives 0.
			module.currentVariantIndex = Math.min(element.getAttributeValue2(XMLExportablePrototype.INTEGER, "currentVariant", 0), Math.max(0, module.variants.size() - 1));
			return module;
		}
	}
}
