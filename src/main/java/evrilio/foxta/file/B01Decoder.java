package evrilio.foxta.file;

/**
 * Decoder of the result file .b01 of the former Taspie engine. No result manager produces it any more: the main
 * window only tests a decoder set for it to open a Taspie result panel.
 */
public class B01Decoder {
}
