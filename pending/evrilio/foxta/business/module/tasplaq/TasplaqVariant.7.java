package evrilio.foxta.business.module.tasplaq;
import evrilio.common.List2;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.ProducibleSetContainer;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Circle;
import evrilio.foxta.business.entity.geometry.Line;
import evrilio.foxta.business.entity.geometry.Quadrilateral;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.StandardCircle;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardQuadrilateral;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.role.LineicStiffness;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardLineicStiffness;
import evrilio.foxta.business.module.Variant;

/**
 * La variante est contenue dans un plaque
 */
public class TasplaqVariant extends AbstractModifiable implements Variant<TasplaqVariant>, SynchronizableTerrainable, XMLExportable<TasplaqVariant, TasplaqVariant.TasplaqVariantImporter>, EntityContainer {

	public static class TasplaqVariantImporter implements XMLImporter<TasplaqVariant> {

		/**
		 * Conversion des zone-value dont l'importation des p-set doit être ignorée (esquisse)
		 *
		 * @param value         zone-value
		 * @param extractor     méthode d'extraction des rôles
		 * @param container     referential vers les p-set
		 * @param importedIDs   liste des identifiants d'objet importé (non utilisée)
		 * @param tasplaqVariant variante contenant l'alone entité
		 * @return l'alone entité créée
		 */
		private static AloneEntity[] convertZoneValueIgnoreWizard(ZoneValue value, RoleExtractor extractor, ProducibleSetContainer container, List2<Long> importedIDs, TasplaqVariant tasplaqVariant) throws ReferenceNotFoundException {

			Role[] roles = extractor.extractRoles(value, tasplaqVariant);
			if (roles.length == 0) {
				return new AloneEntity[0];
			}
			AloneEntity[] entities = new AloneEntity[roles.length];
			for (int i = 0; i < entities.length; i++) {
				entities[i] = new AloneEntity();
				entities[i].setRole(roles[i].setParentModifiable(entities[i]));
			}
			Rectangle cRectangle = extractZoneValueRectangle(value, tasplaqVariant);
			for (int i = 0; i < entities.length; i++) {
				entities[i].setGeometry(cRectangle.cloneGeometry().setParentModifiable(entities[i]));
			}
			return entities;
		}

