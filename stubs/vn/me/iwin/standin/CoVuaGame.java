/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * Co Vua (mode 9) at a table: the start (20: the bet, the first mover, who plays white, the turn and side clocks),
 * each move (21) relayed in turn order as [mover][from][to][next][mover's clock][action], with no room and board
 * bytes, to both players. A square is file * 10 + rank from white's side, as both clients send and read it.
 * The stand-in keeps where the pieces stand, not the rules, only to name the action ChessGame needs from the
 * server: 8 or 9 when a king goes two files (castling, king's or queen's side); for a pawn reaching the last rank
 * it asks the mover (91 to both: [0][mover]) and relays the move once the mover's choice (91) comes, with the
 * piece as the action.
 * Draw offers (24 → 25 to the other player) and answers (24 → 26 to the offerer when declined, the result when
 * accepted), resign (27). It doesn't check the moves (ChessGame does) nor look for check or mate: a test's seat
 * driver sends check (62) through Table.broadcast; the game ends when a player resigns or a draw is accepted.
 */
package vn.me.iwin.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class CoVuaGame implements Game {
	static final int TURN_MILLIS = 120000;
	static final int CLOCK_MILLIS = 1200000;
	private static final byte[] BACK_RANK = { 4, 2, 3, 5, 6, 3, 2, 4 };

	private Client toMove;
	private long turnStart;
	private final Map<Client, Long> clocks = new HashMap<Client, Long>();
	/** By file * 8 + rank: 0 empty, else 10 (white) or 20 (black) plus the kind, 1 pawn .. 6 king as ChessGame counts. */
	private final byte[] squares = new byte[64];
	/** A pawn move to the last rank waiting for its piece: from, to; null when none. */
	private byte[] promotion;

	@Override
	public void start(Table table, DataInputStream options) throws IOException {
		promotion = null;
		clocks.clear();
		for (Client client : table.players()) {
			clocks.put(client, (long) CLOCK_MILLIS);
			if (table.isHost(client)) {
				toMove = client;
			}
		}
		for (int file = 0; file < 8; file++) {
			for (int rank = 0; rank < 8; rank++) {
				squares[file * 8 + rank] = (byte) (rank == 0 ? 10 + BACK_RANK[file] : rank == 1 ? 11
						: rank == 6 ? 21 : rank == 7 ? 20 + BACK_RANK[file] : 0);
			}
		}
		turnStart = System.currentTimeMillis();
		table.broadcast(20, table.header().i(table.bet).i(table.host).i(TURN_MILLIS).i(CLOCK_MILLIS));
	}

	@Override
	public void command(Table table, Client from, int command, DataInputStream in) throws IOException {
		if (!table.playing) {
			return;
		}
		Client other = table.next(from);
		switch (command) {
		case 21: {
			byte source = in.readByte();
			byte target = in.readByte();
			if (from != toMove || promotion != null || !onBoard(source) || !onBoard(target)) {
				break;
			}
			int piece = squares[index(source)];
			int rank = target % 10;
			if (piece % 10 == 1 && (rank == 7 || rank == 0)) {
				promotion = new byte[] { source, target };
				table.broadcast(91, new Out().b(0).i(from.account.id));
			} else {
				int action = 0;
				if (piece % 10 == 6 && Math.abs(target / 10 - source / 10) == 2) {
					// the rook goes to the square the king passed over
					boolean kingSide = target > source;
					int rook = (kingSide ? 70 : 0) + rank;
					squares[index(target + (kingSide ? -10 : 10))] = squares[index(rook)];
					squares[index(rook)] = 0;
					action = kingSide ? 8 : 9;
				}
				move(table, from, other, source, target, piece, action);
			}
			break;
		}
		case 91: {
			in.readByte();
			int kind = in.readByte();
			if (promotion != null && from == toMove && kind >= 2 && kind <= 5) {
				byte[] pawn = promotion;
				promotion = null;
				move(table, from, other, pawn[0], pawn[1], squares[index(pawn[0])] / 10 * 10 + kind, kind);
			}
			break;
		}
		case 24:
			table.draw(from, in.readBoolean(), 25, table.header(), 26);
			break;
		case 27:
			table.finish(other, from, true);
			break;
		default:
			break;
		}
	}

	private void move(Table table, Client from, Client other, int source, int target, int piece, int action) {
		squares[index(target)] = (byte) piece;
		squares[index(source)] = 0;
		long now = System.currentTimeMillis();
		long left = clocks.get(from) - Math.min(now - turnStart, TURN_MILLIS);
		clocks.put(from, left);
		turnStart = now;
		toMove = other;
		table.broadcast(21, new Out().i(from.account.id).b(source).b(target).i(other.account.id).i((int) left).b(action));
	}

	private static boolean onBoard(int square) {
		return square >= 0 && square <= 77 && square % 10 <= 7;
	}

	private static int index(int square) {
		return square / 10 * 8 + square % 10;
	}
}
