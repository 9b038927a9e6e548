/*
 * Tells whether a broadcast action is the parsing-error action; a null action gives false.
 */
package valnonix.apps.vd.broadcast;

public final class ParsingErrors {
	
	public static boolean isParsingError(final String broadcastAction) {
		return broadcastAction != null && broadcastAction.equals("ADBLOCK_PARSING_ERROR_MSG"); //$NON-NLS-1$
	}

}
