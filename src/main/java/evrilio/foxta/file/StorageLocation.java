package evrilio.foxta.file;

/**
 * Where an exchange file is looked for: the temporary folder of this instance or the project's result
 * container (.f4r), or the historical working folder beside the project.
 */
public enum StorageLocation {
	TEMP_DIRECTORY_OR_F4R_CONTAINER,
	HISTORICAL_DIRECTORY
}
