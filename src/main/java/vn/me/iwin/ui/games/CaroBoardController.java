package vn.me.iwin.ui.games;

import android.content.Context;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.model.Board;
import vn.me.iwin.model.Cell;
import vn.me.iwin.model.RoomState;
import vn.me.iwin.net.CaroCommandSender;
import vn.me.iwin.app.Cart;
import vn.me.iwin.app.Session;
import vn.me.iwin.ui.views.CaroOnBoardView;

/**
 * Bộ xử lý của bàn cờ caro
 * 
 */
final class CaroBoardController {
	Context context;
	CaroOnBoardView boardView;
	Board board;
	/**
	 * Id of the player to move. It is -1 after a local move until applyMove sets the next turn.
	 */
	int turn;

	private CaroCommandSender service = CaroCommandSender.getInstance();
	Cart session = Cart.getInstance();

	/**
	 * Khởi tạo đối tượng
	 * 
	 * @param context activity liên kết
	 * @param boardView view của bàn cờ caro
	 */
	public CaroBoardController(Context context, CaroOnBoardView boardView) {
		this.context = context;
		this.boardView = boardView;
		board = new Board();
	}

	/**
	 * Chọn ô và gửi nước đi nếu đang đến lượt người chơi
	 * 
	 * @param x tọa độ x
	 * @param y tọa độ y
	 */
	void onCellSelected(int x, int y) {
		board.select(y, x);
		boolean placed = false;
		if (turn == Session.player.id) {
			Cell cell = board.getSelectedCell();
			// Only empty cells, which reset sets to -1, accept a move.
			if (cell.value == -1) {
				board.mark(cell.row, cell.column, Session.player.id);
				placed = true;
			} else {
				// ô đã có quân
				Toast.makeText(context, R.string.caro_fire_invalid, Toast.LENGTH_SHORT).show();
			}
		}
		if (placed && turn == Session.player.id) {
			Cell cell = board.getSelectedCell();
			cell.value = turn;
			// Clearing the turn makes later taps fail the turn check until applyMove supplies the
			// next turn.
			turn = -1;
			CaroCommandSender.sendFourBytes(session.kind, session.slot, (byte) cell.row, (byte) cell.column);
			boardView.setCanPlace(false);
		}
	}

	/**
	 * Tái tạo bàn cờ
	 * 
	 * @param turn lượt đi
	 */
	public final void reset(int turn) {
		this.turn = turn;
		board.reset();
		// The board is 20 by 20, so a full board holds 400 cells, the count that applyMove checks.
		for (int r = 0; r < 20; r++) {
			for (int c = 0; c < 20; c++) {
				board.getCell(r, c).value = -1;
				board.getCell(r, c).parity = 2;
			}
		}
	}

	/**
	 * Thực hiện nước đi
	 * 
	 * @param userId id người chơi
	 * @param x tọa độ x
	 * @param y tọa độ y
	 * @param nextTurn lượt đi tiếp theo
	 */
	public final void applyMove(int userId, byte x, byte y,
			int nextTurn) {
		// mark
		board.mark(x, y, userId);

		// set next turn
		this.turn = nextTurn;

		// bàn cờ đã đầy
		if (nextTurn != -1 && board.count == 400) {
			// The flag is sent only while a next turn exists; -1 means no one moves next.
			CaroCommandSender.sendTrueFlag(
					session.kind, session.slot);
		}

		// show drawing
		if (userId != Session.player.id) {
			// After an opponent's move the local player may place; after the local move, placing
			// stays off.
			boardView.setCell(y, x);
			boardView.setCanPlace(true);
		} else {
			boardView.setCanPlace(false);
		}
	}

	/**
	 * Only moves by other users are drawn on the view; the highlight is always updated.
	 */
	public final void applyUpdate(RoomState packet) {
		// mark
		board.mark(packet.seatNo, packet.ready,
				packet.roomId);

		// show drawing
		if (packet.roomId != Session.player.id) {
			boardView.setCell(packet.ready,
					packet.seatNo);
		}

		// Each end coordinate adds 4 per unit of muted or spectator; for example, teamNo 3 with
		// muted 1 gives 7.
		boardView
				.highlightLastMove(
						packet.teamNo,
						packet.hostFlag,
						packet.teamNo + packet.muted
								* 4,
						packet.hostFlag
								+ packet.spectator
								* 4);
	}
}
