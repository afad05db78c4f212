/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * One game's part of a table: what the start (20) sends for this mode, and the in-board commands that the table
 * doesn't handle itself (moves, plays, draws and the like). It relays; it doesn't rebuild the game's rules.
 */
package vn.me.iwin.standin;

import java.io.DataInputStream;
import java.io.IOException;

interface Game {
	/** The host started the game; options is what followed R B in command 20. */
	void start(Table table, DataInputStream options) throws IOException;

	/** An in-board command from a seated player, after its R B bytes. */
	void command(Table table, Client from, int command, DataInputStream in) throws IOException;
}
