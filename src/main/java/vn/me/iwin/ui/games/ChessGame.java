/*
 * Keeps a chess board as an 8x8 byte matrix, turns taps into encoded moves that are sent once, and
 * turns incoming move messages into board updates. A first tap selects a piece of the group whose
 * turn it is, and generateMoves marks reachable squares in targets and legalMoves. A second tap on
 * a marked square packs both squares into two bytes, sends them and sets moveSent. applyMove
 * decodes a move in one of four digit layouts, rewrites the board, asks the view to animate, and
 * places the rook when castling. resetBoard must run first, since board and targets are allocated
 * only there; the check, castling and promotion flags are shared by the touch, move and highlight
 * paths.
 */
package vn.me.iwin.ui.games;

import java.util.ArrayList;

import vn.me.iwin.app.Cart;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.Offset;
import vn.me.iwin.net.CoVuaCommandSender;
import vn.me.iwin.ui.views.CoVuaOnBoardView;

/**
 * Game state and rules engine for chess (move generation, check/castle,
 * move send/receive, promotion). Board changes are shown through
 * CoVuaOnBoardView.
 */
final class ChessGame {

    /**
     * Indexed board[row][col], with 0 for an empty square. The repeated test value / 10 - 1 gives
     * -1 for empty, 0 for a 1x piece and 1 for a 2x piece, and move generation compares that with
     * the mover's side number, 0 or 1.
     */
    byte[][] board;                      // ma trận 8x8: 1x/2x = hai bên, x: 1=Tốt 2=Mã 3=Tượng 4=Xe 5=Hậu 6=Vua
    /**
     * Same [row][col] layout as board; a 1 marks a destination found by generateMoves. A second
     * tap sends a move only when it lands on a cell holding 1.
     */
    byte[][] targets;                    // ô được tô sáng do chọn quân
    /**
     * Chooses which of the two square encodings onSquareTouched uses when it packs a move.
     */
    boolean flipped;
    /**
     * Source square of the tap move, stored when a piece is selected and read when the move is
     * encoded.
     */
    private int selectedCol;             // x quân đang chọn
    private int selectedRow;            // y quân đang chọn
    /**
     * pieceIndex of the piece applyMove is moving, or -1 when none; it is reset to -1 once the
     * piece has been placed.
     */
    private byte movedPiece                   = -1;
    /**
     * pieceIndex of the castling rook, 3 for code 14 and 9 for code 24, or -1 when no rook
     * animation is due.
     */
    private byte castleRookPiece              = -1;
    /**
     * Last tapped square; onSquareTouched stores it before any other test, so it changes even when
     * the tap is then ignored.
     */
    int cursorCol = 0;            // vị trí con trỏ (x)
    int cursorRow = 0;            // vị trí con trỏ (y)
    /**
     * Unit digit of the promoted piece type; applyMove adds 10 or 20 to it to build the board code
     * that is written.
     */
    int promotion                   = -1;        // loại quân phong
    /**
     * Source then destination of the last sent move, each packed into one byte.
     */
    private byte[] moveCodes                  = null;  // mảng lưu ô đi
    private boolean pieceSelected             = false; // đã chọn quân chưa
    /**
     * While true, onSquareTouched ignores every tap; within this class only resetBoard sets it
     * back to false.
     */
    boolean moveSent              = false; // đã Gửi nước đi chưa
    /**
     * Id of the side to move; onSquareTouched compares it with playerSide to choose which piece
     * group may be picked, and applyMove replaces it with m5.
     */
    int turn                        = -1;
    /**
     * Compared with Session.player.id to choose the starting layout, the castling rook squares and
     * the move decoding, and compared with turn to decide the side number.
     */
    int playerSide                  = -1;    // quân chơi
    int opponentSide                = -1;    // quân đối lập
    /**
     * Set by beginPromotion and cleared at the end of applyMove; while it is true, applyMove
     * writes the promoted code instead of the moving piece's code.
     */
    private boolean promoting                 = false; // phong hậu?
    /**
     * Set by findKing and cleared by locateKings; highlightCheck passes it to the view as the
     * state of the 26 king. inCheck0 does the same for the 16 king.
     */
    private boolean inCheck1                  = false; // vua quân 1 bị chiếu?
    private boolean inCheck0                  = false; // vua quân 0  bị chiếu?
    /**
     * Square of the 26 king found by the last scan; locateKings and findKing refresh it, and the
     * next two fields hold the same for the 16 king.
     */
    byte kingCol1                 = 0;         // x-vua (quân 1)
    byte kingRow1                 = 0;         // y-vua (quân 1)
    byte kingCol0                 = 0;         // x-vua (quân 0)
    byte kingRow0                 = 0;         // y-vua (quân 0)
    /**
     * Castling guards for the bottom row, set in applyMove only for moves the local player makes.
     * Which rook square sets A or B depends on whether the local player is playerSide;
     * generateMoves reads all three before offering a castling target.
     */
    boolean rookMovedA            = false;     // đã đi xe tại vị trí (7,7)chưa
    boolean rookMovedB            = false;     // đã đi xe tại vị trí (7,0)chưa
    boolean rookMovedC            = false;     // đã đi vua (7,4)chưa

    /**
     * Set by highlightCheck and cleared by findKing; while it is set, applyMove calls findKing for
     * pendingSide after placing a piece.
     */
    boolean hasPendingMove        = false;     // đang đánh dấu vua bị chiếu
    private byte pendingSide                  = -1;        // bên có vua bị chiếu
    /**
     * True between decoding a move and writing its piece to the destination in applyMove;
     * onSquareTouched ignores taps while it is set.
     */
    boolean moveInProgress        = false;     // đang thực hiện nước đi

    /**
     * Set by setupCastling; makes applyMove animate and place the rook after the king has been
     * placed.
     */
    private boolean castleInProgress          = false;     // đang nhập thành -> xe cần di chuyển
    /**
     * Source and destination of the move being applied, in board coordinates after decoding.
     */
    private byte fromRow = 0, fromCol = 0;
    private byte toRow = -1, toCol = -1;
    /**
     * Read from the source square before it is cleared, replaced by promotion + 10 or + 20 while
     * promoting, written to the destination and then reset to 0.
     */
    byte capturedPiece               = 0;         // mã quân đang đi: 11..16 hoặc 21..26
    /**
     * Rook squares chosen by setupCastling, in board coordinates; setupCastling empties the source
     * at once and applyMove later writes rookPiece at the destination.
     */
    byte rookFromRow                 = 0;         // vị trí xe trước khi di chuyển -> x
    byte rookFromCol                 = 0;         // vị trí xe trước khi di chuyển -> y
    byte rookToRow                   = 0;         // vị trí xe sau khi di chuyển   -> x
    byte rookToCol                   = 0;         // vị trí xe sau khi di chuyển   -> y
    /**
     * Board code of the castling rook, 14 or 24, or 0 when none is pending.
     */
    byte rookPiece                   = 0;

    private CoVuaCommandSender session;
    /**
     * Supplies kind and slot, which are sent with every move and promotion command.
     */
    private Cart match;
    /** Legal destinations (Offset) of the selected piece. */
    private ArrayList legalMoves;
    /** Board/animation view, notified as state changes. */
    private CoVuaOnBoardView boardView;

    /**
     * board and targets stay null until resetBoard runs, so no tap or move may be handled before
     * that call.
     */
    public ChessGame(CoVuaOnBoardView v) {
        this.session = CoVuaCommandSender.getInstance();
        this.match = Cart.getInstance();
        this.legalMoves = new ArrayList();
        this.boardView = v;
    }

