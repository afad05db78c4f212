/*
 * Holds one board cell's row and column and the value placed there.
 */
package vn.me.iwin.ui.views;

final class CoVuaMove
{
    int row;
    int column;
    int value;
    private CoVuaOnBoardView board;

    CoVuaMove(CoVuaOnBoardView view)
    {
        this.board = view;
    }
}