		/**
		 * Conversion de zone-value
		 *
		 * @param value         zone-value
		 * @param extractor     méthode d'extraction des rôles
		 * @param container     referential vers les p-set
		 * @param importedIDs   liste des identifiants d'objet importé
		 * @param tasplaqVariant variante contenant l'alone entité
		 * @return l'alone entité créée
		 * @throws ReferenceNotFoundException si le p-set n'existe pas
		 */
		private static AloneEntity[] convertZoneValue(ZoneValue value, RoleExtractor extractor, ProducibleSetContainer container, List2<Long> importedIDs, TasplaqVariant tasplaqVariant) throws ReferenceNotFoundException {

			long producibleSetID = value.getProducibleSetSerial();
			Long producibleSetIDObject = producibleSetID;
			if (producibleSetID != 0 && importedIDs.contains(producibleSetIDObject)) {
				return new AloneEntity[0]; 	// p-set déjà importé
			}
			Role[] roles = extractor.extractRoles(value, tasplaqVariant);
			if (roles.length == 0) {
				return new AloneEntity[0];
			}
			AloneEntity[] entities = new AloneEntity[roles.length];
			for (int i = 0; i < entities.length; i++) {
				entities[i] = new AloneEntity();
				entities[i].setRole(roles[i].setParentModifiable(entities[i]));
			}
			if (producibleSetID == 0) { // pas de géométrie complexe: extraire un rectangle de la zone
				Rectangle cRectangle = extractZoneValueRectangle(value, tasplaqVariant);
				for (int i = 0; i < entities.length; i++) {
					entities[i].setGeometry(cRectangle.cloneGeometry().setParentModifiable(entities[i]));
				}
			}
			else { // géométrie complexe à convertir depuis le p-set correspondant
				WizardDataBank dataBank = container.getProducibleSet(producibleSetID).getDataBank();
				String type = dataBank.getStringValue("currentTab");
				if (type.equals("circular")) { 		// r-set circulaire
					Circle circle = new StandardCircle();
					circle.centerXProperty().set(convertX(dataBank.getDoubleValue("centerXSpinner"), dataBank.getDoubleValue("centerYSpinner"),  tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
					circle.centerYProperty().set(convertY(dataBank.getDoubleValue("centerXSpinner"), dataBank.getDoubleValue("centerYSpinner"),  tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
					circle.radiusProperty().set(dataBank.getDoubleValue("radiusSpinner"));
					for (int i = 0; i < entities.length; i++) {
						entities[i].setGeometry(circle.cloneGeometry().setParentModifiable(entities[i]));
					}
				}
				else if (type.equals("quadrangle")) { 	// r-set quadrangulaire
					Quadrilateral quadri = new StandardQuadrilateral();
					quadri.x1Property().set(convertX(dataBank.getDoubleValue("aXSpinner"), dataBank.getDoubleValue("aYSpinner"), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
					quadri.y1Property().set(convertY(dataBank.getDoubleValue("aXSpinner"), dataBank.getDoubleValue("aYSpinner"), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
					quadri.x2Property().set(convertX(dataBank.getDoubleValue("bXSpinner"), dataBank.getDoubleValue("bYSpinner"), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
					quadri.y2Property().set(convertY(dataBank.getDoubleValue("bXSpinner"), dataBank.getDoubleValue("bYSpinner"), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
					quadri.x3Property().set(convertX(dataBank.getDoubleValue("cXSpinner"), dataBank.getDoubleValue("cYSpinner"), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
					quadri.y3Property().set(convertY(dataBank.getDoubleValue("cXSpinner"), dataBank.getDoubleValue("cYSpinner"), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
					quadri.x4Property().set(convertX(dataBank.getDoubleValue("dXSpinner"), dataBank.getDoubleValue("dYSpinner"), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
					quadri.y4Property().set(convertY(dataBank.getDoubleValue("dXSpinner"), dataBank.getDoubleValue("dYSpinner"), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
					for (int i = 0; i < entities.length; i++) {
						entities[i].setGeometry(quadri.cloneGeometry().setParentModifiable(entities[i]));
					}
				}
				else {	// type de géométrie non reconnu: ignorer la géométrie
					importedIDs.add(producibleSetIDObject);
					return new AloneEntity[0];
				}
				importedIDs.add(producibleSetIDObject);
			}
			return entities;
		}

		/**
		 * Conversion des charges linéiques
		 *
		 * @param oldLoad       charge linéique
		 * @param extractor     méthode d'extraction de la droite
		 * @return alone ou rien dans le cas de charge linéique incomplète
		 */
		private static Entity[] convertLineicLoad(evrilio.foxta.business.foxtaobject.LineicLoad oldLoad, LineicLoadLineExtractor extractor) {

			evrilio.foxta.business.entity.role.LineicLoad load;
			if (oldLoad.getLineicLoad() == 0) {
				load = null;
			}
			else {
				load = new evrilio.foxta.business.entity.role.StandardLineicLoad();
				load.densityProperty().set(oldLoad.getLineicLoad());
			}
			LineicStiffness stiffness;
			if (oldLoad.getLineicStiffness() == 0) {
				stiffness = null;
			}
			else {
				stiffness = new StandardLineicStiffness();
				stiffness.lineicStiffnessProperty().set(oldLoad.getLineicStiffness());
			}
			if (load == null && stiffness == null) {
				return new Entity[0];
			}
			Line line = new StandardLine();
			extractor.extractLine(oldLoad, line);
			AloneEntity loadAlone = load == null ? null : new AloneEntity();
			AloneEntity stiffnessAlone = stiffness == null ? null : new AloneEntity();

			if (loadAlone != null) {
				loadAlone.setRole(load.setParentModifiable(loadAlone));
				loadAlone.setGeometry(line.cloneGeometry().setParentModifiable(loadAlone));
			}
			if (stiffnessAlone != null) {
				stiffnessAlone.setRole(stiffness.setParentModifiable(stiffnessAlone));
				stiffnessAlone.setGeometry(line.cloneGeometry().setParentModifiable(stiffnessAlone));
			}
			if (loadAlone == null) {
				return new AloneEntity[] {stiffnessAlone};
			}
			else if (stiffnessAlone == null) {
				return new AloneEntity[] {loadAlone};
			}
			else {
				return new AloneEntity[] {loadAlone, stiffnessAlone};
			}
		}

		/**
		 * Extaction d'un rectangle depuis une zone-value
		 *
		 * @param value   zone-value source décrivant le rectangle
		 * @param variant variante de plaque
		 * @return le rectangle prêt à l'emploi
		 */
		private static Rectangle extractZoneValueRectangle(ZoneValue value, TasplaqVariant variant) {

			Rectangle toReturn = new StandardRectangle();
			toReturn.xProperty().set(convertX(value.getMinX(), value.getMinY(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
			toReturn.yProperty().set(convertY(value.getMinX(), value.getMinY(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
			toReturn.widthProperty().set(value.getMaxX() - value.getMinX());
			toReturn.heightProperty().set(value.getMaxY() - value.getMinY());
			toReturn.orientationProperty().set(variant.getPlate().getOrientation());
			return toReturn;
		}

		/**
		 * Convertit une coordonnée x spécifique au p-set en coordonnée globale au plaque
		 *
		 * @param x            abscisse à convertir
		 * @param y            ordonnée à convertir
		 * @param plateX       abscisse du plaque
		 * @param orientation orientation du plaque (angle)
		 * @return l'abscisse convertie en globale
		 */
		private static double convertX(double x, double y, double plateX, double orientation) {
			return plateX + x * Math.cos(orientation * Math.PI / 180) - y * Math.sin(orientation * Math.PI / 180);
		}

		/**
		 * Convertit une coordonnée y spécifique au p-set en coordonnée globale au plaque
		 *
		 * @param x            abscisse à convertir
		 * @param y            ordonnée à convertir
		 * @param plateY       ordonnées du plaque
		 * @param orientation orientation du plaque (angle)
		 * @return l'ordonnée convertie en globale
		 */
		private static double convertY(double x, double y, double plateY, double orientation) {
			return plateY + y * Math.cos(orientation * Math.PI / 180) + x * Math.sin(orientation * Math.PI / 180);
		}

		/**
		 * Extracteur de rôle
		 */
		private interface RoleExtractor {
			/**
			 * Extrait des rôles depuis une zone-value
			 *
			 * @param value       zone-value contenant le rôle
			 * @param parent      variante à détenir les rôles extraits
			 * @return un tableau des rôles extraits (0: pas d'extraction)
			 */
			Role[] extractRoles(ZoneValue value, TasplaqVariant parent);
		}

		/**
		 * Interface extracteur d'une droite depuis une charge linéique ancienne version
		 */
		private interface LineicLoadLineExtractor {
			/**
			 * Creation d'une droite à partir des informations contenues dans une charge linéique ancienne version
			 *
			 * @param data charge linéique ancienne version
			 * @param target droite à modifier
			 */
			void extractLine(evrilio.foxta.business.foxtaobject.LineicLoad data, Line target);
		}
	}

}