    // tìm vua
    final void locateKings() {
        // Finds both kings by scanning column by column and tells the view to show each found king
        // without a check highlight. The flags are cleared first, so a king that is no longer in
        // check is drawn plain. The break leaves only the inner loop, so the scan goes on through
        // later columns; with one king of each code the fields end on that king's square. If a
        // code is absent, its fields keep their old values and no toggle is sent.
        inCheck1 = false;
        inCheck0 = false;

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (board[j][i] == 26) {
                    kingCol1 = (byte) i;
                    kingRow1 = (byte) j;

                    boardView.toggleSelection(kingRow1, kingCol1, false);
                    break;
                }
            }
        }
        // Same scan for the 16 king.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (board[j][i] == 16) {
                    kingCol0 = (byte) i;
                    kingRow0 = (byte) j;

                    boardView.toggleSelection(kingRow0, kingCol0, false);
                    break;
                }
            }
        }
    }

    // tạo ra nước đi hợp lệ
    private void generateMoves(int ac, int ar, int a) {
        // Fills targets for the piece at board[ac][ar], where ac is the row and ar the column,
        // then rebuilds legalMoves from targets. The side number is 0 when a equals playerSide and
        // 1 otherwise; side 0 may land on empty or 2x squares, and side 1 on empty or 1x squares.
        // No test for leaving the mover's own king attacked is made; only the castling tests
        // consult isSquareAttacked.
        int side;             // quân chơi=0 quân khác=1
        if (a == playerSide) {
            side = 0;
        } else {
            side = 1;
        }
        // Clearing first means only the latest selection's squares stay marked.
        clearTargets();  // tắt hết chế độ tô sáng các ô, chỉ có quân đang chọn

        // The unit digit chooses the piece type; an empty square, digit 0, matches no case, so
        // nothing is marked and legalMoves ends empty.
        switch (board[ac][ar] % 10) {
            // Pawns of both groups advance toward row 0, so every tested square has row ac - 1 or
            // ac - 2. For a diagonal capture, side 1 may take only 1x pieces (10 to 19) and side 0
            // only pieces of 20 and up.
            case 1: //-------------------- tốt -------------------------------------  x:0->y max  y:0-->x max
                // kiểm tra ăn chéo phải
                if (inBounds(ac - 1, ar - 1)) {
                    if (side == 1) {
                        if (board[ac - 1][ar - 1] < 20 && board[ac - 1][ar - 1] >= 10) {
                            targets[ac - 1][ar - 1] = 1;
                        }
                    } else if (board[ac - 1][ar - 1] >= 20) {
                        targets[ac - 1][ar - 1] = 1;
                    }
                }
                // kiểm tra ăn chéo trái
                if (inBounds(ac - 1, ar + 1)) {
                    if (side == 1) {
                        if (board[ac - 1][ar + 1] < 20 && board[ac - 1][ar + 1] >= 10) {
                            targets[ac - 1][ar + 1] = 1;
                        }
                    } else if (board[ac - 1][ar + 1] >= 20) {
                        targets[ac - 1][ar + 1] = 1;
                    }
                }

                // kiểm tra đi 2 ô
                if (ac == 6) {
                    if (board[ac - 1][ar] == 0 && board[ac - 2][ar] == 0) {
                        targets[ac - 2][ar] = 1;
                    }
                }

                // kiểm tra đi 1 ô
                if (inBounds(ac - 1, ar)) {
                    if (board[ac - 1][ar] == 0) {
                        targets[ac - 1][ar] = 1;
                    }
                }
                break;
            // Eight L-shaped jumps, each kept when it stays on the board and does not hold a piece
            // of the mover's group. For side 0, a jump onto 23 gives 23 / 10 - 1 = 1, which
            // differs from 0, so the square is marked; a jump onto 13 gives 0 and is skipped.
            case 2: // -------------------- mã ----------------------------------
                if (inBounds(ac + 1, ar + 2)) // y++ x+2
                {
                    if (board[ac + 1][ar + 2] / 10 - 1 != side) {
                        targets[ac + 1][ar + 2] = 1;
                    }
                }
                if (inBounds(ac + 2, ar + 1)) // y+2 x++
                {
                    if (board[ac + 2][ar + 1] / 10 - 1 != side) {
                        targets[ac + 2][ar + 1] = 1;
                    }
                }

                if (inBounds(ac + 1, ar - 2)) //y++ x-2
                {
                    if (board[ac + 1][ar - 2] / 10 - 1 != side) {
                        targets[ac + 1][ar - 2] = 1;
                    }
                }
                if (inBounds(ac + 2, ar - 1)) //y+2 x--
                {
                    if (board[ac + 2][ar - 1] / 10 - 1 != side) {
                        targets[ac + 2][ar - 1] = 1;
                    }
                }

                if (inBounds(ac - 1, ar + 2)) // y-- x+2
                {
                    if (board[ac - 1][ar + 2] / 10 - 1 != side) {
                        targets[ac - 1][ar + 2] = 1;
                    }
                }
                if (inBounds(ac - 2, ar + 1)) //y-2 x++
                {
                    if (board[ac - 2][ar + 1] / 10 - 1 != side) {
                        targets[ac - 2][ar + 1] = 1;
                    }
                }

                if (inBounds(ac - 1, ar - 2)) //y-- x-2
                {
                    if (board[ac - 1][ar - 2] / 10 - 1 != side) {
                        targets[ac - 1][ar - 2] = 1;
                    }
                }
                if (inBounds(ac - 2, ar - 1)) //y-2 x--
                {
                    if (board[ac - 2][ar - 1] / 10 - 1 != side) {
                        targets[ac - 2][ar - 1] = 1;
                    }
                }
                break;
            // Each diagonal walk marks empty squares up to the first occupied one, marks that
            // square too when it is not the mover's own, then stops. The rook and queen walks
            // below use the same rule.
            case 3: //------------------ tượng ---------------------------------------------
                //vị trí chéo phải
                for (int i = ac + 1, j = ar + 1; inBounds(i, j); i++, j++) {
                    if (board[i][j] == 0) {
                        targets[i][j] = 1;
                    } else {
                        if (board[i][j] / 10 - 1 != side) {
                            targets[i][j] = 1;
                        }
                        break;
                    }
                }
                //vị trí chéo trái
                for (int i = ac - 1, j = ar + 1; inBounds(i, j); i--, j++) {
                    if (board[i][j] == 0) {
                        targets[i][j] = 1;
                    } else {
                        if (board[i][j] / 10 - 1 != side) {
                            targets[i][j] = 1;
                        }
                        break;
                    }
                }
                //vị trí chéo phải phía dưới
                for (int i = ac + 1, j = ar - 1; inBounds(i, j); i++, j--) {
                    if (board[i][j] == 0) {
                        targets[i][j] = 1;
                    } else {
                        if (board[i][j] / 10 - 1 != side) {
                            targets[i][j] = 1;
                        }
                        break;
                    }
                }
                //vị trí chéo trái phía dưới
                for (int i = ac - 1, j = ar - 1; inBounds(i, j); i--, j--) {
                    if (board[i][j] == 0) {
                        targets[i][j] = 1;
                    } else {
                        if (board[i][j] / 10 - 1 != side) {
                            targets[i][j] = 1;
                        }
                        break;
                    }
                }
                break;
            // Four straight walks: down and up column ar, then left and right along row ac, with
            // the same blocking rule as the bishop walks.
            case 4: //--------------------xe------------------------
                //vị trí sau
                for (int i = ac + 1; i < 8; i++) {
                    if (board[i][ar] == 0) {
                        targets[i][ar] = 1;
                    } else {
                        if (board[i][ar] / 10 - 1 != side) {
                            targets[i][ar] = 1;
                        }
                        break;
                    }
                }
                //vị trí trước
                for (int i = ac - 1; i >= 0; i--) {
                    if (board[i][ar] == 0) {
                        targets[i][ar] = 1;
                    } else {
                        if (board[i][ar] / 10 - 1 != side) {
                            targets[i][ar] = 1;
                        }
                        break;
                    }
                }
                //vị trí trái
                for (int i = ar - 1; i >= 0; i--) {
                    if (board[ac][i] == 0) {
                        targets[ac][i] = 1;
                    } else {
                        if (board[ac][i] / 10 - 1 != side) {
                            targets[ac][i] = 1;
                        }
                        break;
                    }
                }
                //vị trí phải
                for (int i = ar + 1; i < 8; i++) {
                    if (board[ac][i] == 0) {
                        targets[ac][i] = 1;
                    } else {
                        if (board[ac][i] / 10 - 1 != side) {
                            targets[ac][i] = 1;
                        }
                        break;
                    }
                }
                break;
            // Union of the four bishop diagonals and the four rook lines, with the same blocking
            // rule.
            case 5: //-------------------- hậu -------------------------------------------
                //vị trí chéo phải
                for (int i = ac + 1, j = ar + 1; inBounds(i, j); i++, j++) {
                    if (board[i][j] == 0) {
                        targets[i][j] = 1;
                    } else {
                        if (board[i][j] / 10 - 1 != side) {
                            targets[i][j] = 1;
                        }
                        break;
                    }
                }
                //vị trí chéo trái
                for (int i = ac - 1, j = ar + 1; inBounds(i, j); i--, j++) {
                    if (board[i][j] == 0) {
                        targets[i][j] = 1;
                    } else {
                        if (board[i][j] / 10 - 1 != side) {
                            targets[i][j] = 1;
                        }
                        break;
                    }
                }
                //vị trí chéo phải phía dưới
                for (int i = ac + 1, j = ar - 1; inBounds(i, j); i++, j--) {
                    if (board[i][j] == 0) {
                        targets[i][j] = 1;
                    } else {
                        if (board[i][j] / 10 - 1 != side) {
                            targets[i][j] = 1;
                        }
                        break;
                    }
                }
                //vị trí chéo trái phía dưới
                for (int i = ac - 1, j = ar - 1; inBounds(i, j); i--, j--) {
                    if (board[i][j] == 0) {
                        targets[i][j] = 1;
                    } else {
                        if (board[i][j] / 10 - 1 != side) {
                            targets[i][j] = 1;
                        }
                        break;
                    }
                }
                //vị trí sau
                for (int i = ac + 1; i < 8; i++) {
                    if (board[i][ar] == 0) {
                        targets[i][ar] = 1;
                    } else {
                        if (board[i][ar] / 10 - 1 != side) {
                            targets[i][ar] = 1;
                        }
                        break;
                    }
                }
                //vị trí trước
                for (int i = ac - 1; i >= 0; i--) {
                    if (board[i][ar] == 0) {
                        targets[i][ar] = 1;
                    } else {
                        if (board[i][ar] / 10 - 1 != side) {
                            targets[i][ar] = 1;
                        }
                        break;
                    }
                }
                //vị trí trái
                for (int i = ar - 1; i >= 0; i--) {
                    if (board[ac][i] == 0) {
                        targets[ac][i] = 1;
                    } else {
                        if (board[ac][i] / 10 - 1 != side) {
                            targets[ac][i] = 1;
                        }
                        break;
                    }
                }
                //vị trí phải
                for (int i = ar + 1; i < 8; i++) {
                    if (board[ac][i] == 0) {
                        targets[ac][i] = 1;
                    } else {
                        if (board[ac][i] / 10 - 1 != side) {
                            targets[ac][i] = 1;
                        }
                        break;
                    }
                }
                break;
            // Single steps to the eight neighbours, each kept when on the board and not holding a
            // piece of the mover's group, then the castling targets. x is the row and y the column
            // here.
            case 6: //-------------------- vua -------------------------------------//
                byte x, y;
                // bên phải-chéo
                x = (byte) (ac + 1);
                y = (byte) (ar + 1);
                if (inBounds(x, y)) {
                    if (board[x][y] / 10 - 1 != side) {
                        targets[x][y] = 1;
                    }
                }

                // bên trái-chéo
                x = (byte) (ac + 1);
                y = (byte) (ar - 1);
                if (inBounds(x, y)) {
                    if (board[x][y] / 10 - 1 != side) {
                        targets[x][y] = 1;
                    }
                }
                // bên phải-xuôi
                x = (byte) (ac - 1);
                y = (byte) (ar - 1);
                if (inBounds(x, y)) {
                    if (board[x][y] / 10 - 1 != side) {
                        targets[x][y] = 1;
                    }
                }
                // bên trái-xuôi
                x = (byte) (ac - 1);
                y = (byte) (ar + 1);
                if (inBounds(x, y)) {
                    if (board[x][y] / 10 - 1 != side) {
                        targets[x][y] = 1;
                    }
                }
                /****************************************/
                // bên trên
                x = (byte) (ac + 1);
                y = (byte) (ar);
                if (inBounds(x, y)) {
                    if (board[x][y] / 10 - 1 != side) {
                        targets[x][y] = 1;
                    }
                }
                // bên dưới
                x = (byte) (ac - 1);
                y = (byte) (ar);
                if (inBounds(x, y)) {
                    if (board[x][y] / 10 - 1 != side) {
                        targets[x][y] = 1;
                    }
                }
                // bên phải
                x = (byte) (ac);
                y = (byte) (ar + 1);
                if (inBounds(x, y)) {
                    if (board[x][y] / 10 - 1 != side) {
                        targets[x][y] = 1;
                    }
                }
                // bên trái
                x = (byte) (ac);
                y = (byte) (ar - 1);
                if (inBounds(x, y)) {
                    if (board[x][y] / 10 - 1 != side) {
                        targets[x][y] = 1;
                    }
                }
                // nhập thành; ô đi qua bị khống chế thì dừng xét nhập thành
                if (rookMovedC == false) {
                    // Under rookMovedA: the 16 king with a 14 rook on column 7 can get (7,6), and
                    // the 26 king with a 24 rook on column 0 can get (7,1).
                    if (rookMovedA == false) // nếu vẫn tồn tại xe vua bên phải
                    {
                        // Needs the 16 king on (7,4), the 14 rook on (7,7) and columns 5 and 6
                        // empty; the attack tests with playerSide scan pieces of 20 and up.
                        if (board[7][4] == 16 && board[7][7] == 14 && board[7][5] == 0 && board[7][6] == 0) {
                            // isSquareAttacked takes only a column and always looks at row 7. An
                            // attacked square here only withholds the (7,6) target.
                            if (!isSquareAttacked(4, playerSide) && !isSquareAttacked(5, playerSide) && !isSquareAttacked(6, playerSide)) {
                                targets[7][6] = 1;
                            }
                        }
                        // The 26 king castles toward column 0: columns 1 and 2 must be empty, and
                        // columns 1 to 3 free of attack by codes below 20, which is what
                        // opponentSide selects in isSquareAttacked.
                        if (board[7][3] == 26 && board[7][0] == 24 && board[7][1] == 0 && board[7][2] == 0) {
                            if (!isSquareAttacked(3, opponentSide) && !isSquareAttacked(1, opponentSide) && !isSquareAttacked(2, opponentSide)) {
                                targets[7][1] = 1;
                            }
                        }
                    }
                    // Under rookMovedB: the 16 king with a 14 rook on column 0 can get (7,2),
                    // which needs three empty squares, and the 26 king with a 24 rook on column 7
                    // can get (7,5).
                    if (rookMovedB == false) // nếu vẫn tồn tại xe hậu bên trái
                    {
                        if (board[7][4] == 16 && board[7][0] == 14 && board[7][1] == 0 && board[7][2] == 0 && board[7][3] == 0) {
                            // An attacked square here uses break, which leaves the whole switch,
                            // so the 26-king test that follows is not reached on this call;
                            // legalMoves is still rebuilt after the switch.
                            if (isSquareAttacked(4, playerSide) || isSquareAttacked(2, playerSide) || isSquareAttacked(3, playerSide)) {
                                break;
                            }
                            targets[7][2] = 1;
                        }
                        // Columns 4 to 6 must be empty, and columns 3 to 5 free of attack by codes
                        // below 20.
                        if (board[7][3] == 26 && board[7][7] == 24 && board[7][4] == 0 && board[7][5] == 0 && board[7][6] == 0) {
                            if (!isSquareAttacked(3, opponentSide) && !isSquareAttacked(4, opponentSide) && !isSquareAttacked(5, opponentSide)) {
                                targets[7][5] = 1;
                            }
                        }
                    }
                }
                break;
        }

        // ghi các ô đích hợp lệ vào danh sách
        if (legalMoves == null) {
            legalMoves = new ArrayList();
        }
        legalMoves.clear();
        for (int tr = 0; tr < 8; tr++) {
            for (int tc = 0; tc < 8; tc++) {
                if (targets[tr][tc] == 1) {
                    Offset pt = new Offset();
                    pt.offsetY = tr;
                    pt.offsetX = tc;
                    legalMoves.add(pt);
                }
            }
        }
    }

    // khởi tạo bàn cờ cho ván mới
    static void resetBoard(ChessGame game) {
        // Prepares a new game on the given instance: new board and targets, the pieces in one of
        // two layouts, cleared move, castling and send state, then a king scan. playerSide must be
        // set before the call, because comparing it with Session.player.id decides which group
        // starts on rows 6 and 7. pieceSelected, promoting and turn are not touched here.
        game.hasPendingMove = false;
        game.promotion = -1;
        game.board = new byte[8][8];
        game.targets = new byte[8][8];
        game.cursorCol = 0;
        game.cursorRow = 0;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                game.board[i][j] = 0;
                game.targets[i][j] = 0;
            }
        }
        // xếp tốt
        for (int i = 0; i < 8; i++) {
            if (game.playerSide == Session.player.id) {
                game.board[1][i] = 21;
                game.board[6][i] = 11;
            } else {
                game.board[6][i] = 21;
                game.board[1][i] = 11;
            }
        }
        // First layout: 1x pieces on row 7 with the queen on column 3 and the king on column 4,
        // mirrored by the 2x pieces on row 0. Second layout: 1x pieces on row 0 and 2x pieces on
        // row 7, both with the king on column 3 and the queen on column 4.
        if (game.playerSide == Session.player.id) {
            game.board[7][0] = 14;
            game.board[7][1] = 12;
            game.board[7][2] = 13;
            game.board[7][3] = 15;
            game.board[7][4] = 16;
            game.board[7][5] = 13;
            game.board[7][6] = 12;
            game.board[7][7] = 14;
            // These king fields are overwritten by the locateKings scan at the end of this method,
            // so the squares found on the board are the ones that hold.
            game.kingCol0 = 4;
            game.kingRow0 = 7;
            game.kingCol1 = 0;
            game.kingRow1 = 4;
            game.board[0][0] = 24;
            game.board[0][1] = 22;
            game.board[0][2] = 23;
            game.board[0][3] = 25;
            game.board[0][4] = 26;
            game.board[0][5] = 23;
            game.board[0][6] = 22;
            game.board[0][7] = 24;
        } else {
            game.board[0][0] = 14;
            game.board[0][1] = 12;
            game.board[0][2] = 13;
            game.board[0][3] = 16;
            game.board[0][4] = 15;
            game.board[0][5] = 13;
            game.board[0][6] = 12;
            game.board[0][7] = 14;
            game.board[7][0] = 24;
            game.board[7][1] = 22;
            game.board[7][2] = 23;
            game.board[7][3] = 26;
            game.board[7][4] = 25;
            game.board[7][5] = 23;
            game.board[7][6] = 22;
            game.board[7][7] = 24;
            game.kingCol1 = 7;
            game.kingRow1 = 3;
            game.kingCol0 = 0;
            game.kingRow0 = 3;
        }
        // Cursor, in-progress, castling and send state are cleared; with all three castling flags
        // false, castling may be offered again.
        game.cursorCol = 0;
        game.cursorRow = 0;
        game.moveInProgress = false;
        game.rookMovedA = false;
        game.rookMovedB = false;
        game.rookMovedC = false;
        game.capturedPiece = 0;
        game.rookFromRow = 0;
        game.rookFromCol = 0;
        game.rookToRow = 0;
        game.rookToCol = 0;
        game.rookPiece = 0;
        game.moveSent = false;
        // Runs last so the king fields and the view's king highlights match the freshly laid
        // board.
        game.locateKings();
    }

    // chỉ số hình quân từ mã quân: 1x -> 0..5, 2x -> 6..11 (tốt -> vua)
    private static byte pieceIndex(int p) {
        // Maps a board code to a piece image index: 1x codes give 0 to 5 and 2x codes 6 to 11,
        // pawn first and king last. For example, 16 gives 6 - 1 = 5 and 24 gives 4 - 1 + 6 = 9. An
        // empty square, 0, does not have tens digit 1, so it gives 0 - 1 + 6 = 5.
        return (byte) ((p / 10) == 1 ? p % 10 - 1 : p % 10 - 1 + 6);
    }

    /**
     * Image index of the piece now at board[ac][ar], row first.
     */
    private byte pieceIndexAt(int ac, int ar) {
        return pieceIndex(board[ac][ar]);
    }

    /**
     * Bỏ chế độ tô màu
     */
    private void clearTargets() {
        // Scans column by column; the order has no effect, since every cell is set to 0.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                targets[j][i] = 0;
            }
        }
    }

    /**
     * Prepares the rook part of a castling move for applyMove. It picks the rook code, its image
     * index and the source and destination squares, and empties the source at once. side 1 and
     * side 2 are the two directions. The branch also depends on turn, read before applyMove
     * replaces it, and on whether the local player is playerSide; when turn equals the local id
     * the rook is on row 7, otherwise on row 0.
     */
    private void setupCastling(byte side) {
        castleInProgress = true;
        // In both directions the rook code is 14 (index 3) on a local move when the local player
        // is playerSide, or on the other player's move when the local player is not playerSide. In
        // the two remaining cases it is 24 (index 9).
        switch (side) {
            // Direction 1, local player is playerSide: (7,7) to (7,5) on a local move, or (0,7) to
            // (0,5) otherwise. Local player is not playerSide: (7,0) to (7,2), or (0,0) to (0,2).
            case (byte) 1: // bên phải
            {
                if (turn == Session.player.id) {                  //nước đi của mình
                    if (Session.player.id == playerSide) // mình đi nước đầu
                    {
                        rookPiece = 14;
                        castleRookPiece = 3;

                        rookFromRow = 7;
                        rookFromCol = 7;
                        rookToRow = 7;
                        rookToCol = 5;
                        board[rookFromRow][rookFromCol] = 0;
                    } else // đi nước thứ hai
                    {
                        rookPiece = 24;
                        castleRookPiece = 9;

                        rookFromRow = 7;
                        rookFromCol = 0;
                        rookToRow = 7;
                        rookToCol = 2;
                        board[rookFromRow][rookFromCol] = 0;
                    }
                } else {     // nước đi của đối
                    if (Session.player.id == playerSide) // mình đi nước đầu
                    {
                        rookPiece = 24;
                        castleRookPiece = 9;

                        rookFromRow = 0;
                        rookFromCol = 7;
                        rookToRow = 0;
                        rookToCol = 5;
                        board[rookFromRow][rookFromCol] = 0;
                    } else // đi nước thứ hai
                    {
                        rookPiece = 14;
                        castleRookPiece = 3;

                        rookFromRow = 0;
                        rookFromCol = 0;
                        rookToRow = 0;
                        rookToCol = 2;
                        board[rookFromRow][rookFromCol] = 0;
                    }
                }
                break;
            }
            // Direction 2, local player is playerSide: (7,0) to (7,3) on a local move, or (0,0) to
            // (0,3) otherwise. Local player is not playerSide: (7,7) to (7,4), or (0,7) to (0,4).
            case (byte) 2: // bên trái
            {
                if (turn == Session.player.id) {                  //nước đi của mình
                    if (Session.player.id == playerSide) // mình đi nước đầu
                    {
                        rookPiece = 14;
                        castleRookPiece = 3;

                        rookFromRow = 7;
                        rookFromCol = 0;
                        rookToRow = 7;
                        rookToCol = 3;
                        board[rookFromRow][rookFromCol] = 0;
                    } else // đi nước thứ hai
                    {
                        rookPiece = 24;
                        castleRookPiece = 9;

                        rookFromRow = 7;
                        rookFromCol = 7;
                        rookToRow = 7;
                        rookToCol = 4;
                        board[rookFromRow][rookFromCol] = 0;
                    }
                } else {     // nước đi của đối
                    if (Session.player.id == playerSide) // mình đi nước đầu
                    {
                        rookPiece = 24;
                        castleRookPiece = 9;

                        rookFromRow = 0;
                        rookFromCol = 0;
                        rookToRow = 0;
                        rookToCol = 3;
                        board[rookFromRow][rookFromCol] = 0;
                    } else // đi nước thứ hai
                    {
                        rookPiece = 14;
                        castleRookPiece = 3;

                        rookFromRow = 0;
                        rookFromCol = 7;
                        rookToRow = 0;
                        rookToCol = 4;
                        board[rookFromRow][rookFromCol] = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * True only when both values are in 0 to 7, so inBounds(-1, 3) and inBounds(7, 8) are false;
     * the jump and diagonal tests call it before indexing board.
     */
    private static boolean inBounds(int x, int y) {
        if (x < 0 || x > 7 || y < 0 || y > 7) {
            return false;
        }
        return true;
    }

    //------------------------------------------------------------------------------//

    public final void beginPromotion(int s) {
        // Marks a promotion as pending for the next applyMove. The hints are cleared and the
        // choice dialog shown only when s is the local id; otherwise only the flag is set, and
        // applyMove takes the piece digit from a nonzero m1 other than 8 or 9.
        promoting = true;
        if (s == Session.player.id) {
            boardView.clearHints();
            // the promoting player picks the new piece (PromotionClickListener → sendPromotion)
            boardView.showPromotionDialog();
        }
    }

    // gửi quân được phong
    public final void sendPromotion(byte p) {
        // Stores the choice as p + 2 and sends it with the game kind and slot; applyMove later
        // adds 10 or 20 to this digit. For p = 3 the stored digit is 5, which a 1x promotion
        // writes as 15.
        promotion = p + 2;
        CoVuaCommandSender.sendByteByteIntEight(match.kind, match.slot, promotion);
    }

    //------------------------------------------------------------------------------//
    // Được gọi khi chạm vào một ô của bàn cờ (x: hàng, y: cột)
    public final void onSquareTouched(int x, int y) {
        // x is the row and y the column. Only values of 8 or more are rejected, so callers must
        // not pass negative values.
        if (x >= 8 || y >= 8) {
            return;
        }

        // The cursor is updated before the state tests, so it moves even when the tap is then
        // ignored.
        cursorCol = y;
        cursorRow = x;

        // No input is taken after a move has been sent or while one is being applied.
        if (!moveSent && !moveInProgress) {
            // First tap: the group that may be picked follows turn, 1x pieces when turn equals
            // playerSide and 2x pieces otherwise. generateMoves receives turn, so its side number
            // matches that group.
            if (!pieceSelected) // Nếu không chọn quân cờ
            {
                if (turn == playerSide) // nếu đã tới lượt chơi
                {
                    if (board[cursorRow][cursorCol] / 10 == 1) // nếu chọn vào ô = quân trên
                    {
                        selectedCol = cursorCol;  // gán lưu chỉ số cột
                        selectedRow = cursorRow;  // gán lưu chỉ số hàng
                        pieceSelected = true;
                        generateMoves(cursorRow, cursorCol, turn);
                    }
                } else                         // nếu chưa tới lượt chơi
                {
                    if (board[cursorRow][cursorCol] / 10 == 2) // nếu chọn vào ô = quân dưới
                    {
                        selectedCol = cursorCol;  // gán lưu chỉ số cột
                        selectedRow = cursorRow;  // gán lưu chỉ số hàng
                        pieceSelected = true;
                        generateMoves(cursorRow, cursorCol, turn);
                    }
                }
            } else               // Nếu đang chọn quân cờ
            {
                // With a piece already selected, tapping another piece of the same group moves the
                // selection and regenerates targets without sending anything.
                if (turn == playerSide) // nếu đến lượt chơi
                {
                    if (board[cursorRow][cursorCol] / 10 == 1)  // nếu chọn đúng quân đang tới lượt
                    {
                        selectedCol = cursorCol;  // gán lưu chỉ số cột
                        selectedRow = cursorRow;  // gán lưu chỉ số hàng
                        generateMoves(cursorRow, cursorCol, turn);
                        return;
                    }
                } else                        // nếu chưa đến lượt chơi
                {
                    if (board[cursorRow][cursorCol] / 10 == 2)  // nếu chọn đúng quân đang tới lượt
                    {
                        selectedCol = cursorCol;  // gán lưu chỉ số cột
                        selectedRow = cursorRow;  // gán lưu chỉ số hàng
                        generateMoves(cursorRow, cursorCol, turn);
                        return;
                    }
                }
                /************************/
                pieceSelected = false;
                if (targets[cursorRow][cursorCol] == 1) {
                    clearTargets();

                    moveCodes = new byte[2]; // mảng hành động

                    // Each square is packed as tens * 10 + ones. Flipped: tens is the column and
                    // ones is 7 - row, so (row 6, col 4) to (row 4, col 4) sends 41 and 43. Not
                    // flipped: tens is 7 - column and ones is the row, so the same move sends 36
                    // and 34.
                    if (flipped == true) {
                        moveCodes[0] = (byte) (selectedCol * 10 + (7 - selectedRow));
                        moveCodes[1] = (byte) (cursorCol * 10 + (7 - cursorRow));
                    } else {
                        moveCodes[0] = (byte) ((7 - selectedCol) * 10 + selectedRow);
                        moveCodes[1] = (byte) ((7 - cursorCol) * 10 + cursorRow);
                    }

                    // This method does not change board; pieces are moved only by applyMove.
                    CoVuaCommandSender.sendFourBytesTrace(match.kind, match.slot, moveCodes[0], moveCodes[1]);


                    // moveSent blocks every later tap, so no second move can be sent until
                    // moveSent is false again.
                    moveSent = true;
                } else {
                    clearTargets();
                }
            }
        }
    }
/********************************************************************************************/

    public final void applyMove(byte m1, int from, byte m3, byte m4, int m5) {
        // Applies one move message. A nonzero m1 carries extra data: 8 or 9 means castling in
        // direction 1 or 2, and any other value is a promotion digit. from is the mover's id, m3
        // and m4 the packed source and destination, m5 the id whose turn follows. locateKings runs
        // first, so earlier check highlights are cleared before the board changes.
        locateKings();
        // Castling is set up before turn is replaced from m5, so setupCastling sees the turn value
        // from before this message.
        if (m1 == 8) {
            setupCastling((byte) 1);
        } else if (m1 == 9) {
            setupCastling((byte) 2);
        } else if (m1 != 0) {
            promotion = m1;
        }
        // When the mover and the next turn are the same id, the method returns here, after the m1
        // handling above has already run.
        if (from == m5) {
            return;
        }
        int orgCol, orgRow, desCol, desRow;
        // Each code is split into its tens and ones digits: orgCol and desCol get the ones digit,
        // orgRow and desRow the tens digit. For m3 = 36, orgCol = 6 and orgRow = 3.
        turn = m5;
        orgCol = m3 % 10;
        orgRow = (m3 - orgCol) / 10;
        desCol = m4 % 10;
        desRow = (m4 - desCol) / 10;

        // Four decodings follow, chosen by whether the mover is local and whether the mover is
        // playerSide. One form maps row = 7 - ones and column = tens: m3 = 41 gives board[6][4].
        // The other maps row = ones and column = 7 - tens: m3 = 36 also gives board[6][4].
        if (from == Session.player.id)                  //nước đi của mình
        {
            if (from == playerSide) // mình đi nước đầu
            {
                // Local move, local player is playerSide: row = 7 - ones, column = tens.
                // movedPiece and the code to write are both read before the source square is
                // cleared.
                moveInProgress = true;

                fromRow = (byte) (7 - orgCol);
                fromCol = (byte) orgRow;

                toRow = (byte) (7 - desCol);
                toCol = (byte) desRow;

                movedPiece = pieceIndexAt(7 - orgCol, orgRow);

                capturedPiece = board[7 - orgCol][orgRow];
                board[7 - orgCol][orgRow] = 0;
                // The mover is playerSide, so a promotion writes promotion + 10, a 1x code.
                if (promoting) {
                    capturedPiece = (byte) (promotion + 10);
                }

                /********************************************/
                if (7 - orgCol == 7 && orgRow == 4) {
                    rookMovedC = true; // xe nhap thanh da xoa
                } else if (7 - orgCol == 7 && orgRow == 0) {
                    rookMovedB = true; // xe nhap thanh da xoa
                } else if (7 - orgCol == 7 && orgRow == 7) {
                    rookMovedA = true; // xe nhap thanh da xoa
                }
            } else // đi nước thứ hai
            {
                // Local move, local player is not playerSide: row = ones, column = 7 - tens, and a
                // promotion writes a 2x code.
                moveInProgress = true;
                fromRow = (byte) orgCol;
                fromCol = (byte) (7 - orgRow);
                toRow = (byte) desCol;
                toCol = (byte) (7 - desRow);
                movedPiece = pieceIndexAt(orgCol, 7 - orgRow);

                capturedPiece = board[orgCol][7 - orgRow];
                board[orgCol][7 - orgRow] = 0;
                if (promoting) {
                    capturedPiece = (byte) (promotion + 20);
                }

                /*******************************************/
                if (orgCol == 7 && 7 - orgRow == 3) {
                    rookMovedC = true; // xe nhap thanh da xoa
                } else if (orgCol == 7 && 7 - orgRow == 0) {
                    rookMovedA = true; // xe nhap thanh da xoa
                } else if (orgCol == 7 && 7 - orgRow == 7) {
                    rookMovedB = true; // xe nhap thanh da xoa
                }

            }
        } else {     // nước đi của đối
            // Other player's move, with that player as playerSide: decoded as row = ones, column =
            // 7 - tens, and a promotion gives a 1x code. Castling flags are never set for the
            // other player's moves.
            if (from == playerSide) // mình đi nước đầu
            {
                moveInProgress = true;
                fromRow = (byte) orgCol;
                fromCol = (byte) (7 - orgRow);
                toRow = (byte) desCol;
                toCol = (byte) (7 - desRow);
                movedPiece = pieceIndexAt(orgCol, 7 - orgRow);

                capturedPiece = board[orgCol][7 - orgRow];
                board[orgCol][7 - orgRow] = 0;
                if (promoting) {
                    capturedPiece = (byte) (promotion + 10);
                }
            } else // đi nước thứ hai
            {
                // Other player's move, mover not playerSide: row = 7 - ones, column = tens, and a
                // promotion gives a 2x code.
                moveInProgress = true;
                fromRow = (byte) (7 - orgCol);
                fromCol = (byte) orgRow;
                toRow = (byte) (7 - desCol);
                toCol = (byte) desRow;
                movedPiece = pieceIndexAt(7 - orgCol, orgRow);

                capturedPiece = board[7 - orgCol][orgRow];
                board[7 - orgCol][orgRow] = 0;
                if (promoting) {
                    capturedPiece = (byte) (promotion + 20);
                }
            }
        }
        // ---------- Mix Chess Animation Nuoc Di ---------------
        if (moveInProgress && movedPiece >= 0) {
            if (from != Session.player.id) { // animation
                boardView.animateMove(movedPiece, fromRow, fromCol, toRow, toCol);
            }
            if (promoting) {
                boardView.putPiece(pieceIndex(capturedPiece), toRow, toCol);
            }
            board[(byte) toRow][(byte) toCol] = capturedPiece;

            moveInProgress = false;
            capturedPiece = 0;
            movedPiece = -1;

            // cập nhật lại vị trí vua bị chiếu
            if (hasPendingMove) {
                findKing(pendingSide);
            }
        }
        // Rook part of castling, run after the king has been placed. The rook is animated whoever
        // moved, unlike the king move above.
        if (castleInProgress && castleRookPiece >= 0) {
            boardView.animateMove(castleRookPiece, rookFromRow, rookFromCol, rookToRow, rookToCol);
            if (promoting) {
                boardView.putPiece(pieceIndex(capturedPiece), toRow, toCol);
            }
            // The rook code lands on its destination; setupCastling emptied its source square
            // earlier.
            board[rookToRow][rookToCol] = rookPiece;

            rookPiece = 0;
            castleRookPiece = -1;
            castleInProgress = false;
        }
        // promoting is cleared only when the method reaches this point; the early return above
        // leaves it set.
        if (promoting) {
            promoting = false;
        }
        //----------Mix Chess Animation Nuoc Di ---------------
    }

    /**
     * Replaces the stored list reference; generateMoves later clears and refills whatever list is
     * stored here, and replaces a null one.
     */
    public final void setLegalMoves(ArrayList m) {
        legalMoves = m;
    }

    /**
     * Marks the king of side c as in check: 1 means the 26 king and 0 the 16 king. findKing sets
     * the matching inCheck flag and refreshes the king square, and it also sets hasPendingMove
     * back to false and pendingSide to -1, so the pending state set on the first two lines is
     * already cleared after this call. The view then gets the king square with the flag true. For
     * any other c, only the pending fields change.
     */
    public final void highlightCheck(byte c) {

        hasPendingMove = true;
        pendingSide = c;
        findKing(c);
        if (c == 1) {
            boardView.toggleSelection(kingRow1, kingCol1, inCheck1);
        }
        if (c == 0) {
            boardView.toggleSelection(kingRow0, kingCol0, inCheck0);
        }
    }


    /**
     * Like locateKings but for one side and without notifying the view: it sets inCheck for side c
     * and rescans for that king code, keeping the old square if none is found. The pending check
     * state is cleared first on every call.
     */
    private void findKing(byte c) {
        hasPendingMove = false;
        pendingSide = -1;
        if (c == 1) {
            inCheck1 = true;
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    if (board[j][i] == 26) {
                        kingCol1 = (byte) i;
                        kingRow1 = (byte) j;
                        break;
                    }
                }
            }
        }

        if (c == 0) {
            inCheck0 = true;
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    if (board[j][i] == 16) {
                        kingCol0 = (byte) i;
                        kingRow0 = (byte) j;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Tells whether square (7, x) on the bottom row can be reached by the group opposite to p: p
     * equal to playerSide scans pieces of 20 and up, and p equal to opponentSide scans codes below
     * 20. Empty squares fall through, since 0 matches no case. Every square is visited column by
     * column, and the first hit returns true. The tests repeat the generateMoves patterns but
     * count only a step or walk that lands on (7, x). Kings have no case, so a king next to the
     * square is not counted.
     */
    private boolean isSquareAttacked(int x, int p) {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                // color is 1 in this block, so a square holding a 2x piece blocks, and any other
                // square, including an occupied (7, x), can be reached.
                if (p == playerSide && board[j][i] >= 20) {
                    switch (board[j][i] % 10) {
                        case 1:                                                                                //  x:0->y max  y:0-->x max
                            // kiểm tra ăn chéo phải
                            int color1 = (p == playerSide) ? 1 : 0;
                            boolean success1 = false;
                            // A pawn on row 6 counts as attacking both diagonal squares of row 7.
                            // For example, a 2x pawn at (6,3) makes columns 2 and 4 attacked. This
                            // test returns before the step tests below.
                            if (j + 1 == 7 && (i - 1 == x || i + 1 == x)) {
                                return true;
                            }
                            // Repeats the pawn steps of generateMoves; a hit is recorded only when
                            // a step lands on (7, x).
                            pawnMoves:
                            {
                                if (inBounds(j - 1, i - 1)) {
                                    if (color1 == 0) {
                                        if (board[j - 1][i - 1] < 20 && board[j - 1][i - 1] >= 10) {
                                            if (j - 1 == 7 && i - 1 == x) {
                                                success1 = true;
                                                break pawnMoves;
                                            }
                                        }
                                    } else if (board[j - 1][i - 1] >= 20) {
                                        if (j - 1 == 7 && i - 1 == x) {
                                            success1 = true;
                                            break pawnMoves;
                                        }
                                    }
                                }
                                // kiểm tra ăn chéo trái
                                if (inBounds(j - 1, i + 1)) {
                                    if (color1 == 1) {
                                        if (board[j - 1][i + 1] < 20 && board[j - 1][i + 1] >= 10) {
                                            if (j - 1 == 7 && i + 1 == x) {
                                                success1 = true;
                                                break pawnMoves;
                                            }
                                        }
                                    } else if (board[j - 1][i + 1] >= 20) {
                                        if (j - 1 == 7 && i + 1 == x) {
                                            success1 = true;
                                            break pawnMoves;
                                        }
                                    }
                                }
                                // kiểm tra đi 2 ô
                                if (j == 6) {
                                    if (board[j - 1][i] == 0 && board[j - 2][i] == 0) {
                                        if (j - 2 == 7 && i == x) {
                                            success1 = true;
                                            break pawnMoves;
                                        }
                                    }
                                }

                                // kiểm tra đi 1 ô

                                if (inBounds(j - 1, i)) {
                                    if (board[j - 1][i] == 0) {
                                        if (j - 1 == 7 && i == x) {
                                            success1 = true;
                                            break pawnMoves;
                                        }
                                    }
                                }
                            }
                            if (success1) {
                                return true;
                            }
                            break;
                        case 2: // -------------------- mã ----------------------------------
                            // Each of the eight jumps counts when it lands on (7, x) and that
                            // square does not hold a piece of the scanned group. For example, a 2x
                            // knight at (5,5) reaches (7,6) and (7,4), so x = 4 or x = 6 returns
                            // true.
                            int color = (p == playerSide) ? 1 : 0;
                            boolean success = false;
                            calculateJumps:
                            {
                                if (inBounds(j + 1, i + 2)) // y++ x+2
                                {
                                    if (board[j + 1][i + 2] / 10 - 1 != color) {
                                        if (j + 1 == 7 && i + 2 == x) {
                                            success = true;
                                            break calculateJumps;
                                        }
                                    }
                                }
                                if (inBounds(j + 2, i + 1)) // y+2 x++
                                {
                                    if (board[j + 2][i + 1] / 10 - 1 != color) {
                                        if (j + 2 == 7 && i + 1 == x) {
                                            success = true;
                                            break calculateJumps;
                                        }
                                    }
                                }
                                if (inBounds(j + 1, i - 2)) //y++ x-2
                                {
                                    if (board[j + 1][i - 2] / 10 - 1 != color) {
                                        if (j + 1 == 7 && i - 2 == x) {
                                            success = true;
                                            break calculateJumps;
                                        }
                                    }
                                }
                                if (inBounds(j + 2, i - 1)) //y+2 x--
                                {
                                    if (board[j + 2][i - 1] / 10 - 1 != color) {
                                        if (j + 2 == 7 && i - 1 == x) {
                                            success = true;
                                            break calculateJumps;
                                        }
                                    }
                                }
                                if (inBounds(j - 1, i + 2)) // y-- x+2
                                {
                                    if (board[j - 1][i + 2] / 10 - 1 != color) {
                                        if (j - 1 == 7 && i + 2 == x) {
                                            success = true;
                                            break calculateJumps;
                                        }
                                    }
                                }
                                if (inBounds(j - 2, i + 1)) //y-2 x++
                                {
                                    if (board[j - 2][i + 1] / 10 - 1 != color) {
                                        if (j - 2 == 7 && i + 1 == x) {
                                            success = true;
                                            break calculateJumps;
                                        }
                                    }
                                }
                                if (inBounds(j - 1, i - 2)) //y-- x-2
                                {
                                    if (board[j - 1][i - 2] / 10 - 1 != color) {
                                        if (j - 1 == 7 && i - 2 == x) {
                                            success = true;
                                            break calculateJumps;
                                        }
                                    }
                                }
                                if (inBounds(j - 2, i - 1)) //y-2 x--
                                {
                                    if (board[j - 2][i - 1] / 10 - 1 != color) {
                                        if (j - 2 == 7 && i - 1 == x) {
                                            success = true;
                                            break calculateJumps;
                                        }
                                    }
                                }
                            }
                            if (success) {
                                return true;
                            }
                            break;
                        //------------------ tượng ---------------------------------------------//
                        case 3:
                            int color2 = (p == playerSide) ? 1 : 0;
                            boolean success2 = false;
                            // Diagonal walks stop at the first occupied square, so a piece in
                            // between hides (7, x). For example, a 2x bishop at (4,1) walking down
                            // and right passes (5,2) and (6,3) to reach (7,4), and returns true
                            // for x = 4 when those two squares are empty.
                            diagonal_moves:
                            {
                                //vị trí chéo phải
                                for (int k = j + 1, l = i + 1; inBounds(k, l); k++, l++) {
                                    if (board[k][l] == 0) {
                                        if (k == 7 && l == x) {
                                            success2 = true;
                                            break diagonal_moves;
                                        }
                                    } else {
                                        if (board[k][l] / 10 - 1 != color2) {
                                            if (k == 7 && l == x) {
                                                success2 = true;
                                                break diagonal_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí chéo trái
                                for (int k = j - 1, l = i + 1; inBounds(k, l); k--, l++) {
                                    if (board[k][l] == 0) {
                                        if (k == 7 && l == x) {
                                            success2 = true;
                                            break diagonal_moves;
                                        }
                                    } else {
                                        if (board[k][l] / 10 - 1 != color2) {
                                            if (k == 7 && l == x) {
                                                success2 = true;
                                                break diagonal_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí chéo phải phía dưới
                                for (int k = j + 1, l = i - 1; inBounds(k, l); k++, l--) {
                                    if (board[k][l] == 0) {
                                        if (k == 7 && l == x) {
                                            success2 = true;
                                            break diagonal_moves;
                                        }
                                    } else {
                                        if (board[k][l] / 10 - 1 != color2) {
                                            if (k == 7 && l == x) {
                                                success2 = true;
                                                break diagonal_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí chéo trái phía dưới
                                for (int k = j - 1, l = i - 1; inBounds(k, l); k--, l--) {
                                    if (board[k][l] == 0) {
                                        if (k == 7 && l == x) {
                                            success2 = true;
                                            break diagonal_moves;
                                        }
                                    } else {
                                        if (board[k][l] / 10 - 1 != color2) {
                                            if (k == 7 && l == x) {
                                                success2 = true;
                                                break diagonal_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            if (success2) {
                                return true;
                            }
                            break;
                        //--------------------xe------------------------
                        case 4:
                            int color3 = (p == playerSide) ? 1 : 0;
                            boolean success3 = false;
                            // For example, a 2x rook at (2,5) with rows 3 to 6 of column 5 empty
                            // reaches (7,5) on the downward walk, so x = 5 returns true. A rook
                            // already on row 7 reaches row-7 squares along the left and right
                            // walks.
                            sides:
                            {
                                //vị trí sau
                                for (int k = j + 1; k < 8; k++) {
                                    if (board[k][i] == 0) {
                                        if (k == 7 && i == x) {
                                            success3 = true;
                                            break sides;
                                        }
                                    } else {
                                        if (board[k][i] / 10 - 1 != color3) {
                                            if (k == 7 && i == x) {
                                                success3 = true;
                                                break sides;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí trước
                                for (int k = j - 1; k >= 0; k--) {
                                    if (board[k][i] == 0) {
                                        if (k == 7 && i == x) {
                                            success3 = true;
                                            break sides;
                                        }
                                    } else {
                                        if (board[k][i] / 10 - 1 != color3) {
                                            if (k == 7 && i == x) {
                                                success3 = true;
                                                break sides;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí trái
                                for (int k = i - 1; k >= 0; k--) {
                                    if (board[j][k] == 0) {
                                        if (j == 7 && k == x) {
                                            success3 = true;
                                            break sides;
                                        }
                                    } else {
                                        if (board[j][k] / 10 - 1 != color3) {
                                            if (j == 7 && k == x) {
                                                success3 = true;
                                                break sides;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí phải
                                for (int k = i + 1; k < 8; k++) {
                                    if (board[j][k] == 0) {
                                        if (j == 7 && k == x) {
                                            success3 = true;
                                            break sides;
                                        }
                                    } else {
                                        if (board[j][k] / 10 - 1 != color3) {
                                            if (j == 7 && k == x) {
                                                success3 = true;
                                                break sides;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            if (success3) {
                                return true;
                            }
                            break;
                        //-------------------- hậu -------------------------------------------//
                        case 5:
                            int color4 = (p == playerSide) ? 1 : 0;
                            boolean success4 = false;
                            // Combines the bishop and rook walks with the same stopping rule; for
                            // example, a 2x queen at (3,7) reaches (7,3) along the down-left
                            // diagonal when (4,6), (5,5) and (6,4) are empty.
                            queen_moves:
                            {
                                //vị trí chéo phải
                                for (int k = j + 1, l = i + 1; inBounds(k, l); k++, l++) {
                                    if (board[k][l] == 0) {
                                        if (k == 7 && l == x) {
                                            success4 = true;
                                            break queen_moves;
                                        }
                                    } else {
                                        if (board[k][l] / 10 - 1 != color4) {
                                            if (k == 7 && l == x) {
                                                success4 = true;
                                                break queen_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí chéo trái
                                for (int k = j - 1, l = i + 1; inBounds(k, l); k--, l++) {
                                    if (board[k][l] == 0) {
                                        if (k == 7 && l == x) {
                                            success4 = true;
                                            break queen_moves;
                                        }
                                    } else {
                                        if (board[k][l] / 10 - 1 != color4) {
                                            if (k == 7 && l == x) {
                                                success4 = true;
                                                break queen_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí chéo phải phía dưới
                                for (int k = j + 1, l = i - 1; inBounds(k, l); k++, l--) {
                                    if (board[k][l] == 0) {
                                        if (k == 7 && l == x) {
                                            success4 = true;
                                            break queen_moves;
                                        }
                                    } else {
                                        if (board[k][l] / 10 - 1 != color4) {
                                            if (k == 7 && l == x) {
                                                success4 = true;
                                                break queen_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí chéo trái phía dưới
                                for (int k = j - 1, l = i - 1; inBounds(k, l); k--, l--) {
                                    if (board[k][l] == 0) {
                                        if (k == 7 && l == x) {
                                            success4 = true;
                                            break queen_moves;
                                        }
                                    } else {
                                        if (board[k][l] / 10 - 1 != color4) {
                                            if (k == 7 && l == x) {
                                                success4 = true;
                                                break queen_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí sau
                                for (int k = j + 1; k < 8; k++) {
                                    if (board[k][i] == 0) {
                                        if (k == 7 && i == x) {
                                            success4 = true;
                                            break queen_moves;
                                        }
                                    } else {
                                        if (board[k][i] / 10 - 1 != color4) {
                                            if (k == 7 && i == x) {
                                                success4 = true;
                                                break queen_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí trước
                                for (int k = j - 1; k >= 0; k--) {
                                    if (board[k][i] == 0) {
                                        if (k == 7 && i == x) {
                                            success4 = true;
                                            break queen_moves;
                                        }
                                    } else {
                                        if (board[k][i] / 10 - 1 != color4) {
                                            if (k == 7 && i == x) {
                                                success4 = true;
                                                break queen_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí trái
                                for (int k = i - 1; k >= 0; k--) {
                                    if (board[j][k] == 0) {
                                        if (j == 7 && k == x) {
                                            success4 = true;
                                            break queen_moves;
                                        }
                                    } else {
                                        if (board[j][k] / 10 - 1 != color4) {
                                            if (j == 7 && k == x) {
                                                success4 = true;
                                                break queen_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí phải
                                for (int k = i + 1; k < 8; k++) {
                                    if (board[j][k] == 0) {
                                        if (j == 7 && k == x) {
                                            success4 = true;
                                            break queen_moves;
                                        }
                                    } else {
                                        if (board[j][k] / 10 - 1 != color4) {
                                            if (j == 7 && k == x) {
                                                success4 = true;
                                                break queen_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            if (success4) {
                                return true;
                            }
                            break;
                    }
                }
                // Same tests when p equals opponentSide, scanning codes below 20. Whenever
                // playerSide and opponentSide differ, color is 0 here, so 1x pieces block and
                // empty squares or 2x pieces can be reached.
                if (p == opponentSide && board[j][i] < 20) {
                    switch (board[j][i] % 10) {
                        case 1:                                                                                //  x:0->y max  y:0-->x max
                            // kiểm tra ăn chéo phải
                            int color1 = (p == playerSide) ? 1 : 0;
                            boolean success1 = false;
                            // As in the first block, a pawn on row 6 attacks both diagonal squares
                            // of row 7; for example, a 1x pawn at (6,0) makes only column 1
                            // attacked.
                            if (j + 1 == 7 && (i - 1 == x || i + 1 == x)) {
                                return true;
                            }
                            pawnMoves:
                            {
                                if (inBounds(j - 1, i - 1)) {
                                    if (color1 == 0) {
                                        if (board[j - 1][i - 1] < 20 && board[j - 1][i - 1] >= 10) {
                                            if (j - 1 == 7 && i - 1 == x) {
                                                success1 = true;
                                                break pawnMoves;
                                            }
                                        }
                                    } else if (board[j - 1][i - 1] >= 20) {
                                        if (j - 1 == 7 && i - 1 == x) {
                                            success1 = true;
                                            break pawnMoves;
                                        }
                                    }
                                }
                                // kiểm tra ăn chéo trái
                                if (inBounds(j - 1, i + 1)) {
                                    if (color1 == 1) {
                                        if (board[j - 1][i + 1] < 20 && board[j - 1][i + 1] >= 10) {
                                            if (j - 1 == 7 && i + 1 == x) {
                                                success1 = true;
                                                break pawnMoves;
                                            }
                                        }
                                    } else if (board[j - 1][i + 1] >= 20) {
                                        if (j - 1 == 7 && i + 1 == x) {
                                            success1 = true;
                                            break pawnMoves;
                                        }
                                    }
                                }
                                // kiểm tra đi 2 ô
                                if (j == 6) {
                                    if (board[j - 1][i] == 0 && board[j - 2][i] == 0) {
                                        if (j - 2 == 7 && i == x) {
                                            success1 = true;
                                            break pawnMoves;
                                        }
                                    }
                                }

                                // kiểm tra đi 1 ô

                                if (inBounds(j - 1, i)) {
                                    if (board[j - 1][i] == 0) {
                                        if (j - 1 == 7 && i == x) {
                                            success1 = true;
                                            break pawnMoves;
                                        }
                                    }
                                }
                            }
                            if (success1) {
                                return true;
                            }
                            break;
                        case 2: // -------------------- mã ----------------------------------
                            // For example, a 1x knight at (6,2) reaches row 7 at columns 4 and 0
                            // through the j + 1 jumps with i + 2 and i - 2; the j + 2 jumps leave
                            // the board.
                            int color = (p == playerSide) ? 1 : 0;
                            boolean success = false;
                            calculateJumps:
                            {
                                if (inBounds(j + 1, i + 2)) // y++ x+2
                                {
                                    if (board[j + 1][i + 2] / 10 - 1 != color) {
                                        if (j + 1 == 7 && i + 2 == x) {
                                            success = true;
                                            break calculateJumps;
                                        }
                                    }
                                }
                                if (inBounds(j + 2, i + 1)) // y+2 x++
                                {
                                    if (board[j + 2][i + 1] / 10 - 1 != color) {
                                        if (j + 2 == 7 && i + 1 == x) {
                                            success = true;
                                            break calculateJumps;
                                        }
                                    }
                                }
                                if (inBounds(j + 1, i - 2)) //y++ x-2
                                {
                                    if (board[j + 1][i - 2] / 10 - 1 != color) {
                                        if (j + 1 == 7 && i - 2 == x) {
                                            success = true;
                                            break calculateJumps;
                                        }
                                    }
                                }
                                if (inBounds(j + 2, i - 1)) //y+2 x--
                                {
                                    if (board[j + 2][i - 1] / 10 - 1 != color) {
                                        if (j + 2 == 7 && i - 1 == x) {
                                            success = true;
                                            break calculateJumps;
                                        }
                                    }
                                }
                                if (inBounds(j - 1, i + 2)) // y-- x+2
                                {
                                    if (board[j - 1][i + 2] / 10 - 1 != color) {
                                        if (j - 1 == 7 && i + 2 == x) {
                                            success = true;
                                            break calculateJumps;
                                        }
                                    }
                                }
                                if (inBounds(j - 2, i + 1)) //y-2 x++
                                {
                                    if (board[j - 2][i + 1] / 10 - 1 != color) {
                                        if (j - 2 == 7 && i + 1 == x) {
                                            success = true;
                                            break calculateJumps;
                                        }
                                    }
                                }
                                if (inBounds(j - 1, i - 2)) //y-- x-2
                                {
                                    if (board[j - 1][i - 2] / 10 - 1 != color) {
                                        if (j - 1 == 7 && i - 2 == x) {
                                            success = true;
                                            break calculateJumps;
                                        }
                                    }
                                }
                                if (inBounds(j - 2, i - 1)) //y-2 x--
                                {
                                    if (board[j - 2][i - 1] / 10 - 1 != color) {
                                        if (j - 2 == 7 && i - 1 == x) {
                                            success = true;
                                            break calculateJumps;
                                        }
                                    }
                                }
                            }
                            if (success) {
                                return true;
                            }
                            break;
                        //------------------ tượng ---------------------------------------------//
                        case 3:
                            int color2 = (p == playerSide) ? 1 : 0;
                            boolean success2 = false;
                            // For example, a 1x bishop at (5,5) reaches (7,3) on the down-left
                            // walk when (6,4) is empty, and (7,7) on the down-right walk when
                            // (6,6) is empty.
                            diagonal_moves:
                            {
                                //vị trí chéo phải
                                for (int k = j + 1, l = i + 1; inBounds(k, l); k++, l++) {
                                    if (board[k][l] == 0) {
                                        if (k == 7 && l == x) {
                                            success2 = true;
                                            break diagonal_moves;
                                        }
                                    } else {
                                        if (board[k][l] / 10 - 1 != color2) {
                                            if (k == 7 && l == x) {
                                                success2 = true;
                                                break diagonal_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí chéo trái
                                for (int k = j - 1, l = i + 1; inBounds(k, l); k--, l++) {
                                    if (board[k][l] == 0) {
                                        if (k == 7 && l == x) {
                                            success2 = true;
                                            break diagonal_moves;
                                        }
                                    } else {
                                        if (board[k][l] / 10 - 1 != color2) {
                                            if (k == 7 && l == x) {
                                                success2 = true;
                                                break diagonal_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí chéo phải phía dưới
                                for (int k = j + 1, l = i - 1; inBounds(k, l); k++, l--) {
                                    if (board[k][l] == 0) {
                                        if (k == 7 && l == x) {
                                            success2 = true;
                                            break diagonal_moves;
                                        }
                                    } else {
                                        if (board[k][l] / 10 - 1 != color2) {
                                            if (k == 7 && l == x) {
                                                success2 = true;
                                                break diagonal_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí chéo trái phía dưới
                                for (int k = j - 1, l = i - 1; inBounds(k, l); k--, l--) {
                                    if (board[k][l] == 0) {
                                        if (k == 7 && l == x) {
                                            success2 = true;
                                            break diagonal_moves;
                                        }
                                    } else {
                                        if (board[k][l] / 10 - 1 != color2) {
                                            if (k == 7 && l == x) {
                                                success2 = true;
                                                break diagonal_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            if (success2) {
                                return true;
                            }
                            break;
                        //--------------------xe------------------------
                        case 4:
                            int color3 = (p == playerSide) ? 1 : 0;
                            boolean success3 = false;
                            // For example, a 1x rook at (7,0) reaches x = 1, 2 and so on along the
                            // right-hand walk until the first occupied square, which also counts
                            // unless it holds a 1x piece.
                            sides:
                            {
                                //vị trí sau
                                for (int k = j + 1; k < 8; k++) {
                                    if (board[k][i] == 0) {
                                        if (k == 7 && i == x) {
                                            success3 = true;
                                            break sides;
                                        }
                                    } else {
                                        if (board[k][i] / 10 - 1 != color3) {
                                            if (k == 7 && i == x) {
                                                success3 = true;
                                                break sides;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí trước
                                for (int k = j - 1; k >= 0; k--) {
                                    if (board[k][i] == 0) {
                                        if (k == 7 && i == x) {
                                            success3 = true;
                                            break sides;
                                        }
                                    } else {
                                        if (board[k][i] / 10 - 1 != color3) {
                                            if (k == 7 && i == x) {
                                                success3 = true;
                                                break sides;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí trái
                                for (int k = i - 1; k >= 0; k--) {
                                    if (board[j][k] == 0) {
                                        if (j == 7 && k == x) {
                                            success3 = true;
                                            break sides;
                                        }
                                    } else {
                                        if (board[j][k] / 10 - 1 != color3) {
                                            if (j == 7 && k == x) {
                                                success3 = true;
                                                break sides;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí phải
                                for (int k = i + 1; k < 8; k++) {
                                    if (board[j][k] == 0) {
                                        if (j == 7 && k == x) {
                                            success3 = true;
                                            break sides;
                                        }
                                    } else {
                                        if (board[j][k] / 10 - 1 != color3) {
                                            if (j == 7 && k == x) {
                                                success3 = true;
                                                break sides;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            if (success3) {
                                return true;
                            }
                            break;
                        //-------------------- hậu -------------------------------------------//
                        case 5:
                            int color4 = (p == playerSide) ? 1 : 0;
                            boolean success4 = false;
                            // Same eight walks as the first queen block, for queens with codes
                            // below 20.
                            queen_moves:
                            {
                                //vị trí chéo phải
                                for (int k = j + 1, l = i + 1; inBounds(k, l); k++, l++) {
                                    if (board[k][l] == 0) {
                                        if (k == 7 && l == x) {
                                            success4 = true;
                                            break queen_moves;
                                        }
                                    } else {
                                        if (board[k][l] / 10 - 1 != color4) {
                                            if (k == 7 && l == x) {
                                                success4 = true;
                                                break queen_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí chéo trái
                                for (int k = j - 1, l = i + 1; inBounds(k, l); k--, l++) {
                                    if (board[k][l] == 0) {
                                        if (k == 7 && l == x) {
                                            success4 = true;
                                            break queen_moves;
                                        }
                                    } else {
                                        if (board[k][l] / 10 - 1 != color4) {
                                            if (k == 7 && l == x) {
                                                success4 = true;
                                                break queen_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí chéo phải phía dưới
                                for (int k = j + 1, l = i - 1; inBounds(k, l); k++, l--) {
                                    if (board[k][l] == 0) {
                                        if (k == 7 && l == x) {
                                            success4 = true;
                                            break queen_moves;
                                        }
                                    } else {
                                        if (board[k][l] / 10 - 1 != color4) {
                                            if (k == 7 && l == x) {
                                                success4 = true;
                                                break queen_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí chéo trái phía dưới
                                for (int k = j - 1, l = i - 1; inBounds(k, l); k--, l--) {
                                    if (board[k][l] == 0) {
                                        if (k == 7 && l == x) {
                                            success4 = true;
                                            break queen_moves;
                                        }
                                    } else {
                                        if (board[k][l] / 10 - 1 != color4) {
                                            if (k == 7 && l == x) {
                                                success4 = true;
                                                break queen_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí sau
                                for (int k = j + 1; k < 8; k++) {
                                    if (board[k][i] == 0) {
                                        if (k == 7 && i == x) {
                                            success4 = true;
                                            break queen_moves;
                                        }
                                    } else {
                                        if (board[k][i] / 10 - 1 != color4) {
                                            if (k == 7 && i == x) {
                                                success4 = true;
                                                break queen_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí trước
                                for (int k = j - 1; k >= 0; k--) {
                                    if (board[k][i] == 0) {
                                        if (k == 7 && i == x) {
                                            success4 = true;
                                            break queen_moves;
                                        }
                                    } else {
                                        if (board[k][i] / 10 - 1 != color4) {
                                            if (k == 7 && i == x) {
                                                success4 = true;
                                                break queen_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí trái
                                for (int k = i - 1; k >= 0; k--) {
                                    if (board[j][k] == 0) {
                                        if (j == 7 && k == x) {
                                            success4 = true;
                                            break queen_moves;
                                        }
                                    } else {
                                        if (board[j][k] / 10 - 1 != color4) {
                                            if (j == 7 && k == x) {
                                                success4 = true;
                                                break queen_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                                //vị trí phải
                                for (int k = i + 1; k < 8; k++) {
                                    if (board[j][k] == 0) {
                                        if (j == 7 && k == x) {
                                            success4 = true;
                                            break queen_moves;
                                        }
                                    } else {
                                        if (board[j][k] / 10 - 1 != color4) {
                                            if (j == 7 && k == x) {
                                                success4 = true;
                                                break queen_moves;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            if (success4) {
                                return true;
                            }
                            break;
                    }
                }
            }
        }
        // No piece of the scanned group reaches (7, x).
        return false;
    }
}
