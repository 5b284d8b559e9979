/*
 * Subclasses ChessEngineProvider unchanged, so all its behaviour is inherited.
 */
package com.valterix.komodo10;

import com.kalab.chess.enginesupport.ChessEngineProvider;

public class KomodoEngineProvider extends ChessEngineProvider {
}
