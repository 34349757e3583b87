package ch.randelshofer.quaqua;

/**
 * Stand-in for Quaqua's BasicQuaquaNativeLookAndFeel (Quaqua is not served by Maven Central).
 * The Launcher only uses this class as the anchor of a resource lookup.
 */
public class BasicQuaquaNativeLookAndFeel {
}
